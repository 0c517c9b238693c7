/*
 * Sorts NoteEntry items newest first by createdDate.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class ItemCreatedDescComparator implements Comparator {
    final NoteListFragment fragment;

    ItemCreatedDescComparator(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    public int compareByCreatedDesc(NoteEntry noteEntry, NoteEntry noteEntry2) {
        // The arguments are swapped to reverse the natural order, so a later date compares lower
        // and sorts first.
        return noteEntry2.createdDate.compareTo(noteEntry.createdDate);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByCreatedDesc((NoteEntry) first, (NoteEntry) second);
    }
}
