/*
 * Orders note list entries by style number, smallest first; boxing both ints and using
 * Integer.compareTo avoids the overflow a subtraction could give, and the fragment is unused.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class EntryPageStyleComparator implements Comparator {
    final NoteListFragment fragment;

    EntryPageStyleComparator(NoteListFragment noteListFragment) {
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
