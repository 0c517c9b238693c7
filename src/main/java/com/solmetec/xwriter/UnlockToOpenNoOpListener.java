/*
 * A dialog click listener for NoteListFragment whose onClick does nothing; it only holds the
 * fragment reference it is given.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class UnlockToOpenNoOpListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    UnlockToOpenNoOpListener(NoteListFragment noteListFragment) {
        this.fragment = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
