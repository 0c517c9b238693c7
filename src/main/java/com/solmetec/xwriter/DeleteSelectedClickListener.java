/*
 * Deletes every note whose list position is a key in the fragment's selected set, then reloads and
 * redraws the list.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class DeleteSelectedClickListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    DeleteSelectedClickListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int size = this.fragment.selected.size();
        if (size > 0) {
            for (int index = 0; index < size; index++) {
                // Keys are list positions; toNoteIndex maps each one to an index in notes to get
                // the database id.
                NoteListFragment.db.deleteNote(((NoteEntry) this.fragment.notes.get(this.fragment.toNoteIndex(this.fragment.selected.keyAt(index)))).id.longValue());
            }
            // The list is reloaded only after all deletes, so the indexes used in the loop stay
            // valid.
            this.fragment.updateList();
            this.fragment.refreshAdapter();
        }
    }
}
