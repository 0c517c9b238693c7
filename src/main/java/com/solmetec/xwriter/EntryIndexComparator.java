package com.solmetec.xwriter;

import java.util.Comparator;

class EntryIndexComparator implements Comparator {
    final NoteListFragment fragment;

    EntryIndexComparator(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    public int compareEntries(FolderEntry folderEntry, FolderEntry folderEntry2) {
        return Integer.valueOf(folderEntry.style).compareTo(Integer.valueOf(folderEntry2.style));
    }

    @Override
    public int compare(Object first, Object second) {
        return compareEntries((FolderEntry) first, (FolderEntry) second);
    }
}
