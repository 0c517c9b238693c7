/*
 * Orders note list entries newest-modified first; swapping the arguments to compareTo reverses the
 * natural order, and the fragment reference is unused.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class EntryModifiedDescComparator implements Comparator {
    final NoteListFragment fragment;

    EntryModifiedDescComparator(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    public int compareByModifiedDesc(FolderEntry folderEntry, FolderEntry folderEntry2) {
        return folderEntry2.modified.compareTo(folderEntry.modified);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByModifiedDesc((FolderEntry) first, (FolderEntry) second);
    }
}
