package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Iterator;

class CreateFolderClickListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;
    private final InputMethodManager inputManager;
    private final EditText nameField;

    CreateFolderClickListener(NoteListFragment noteListFragment,
                              InputMethodManager inputMethodManager, EditText editText) {
        this.fragment = noteListFragment;
        this.inputManager = inputMethodManager;
        this.nameField = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.inputManager.hideSoftInputFromWindow(this.nameField.getWindowToken(), 2);
        String input = this.nameField.getText().toString().trim();
        if (input.length() == 0) {
            ((xWriterActivity) this.fragment.getActivity()).showMessage(StringIds.invalidName);
            return;
        }
        Iterator it = this.fragment.notes.iterator();
        while (it.hasNext()) {
            if (((NoteEntry) it.next()).noteName.equalsIgnoreCase(input)) {
                ((xWriterActivity) this.fragment.getActivity()).showMessage(StringIds.noteExists);
                return;
            }
        }
        String folderPath = ((xWriterApplication) this.fragment.getActivity().getApplication()).rootDir.getPath();
        this.fragment.openNote(NoteListFragment.db.insertNote(input, folderPath), true, null);
    }
}
