/*
 * Renames the folder at a list position. It hides the keyboard, cleans and checks the new name,
 * and builds its full path under the folder on top of rootDir. It then renames the folder in the
 * database and reloads the list.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

class RenameFolderClickListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;
    private final InputMethodManager inputManager;
    private final EditText nameField;
    private final int position;

    RenameFolderClickListener(NoteListFragment noteListFragment,
                              InputMethodManager inputMethodManager, EditText editText, int i) {
        this.fragment = noteListFragment;
        this.inputManager = inputMethodManager;
        this.nameField = editText;
        this.position = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.inputManager.hideSoftInputFromWindow(this.nameField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Single quotes are removed after trimming, so "A'B" becomes "AB" before the checks below.
        String input = this.nameField.getText().toString().trim().replace("'", "");
        // The limits match folder creation: an empty name, one containing File.separator, or one
        // over 60 characters is refused with a toast.
        if (input.length() == 0) {
            ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.invalidName);
        } else if (input.indexOf(File.separator) != -1) {
            ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.invalidName);
        } else if (input.length() > 60) {
            ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.nameTooLong);
        } else {
            input = new StringBuilder(String.valueOf(((xWriterApplication) this.fragment.getActivity().getApplication()).rootDir.peek())).append(input).append(File.separator)
                    .toString();
            // A clash only shows a toast, and the database and list are left as they were.
            if (NoteListFragment.db.folderExists(input)) {
                ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.folderExists);
            } else {
                // The old path is taken from the in-memory list at the position given when the
                // dialog was built.
                String oldPath = ((FolderEntry) this.fragment.folders.get(this.position)).path;
                NoteListFragment.db.renameFolder(oldPath, input);
                // The list is reloaded from the database rather than edited in place.
                this.fragment.updateList();
                this.fragment.refreshAdapter();
            }
        }
    }
}
