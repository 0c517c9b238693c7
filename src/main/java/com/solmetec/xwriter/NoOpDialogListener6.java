package com.solmetec.xwriter;

import android.content.DialogInterface;

class NoOpDialogListener6 implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    NoOpDialogListener6(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
