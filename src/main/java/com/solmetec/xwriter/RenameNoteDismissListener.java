/*
 * Ends NoteListFragment's action mode whenever the rename-note dialog is dismissed, by any route.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class RenameNoteDismissListener implements DialogInterface.OnDismissListener {
    final NoteListFragment fragment;

    RenameNoteDismissListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Skips finish when no action mode is running.
        if (this.fragment.actionMode != null) {
            this.fragment.actionMode.finish();
        }
    }
}
