package com.solmetec.xwriter;

import java.util.Comparator;

class ItemSortKeyDescComparator implements Comparator {
    final NoteListFragment fragment;

    ItemSortKeyDescComparator(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    public int compareBySortKeyDesc(NoteEntry noteEntry, NoteEntry noteEntry2) {
        return noteEntry2.modifiedDate.compareTo(noteEntry.modifiedDate);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareBySortKeyDesc((NoteEntry) first, (NoteEntry) second);
    }
}
