/*
 * Click handler with an empty body; it keeps its NoteListFragment reference without ever using it.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class DeleteNotesNoOpListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    DeleteNotesNoOpListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
