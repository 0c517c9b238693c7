/*
 * Handles the confirm button of the new-note dialog. It hides the keyboard and checks the typed
 * name; a usable name is inserted as a note in the current folder and opened. The folder is the
 * top of the application's rootDir stack, and the value returned by insertNote goes straight to
 * openNote.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Iterator;

class NewNoteClickListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;
    private final InputMethodManager inputManager;
    private final EditText nameField;

    NewNoteClickListener(NoteListFragment noteListFragment,
                              InputMethodManager inputMethodManager, EditText editText) {
        this.fragment = noteListFragment;
        this.inputManager = inputMethodManager;
        this.nameField = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Hidden first, so the keyboard also goes away when the checks below fail.
        this.inputManager.hideSoftInputFromWindow(this.nameField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String input = this.nameField.getText().toString().trim();
        if (input.length() == 0) {
            ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.invalidName);
            return;
        }
        Iterator it = this.fragment.notes.iterator();
        while (it.hasNext()) {
            if (((NoteEntry) it.next()).name.equalsIgnoreCase(input)) {
                ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.noteExists);
                return;
            }
        }
        String folderPath = ((xWriterApplication) this.fragment.getActivity().getApplication()).rootDir.peek();
        // The second openNote argument is true and the password argument is null.
        this.fragment.openNote(NoteListFragment.db.insertNote(input, folderPath), true, null);
    }
}
