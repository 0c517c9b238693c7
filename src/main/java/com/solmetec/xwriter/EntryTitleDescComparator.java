package com.solmetec.xwriter;

import java.util.Comparator;

class EntryTitleDescComparator implements Comparator {
    final NoteListFragment fragment;

    EntryTitleDescComparator(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    public int compareByTitleDesc(FolderEntry folderEntry, FolderEntry folderEntry2) {
        return folderEntry2.modified.compareTo(folderEntry.modified);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByTitleDesc((FolderEntry) first, (FolderEntry) second);
    }
}
