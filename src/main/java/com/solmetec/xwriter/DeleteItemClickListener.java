/*
 * Confirms deletion of one folder: removes it from the database by its path, then from the
 * fragment's in-memory list, and redraws.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class DeleteItemClickListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;
    private final int position;

    DeleteItemClickListener(NoteListFragment noteListFragment, int i) {
        this.fragment = noteListFragment;
        this.position = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The path is read before the remove below, which shifts later positions.
        NoteListFragment.db.deleteFolder(((FolderEntry) this.fragment.folders.get(this.position)).path);
        this.fragment.folders.remove(this.position);
        this.fragment.refreshAdapter();
    }
}
