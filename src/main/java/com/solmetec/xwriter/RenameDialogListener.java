package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

/**
 * Handles the confirm button of a rename dialog for an entry in the current folder. It hides the
 * keyboard, builds the new path from the current cache's top entry, refuses empty names and
 * existing targets, and renames the entry on disk. On success it reloads, sorts and redraws the
 * fragment's list, in that order. Every failure shows a toast and leaves the list as it was.
 */
class RenameDialogListener implements DialogInterface.OnClickListener {
    final FileListFragment fragment;
    private final InputMethodManager inputManager;
    private final EditText nameInput;
    private final boolean isFolder;
    private final String originalName;

    RenameDialogListener(FileListFragment fragmentRef, InputMethodManager mgr, EditText input, boolean isFolder, String name) {
        this.fragment = fragmentRef;
        this.inputManager = mgr;
        this.nameInput = input;
        this.isFolder = isFolder;
        this.originalName = name;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.inputManager.hideSoftInputFromWindow(this.nameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String newName = this.nameInput.getText().toString().trim();
        if (newName.length() == 0) {
            ((xWriterActivity) this.fragment.getActivity()).showShortToast(R.string.emptyName);
            return;
        }
        String newPath = new String(new StringBuilder(String.valueOf(((xWriterActivity) this.fragment.getActivity()).getCurrentCache().peek())).append(newName).toString());
        if (!this.isFolder) {
            // Files keep their old extension from the last dot: renaming 'draft.txt' to 'final'
            // gives 'final.txt', and typing 'final.txt' gives 'final.txt.txt'. A name without a
            // dot gets nothing appended.
            int indexOfLast = this.originalName.lastIndexOf(".");
            if (indexOfLast >= 0) {
                newPath = new StringBuilder(String.valueOf(newPath)).append(this.originalName.substring(indexOfLast, this.originalName.length())).toString();
            }
        }
        if (new File(newPath).exists()) {
            ((xWriterActivity) this.fragment.getActivity()).showShortToast(R.string.fileExists);
            return;
        }
        File oldFile = new File(new String(new StringBuilder(String.valueOf(((xWriterActivity) this.fragment.getActivity()).getCurrentCache().peek())).append(this.originalName).toString()));
        if (oldFile.renameTo(new File(newPath))) {
            ((xWriterActivity) this.fragment.getActivity()).showShortText(new StringBuilder(String.valueOf(this.fragment.getResources().getString(R.string.renamedTo))).append(" '").append(newName).append("'").toString());
            // Reloading from disk picks up the new name before the list is sorted and redrawn.
            this.fragment.loadFiles();
            this.fragment.sortItems();
            this.fragment.refreshAdapter();
            return;
        }
        ((xWriterActivity) this.fragment.getActivity()).showShortToast(R.string.renameFailed);
    }
}
