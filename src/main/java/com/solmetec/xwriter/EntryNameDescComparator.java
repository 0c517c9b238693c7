package com.solmetec.xwriter;

import java.util.Comparator;

class EntryNameDescComparator implements Comparator {
    final NoteListFragment fragment;

    EntryNameDescComparator(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    public int compareByNameDesc(FolderEntry first, FolderEntry second) {
        return second.created.compareTo(first.created);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByNameDesc((FolderEntry) first, (FolderEntry) second);
    }
}
