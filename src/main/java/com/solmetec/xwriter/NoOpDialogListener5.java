package com.solmetec.xwriter;

import android.content.DialogInterface;

class NoOpDialogListener5 implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    NoOpDialogListener5(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
