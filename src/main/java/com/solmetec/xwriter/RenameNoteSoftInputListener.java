package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

/**
 * Keeps the soft keyboard showing for the rename-note dialog once its watched view gains focus.
 * Losing focus leaves the mode unchanged.
 */
class RenameNoteSoftInputListener implements View.OnFocusChangeListener {
    final NoteListFragment fragment;
    private final AlertDialog dialog;

    RenameNoteSoftInputListener(NoteListFragment noteListFragment, AlertDialog alertDialog) {
        this.fragment = noteListFragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
