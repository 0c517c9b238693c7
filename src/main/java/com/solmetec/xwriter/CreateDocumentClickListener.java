/*
 * Handles the confirm button of a dialog that names a new folder in the current Box listing: it
 * hides the keyboard, trims the entered name and stops with a toast if a listed folder already has
 * that name. Otherwise it takes the current folder id from the account store and hands both to a
 * new BoxOperationController, which the fragment keeps as its loader.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class CreateDocumentClickListener implements DialogInterface.OnClickListener
{
	private final EditText editText;
	private final InputMethodManager inputMethod;
	final BoxFolderFragment fragment;
	
	CreateDocumentClickListener(BoxFolderFragment fragment, InputMethodManager inputMethod, EditText editText) {
		super();
		this.fragment = fragment;
		this.inputMethod = inputMethod;
		this.editText = editText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.inputMethod.hideSoftInputFromWindow(this.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		String name = this.editText.getText().toString().trim();
		// Only folders count here. They are compared case-insensitively and
		// without an extension.
		for(FileInfo fi : this.fragment.items) {
			if(fi.isFolder && fi.name.equalsIgnoreCase(name)) {
				((xWriterActivity)this.fragment.getActivity()).showShortToast(R.string.folderAlreadyExists);
				return;
			}
		}

		String folderId = ((xWriterApplication)this.fragment.getActivity().getApplication()).accountStore.peekName();
		// The controller is stored on the fragment before createFolder runs, replacing any earlier
		// loader the fragment held.
		this.fragment.loader = new BoxOperationController(this.fragment);
		this.fragment.loader.createFolder(name, folderId);
	}
}
