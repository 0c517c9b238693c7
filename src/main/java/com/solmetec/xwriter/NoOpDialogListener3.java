package com.solmetec.xwriter;

import android.content.DialogInterface;

class NoOpDialogListener3 implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    NoOpDialogListener3(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
