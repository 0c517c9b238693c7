package com.solmetec.xwriter;

import android.content.DialogInterface;

class ActionModeDismissListener2 implements DialogInterface.OnDismissListener {
    final NoteListFragment fragment;

    ActionModeDismissListener2(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.fragment.actionMode != null) {
            this.fragment.actionMode.finish();
        }
    }
}
