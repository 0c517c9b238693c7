/*
 * Handles the confirm button of a new-folder dialog. It hides the keyboard, checks the typed name
 * and builds a full path under the folder on top of rootDir. It then inserts the folder into the
 * database and reads the stored row back to add a matching FolderEntry to the fragment's list.
 * Finally it sorts and redraws the list.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

class NewFolderClickListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;
    private final InputMethodManager inputManager;
    private final EditText nameField;

    NewFolderClickListener(NoteListFragment noteListFragment,
                           InputMethodManager inputMethodManager, EditText editText) {
        this.fragment = noteListFragment;
        this.inputManager = inputMethodManager;
        this.nameField = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.inputManager.hideSoftInputFromWindow(this.nameField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String input = this.nameField.getText().toString().trim();
        // A name that is empty after trimming, contains File.separator or is longer than 60
        // characters is refused with a toast, and nothing is saved.
        if (input.length() == 0) {
            ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.invalidName);
        } else if (input.indexOf(File.separator) != -1) {
            ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.invalidName);
        } else if (input.length() > 60) {
            ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.nameTooLong);
        } else {
            // With "/Notes/" on top and the input "Work", the path becomes "/Notes/Work/"; the
            // trailing separator is part of the stored path.
            input = new StringBuilder(String.valueOf(((xWriterApplication) this.fragment.getActivity().getApplication()).rootDir.peek())).append(input).append(File.separator)
                    .toString();
            if (NoteListFragment.db.folderExists(input)) {
                ((xWriterActivity) this.fragment.getActivity()).showLongToast(R.string.folderExists);
                return;
            }
            long folderId = NoteListFragment.db.insertFolder(input, this.fragment.folderStyle);
            // Columns 1, 3, 4, 5 and 6 are read in the order the FolderEntry constructor takes
            // them; column 2 is not read, and the fragment's folderStyle is used instead.
            Cursor cursor = NoteListFragment.db.queryFolder(folderId);
            String path = cursor.getString(1);
            String password = cursor.getString(3);
            long created = cursor.getLong(4);
            long modified = cursor.getLong(5);
            long accessed = cursor.getLong(6);
            cursor.close();
            FolderEntry folderEntry = new FolderEntry(folderId, path, this.fragment.folderStyle, password, created, modified, accessed);
            this.fragment.folders.add(folderEntry);
            this.fragment.sortItems();
            this.fragment.refreshAdapter();
        }
    }
}
