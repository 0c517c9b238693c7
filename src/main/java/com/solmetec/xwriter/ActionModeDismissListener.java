/*
 * Ends the fragment's action mode whenever the attached dialog is dismissed, whether by a button
 * or by cancel.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class ActionModeDismissListener implements DialogInterface.OnDismissListener {
    final NoteListFragment fragment;

    ActionModeDismissListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Null means no action mode is running, so the dismiss then does nothing.
        if (this.fragment.actionMode != null) {
            this.fragment.actionMode.finish();
        }
    }
}
