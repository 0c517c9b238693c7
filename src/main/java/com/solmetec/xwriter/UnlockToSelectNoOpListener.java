/*
 * A dialog click listener for NoteListFragment whose onClick does nothing; it only keeps the
 * fragment it was built with.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class UnlockToSelectNoOpListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    UnlockToSelectNoOpListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
