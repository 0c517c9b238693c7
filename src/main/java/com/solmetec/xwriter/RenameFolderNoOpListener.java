/*
 * Button handler for the rename-folder dialog whose click does nothing, so the dialog just closes.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class RenameFolderNoOpListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    RenameFolderNoOpListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
