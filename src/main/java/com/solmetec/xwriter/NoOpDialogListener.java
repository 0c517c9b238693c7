package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Dialog click listener whose onClick does nothing, for buttons that need no action of their own.
 */
class NoOpDialogListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    NoOpDialogListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
