package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Button handler for the rename-note dialog whose click does nothing, so the dialog just closes.
 */
class RenameNoteNoOpListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    RenameNoteNoOpListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
