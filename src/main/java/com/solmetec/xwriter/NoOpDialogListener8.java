package com.solmetec.xwriter;

import android.content.DialogInterface;

class NoOpDialogListener8 implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    NoOpDialogListener8(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
