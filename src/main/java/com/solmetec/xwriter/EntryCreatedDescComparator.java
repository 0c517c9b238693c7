/*
 * Orders note list entries newest-created first by comparing the second entry's created value to
 * the first's; the stored fragment reference is never used.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class EntryCreatedDescComparator implements Comparator {
    final NoteListFragment fragment;

    EntryCreatedDescComparator(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    public int compareByCreatedDesc(FolderEntry first, FolderEntry second) {
        return second.created.compareTo(first.created);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByCreatedDesc((FolderEntry) first, (FolderEntry) second);
    }
}
