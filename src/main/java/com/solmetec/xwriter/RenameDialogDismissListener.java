/*
 * Ends FileListFragment's action mode whenever the rename dialog goes away, whether by a button,
 * the back key or a touch outside.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class RenameDialogDismissListener implements DialogInterface.OnDismissListener {
    final FileListFragment fragment;

    RenameDialogDismissListener(FileListFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the dialog also ends selection mode. The null check covers a mode that has
        // already finished.
        if (this.fragment.actionMode != null) {
            this.fragment.actionMode.finish();
        }
    }
}
