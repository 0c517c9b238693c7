/*
 * Button handler for the new-note dialog whose click does nothing, so the dialog simply closes.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class NewNoteNoOpListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    NewNoteNoOpListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
