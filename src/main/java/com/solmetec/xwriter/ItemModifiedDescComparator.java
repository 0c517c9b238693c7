/*
 * Sorts NoteEntry items newest first by comparing modifiedDate in reverse.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class ItemModifiedDescComparator implements Comparator {
    final NoteListFragment fragment;

    ItemModifiedDescComparator(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    public int compareByModifiedDesc(NoteEntry noteEntry, NoteEntry noteEntry2) {
        // The arguments are swapped: if first was modified at 200 and second at 100, the result is
        // negative, so 200 sorts first.
        return noteEntry2.modifiedDate.compareTo(noteEntry.modifiedDate);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByModifiedDesc((NoteEntry) first, (NoteEntry) second);
    }
}
