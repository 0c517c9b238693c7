package com.solmetec.xwriter;

import android.content.DialogInterface;

class NoOpDialogListener7 implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    NoOpDialogListener7(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
