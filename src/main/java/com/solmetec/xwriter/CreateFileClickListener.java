/*
 * Handles the confirm button of a dialog that names a new local text note in the current Box
 * folder. An empty name or one matching a listed file brings a toast and nothing else. Otherwise
 * the note is created as an empty ".txt" file under the data subdirectory, the account name and
 * the folder path from the account store, and then opened through the fragment's openNote with the
 * current folder id. Any failure while making folders or the file shows fileCreateFailed and
 * stops.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

class CreateFileClickListener implements DialogInterface.OnClickListener
{
	private final EditText editText;
	private final InputMethodManager inputMethod;
	final BoxFolderFragment fragment;
	
	CreateFileClickListener(BoxFolderFragment fragment, InputMethodManager inputMethod, EditText editText) {
		super();
		this.fragment = fragment;
		this.inputMethod = inputMethod;
		this.editText = editText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.inputMethod.hideSoftInputFromWindow(this.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		String name = this.editText.getText().toString().trim();
		if(name.length() != 0) {
			// Only files are compared, with ".txt" appended and case ignored, so a
			// folder of the same name does not block the file.
			Iterator iterator = this.fragment.items.iterator();
			FileInfo info = null;
			while(iterator.hasNext()) {
				info = (FileInfo)iterator.next();
				if(info.isFolder == false && info.name.equalsIgnoreCase(name + ".txt")) {
					((xWriterActivity)this.fragment.getActivity()).showShortToast(R.string.fileAlreadyExists);
					return;
				}
			}

			// The path is dir + separator + account name + folder path, and the file name is
			// appended directly, so the folder path has to end with a separator; e.g. dir "/d",
			// account "a" and path "/x/" give "/d/a/x/note.txt".
			String dir = FileUtils.getDataSubdir(5, fragment.getActivity());
			String accountPath = ((xWriterApplication)this.fragment.getActivity().getApplication()).accountStore.getName();
			String folderPath = ((xWriterApplication)this.fragment.getActivity().getApplication()).accountStore.peekPath();
			StringBuilder builder = new StringBuilder(String.valueOf(dir));
			builder.append(File.separator);
			builder.append(accountPath);
			builder.append(folderPath);
			dir = builder.toString();
			if(FileUtils.makeDirectories(dir) == false) {
				((xWriterActivity)this.fragment.getActivity()).showShortToast(R.string.fileCreateFailed);
				return;
			}

			File file = new File(dir + name + ".txt");
			try {
				// createNewFile returns false when the file is already on disk, which also catches
				// a same-named file that is not in items.
				if(!file.createNewFile()) {
					((xWriterActivity)this.fragment.getActivity()).showShortToast(R.string.fileCreateFailed);
					return;
				}
			}
			catch(IOException e) {
				e.printStackTrace();
				((xWriterActivity)this.fragment.getActivity()).showShortToast(R.string.fileCreateFailed);
				return;
			}

			String folderId = ((xWriterApplication)this.fragment.getActivity().getApplication()).accountStore.peekName();
			this.fragment.openNote(file.getPath(), folderId, null, true);
		}
		else {
			((xWriterActivity)this.fragment.getActivity()).showShortToast(R.string.nameRequired);
			return;
		}
	}
}
