/*
 * Dialog button handler that does nothing on click; the NoteListFragment it receives is stored but
 * never read.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class DeleteFolderNoOpListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    DeleteFolderNoOpListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
