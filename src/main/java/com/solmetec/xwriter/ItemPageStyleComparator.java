/*
 * Sorts NoteEntry items by their width field, smallest first.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class ItemPageStyleComparator implements Comparator {
    final NoteListFragment fragment;

    ItemPageStyleComparator(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    public int compareItems(NoteEntry noteEntry, NoteEntry noteEntry2) {
        // Boxing and compareTo avoid the int overflow that subtracting two widths far apart could
        // cause.
        return Integer.valueOf(noteEntry.width).compareTo(Integer.valueOf(noteEntry2.width));
    }

    @Override
    public int compare(Object first, Object second) {
        return compareItems((NoteEntry) first, (NoteEntry) second);
    }
}
