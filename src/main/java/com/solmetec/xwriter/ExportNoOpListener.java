/*
 * Dialog click handler whose body is empty; the NoteListFragment passed in is kept but never
 * consulted.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class ExportNoOpListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    ExportNoOpListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
