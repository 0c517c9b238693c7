package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * Handles the confirm button of a new-note dialog. It hides the keyboard, rejects an empty trimmed
 * name, and rejects a name already shown in the list. It then creates an empty .txt file in the
 * current folder and opens it through the fragment. Each failure shows a toast and opens nothing.
 */
class NewFileDialogListener implements DialogInterface.OnClickListener {
	final FileListFragment fragment;
    private final InputMethodManager inputManager;
    private final EditText nameInput;

    NewFileDialogListener(FileListFragment fragmentRef, InputMethodManager manager , EditText input) {
    	this.fragment = fragmentRef;
    	this.inputManager = manager; 
    	this.nameInput = input;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		inputManager.hideSoftInputFromWindow(this.nameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	String name = this.nameInput.getText().toString().trim();
    	
    	if (name.length() == 0) {
        	((xWriterActivity) this.fragment.getActivity()).showShortToast(R.string.emptyName);
        } else {
        	Iterator<FileSizeInfo> index = this.fragment.items.iterator();
        	boolean isDuplicated = false;
        	while (index.hasNext() && !isDuplicated) {
        		FileSizeInfo entry = index.next();
        		if (!entry.isFolder) {
        	        if (entry.name.equalsIgnoreCase(new StringBuilder(String.valueOf(name)).append(".txt").toString())) {
        	        	isDuplicated = true;
        	        	((xWriterActivity) this.fragment.getActivity()).showShortToast(R.string.noteExists);
        	        }
        		}
        	}
        	if (!isDuplicated) {
        		String filePath = new StringBuilder(String.valueOf(((xWriterActivity) this.fragment.getActivity()).getCurrentCache().peek())).append(name).append(".txt").toString();
        		File newFile = new File(filePath);
        		try {
					// createNewFile returns false when the file already exists; either that or an
					// IOException shows a message and opens no note.
					if (!newFile.createNewFile()) {
						((xWriterActivity) this.fragment.getActivity()).showShortToast(R.string.createFileFailed);
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					((xWriterActivity) this.fragment.getActivity()).showShortToast(R.string.createFileFailed);
					return;
				}
        		this.fragment.openNote(filePath, true);
        	}
        }
	}
}
