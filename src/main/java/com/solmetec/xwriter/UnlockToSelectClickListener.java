/*
 * Handles the confirm button of a password dialog for a locked note in the list. It hashes the
 * typed password and compares the result with the note's stored value. On a match it records false
 * for that list position in the fragment's selected map, redraws the list and starts the selection
 * action mode if none is running. On a mismatch it shows a wrong-password toast.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class UnlockToSelectClickListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;
    private final int position;
    private final View dialogView;

    UnlockToSelectClickListener(NoteListFragment noteListFragment, int i, View view) {
        this.fragment = noteListFragment;
        this.position = i;
        this.dialogView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // position is a list position, and toNoteIndex turns it into an index into notes.
        NoteEntry noteEntry = (NoteEntry) this.fragment.notes.get(this.fragment.toNoteIndex(this.position));
        // The typed text goes through md5Base64 before the comparison, so noteEntry.password must
        // hold that same encoding.
        if (NoteActivity.md5Base64(((EditText) this.dialogView.findViewById(R.id.password_input)).getText().toString()).contentEquals(noteEntry.password)) {
            this.fragment.selected.put(this.position, false);
            this.fragment.refreshAdapter();
            // An action mode that is already running is kept, not replaced.
            if (this.fragment.actionMode == null) {
                this.fragment.actionMode = ((xWriterActivity) this.fragment.getActivity()).startActionMode(new SelectionActionModeCallback(this.fragment, false));
            }
        } else {
            ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.wrongPassword);
        }
    }
}
