/*
 * Sets a new title on the note shown at a list position. It writes the title to the database and
 * to the in-memory NoteEntry, then redraws without reloading the list.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class RenameNoteClickListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;
    private final InputMethodManager inputManager;
    private final EditText nameField;
    private final int position;

    RenameNoteClickListener(NoteListFragment noteListFragment,
                            InputMethodManager inputMethodManager, EditText editText, int i) {
        this.fragment = noteListFragment;
        this.inputManager = inputMethodManager;
        this.nameField = editText;
        this.position = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.inputManager.hideSoftInputFromWindow(this.nameField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String input = this.nameField.getText().toString().trim();
        NoteEntry noteEntry;
        // Only an empty trimmed title is refused; unlike folder names, there is no length or
        // separator check.
        if (input.length() == 0) {
            ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.invalidName);
            return;
        }
        // position is a list position; toNoteIndex converts it to the index within notes, and the
        // set below uses the same conversion.
        noteEntry = (NoteEntry) this.fragment.notes.get(this.fragment.toNoteIndex(this.position));
        NoteListFragment.db.setNoteTitle(noteEntry.id.longValue(), input);
        noteEntry.name = input;
        this.fragment.notes.set(this.fragment.toNoteIndex(this.position), noteEntry);
        this.fragment.refreshAdapter();
    }
}
