package com.solmetec.xwriter;

import android.content.DialogInterface;

class NoOpDialogListener9 implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    NoOpDialogListener9(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
