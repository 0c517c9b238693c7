/*
 * Confirm handler of the unlock dialog for a locked note. It hides the keyboard, hashes the typed
 * password with NoteActivity.md5Base64 and compares the result with the stored password of the
 * note at the saved list position. A match opens that note; otherwise a toast reports a wrong
 * password.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class UnlockToOpenClickListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;
    private final InputMethodManager inputManager;
    private final EditText passwordField;
    /**
     * A list position, turned into an index into notes through toNoteIndex.
     */
    private final int position;
    private final View dialogView;

    UnlockToOpenClickListener(NoteListFragment noteListFragment,
                                 InputMethodManager inputMethodManager, EditText editText, int i, View view) {
        this.fragment = noteListFragment;
        this.inputManager = inputMethodManager;
        this.passwordField = editText;
        this.position = i;
        this.dialogView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.inputManager.hideSoftInputFromWindow(this.passwordField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        NoteEntry noteEntry = (NoteEntry) this.fragment.notes.get(this.fragment.toNoteIndex(this.position));
        // Read through dialogView's password_input view.
        String password = ((EditText) this.dialogView.findViewById(R.id.password_input)).getText().toString();
        // An exact text comparison, so the stored password must hold the same encoding md5Base64
        // produces. An empty input is hashed like any other.
        if (NoteActivity.md5Base64(password).contentEquals(noteEntry.password)) {
            // The typed plain text, not its hash, is passed to openNote.
            this.fragment.openNote(noteEntry.id.longValue(), false, password);
        } else {
            ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.wrongPassword);
        }
    }
}
