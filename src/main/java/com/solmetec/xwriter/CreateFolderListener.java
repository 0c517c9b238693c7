/*
 * Creates a folder in the fragment's current directory from a dialog's text field when the
 * positive button is pressed. It hides the keyboard and trims the name. It refuses the name if a
 * listed folder matches it ignoring case, or if the path already exists on disk. Otherwise it
 * calls mkdir and, on success, reloads, sorts and refreshes the fragment's list.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

class CreateFolderListener implements DialogInterface.OnClickListener {

	final FileListFragment fragment;
	
	private final InputMethodManager inputManager;
	private final EditText inputField;

	CreateFolderListener(final FileListFragment fragment,
			InputMethodManager inputManager, EditText inputField) {

		this.fragment = fragment;
		this.inputManager = inputManager;
		this.inputField = inputField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		inputManager.hideSoftInputFromWindow(inputField.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		String folderName = inputField.getText().toString().trim(); 
		boolean found = false;
		
		for (FileSizeInfo fi : fragment.items) {

			// Only folders are compared, ignoring case, so "Work" is refused when "work" is
			// listed; a file with that name is caught by the exists check below.
			if (fi.isFolder && fi.name.equalsIgnoreCase(folderName)) {

				((xWriterActivity) fragment.getActivity()).showShortToast(R.string.nameExists);
				found = true;
				break;
			}
		}

		if (!found) {

			// An empty trimmed name leaves the path equal to the current directory, which normally
			// exists, so the user gets the nameExists toast.
			String folderPath = new String(((xWriterActivity) fragment.getActivity()).getCurrentCache()
					.peek()
					+ folderName);
			File folder = new File(folderPath);

			if (folder.exists()) {

				((xWriterActivity) fragment.getActivity()).showShortToast(R.string.nameExists);

			} else if (!folder.mkdir()) {

				((xWriterActivity) fragment.getActivity()).showShortToast(R.string.folderCreateFailed);

			} else {

				fragment.loadFiles();
				fragment.sortItems();
				fragment.refreshAdapter();
			}
		}
	}
}
