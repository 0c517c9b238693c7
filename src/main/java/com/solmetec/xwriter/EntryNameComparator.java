/*
 * Orders FolderEntry items by path alphabetically, ignoring case, so "/b/Alpha/" comes before
 * "/b/beta/".
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class EntryNameComparator implements Comparator {
    final NoteListFragment fragment;

    EntryNameComparator(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    public int compareByNameIgnoreCase(FolderEntry first, FolderEntry second) {
        return first.path.compareToIgnoreCase(second.path);
    }

    /**
     * Both arguments must be FolderEntry, or the cast throws ClassCastException.
     */
    @Override
    public int compare(Object first, Object second) {
        return compareByNameIgnoreCase((FolderEntry) first, (FolderEntry) second);
    }
}
