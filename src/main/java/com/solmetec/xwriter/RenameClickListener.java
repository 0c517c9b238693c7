package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.box.boxjavalibv2.dao.BoxTypedObject;

// Click listener for the OK button on the rename item dialog
class RenameClickListener implements DialogInterface.OnClickListener
{
	final BoxFolderFragment fragment;
	private final InputMethodManager inputManager;
	private final EditText input;
	private final FileInfo item;
	private final BoxTypedObject target;

	RenameClickListener(BoxFolderFragment fragment, InputMethodManager inputManager, EditText input, FileInfo item, BoxTypedObject target)
	{
		this.fragment = fragment;
		this.inputManager = inputManager;
		this.input = input;
		this.item = item;
		this.target = target;
	}

	public void onClick(DialogInterface d, int id)
	{
		// Compose the new name and call the Box file
		// renaming operation.
		inputManager.hideSoftInputFromWindow(input.getWindowToken(),
		                                     InputMethodManager.HIDE_NOT_ALWAYS);
		String result = input.getText().toString().trim();
		if (result.length() == 0) {
			((xWriterActivity)fragment.getActivity()).showShortToast(R.string.emptyName);
		}
		else {
			if (!item.isFolder) {
				// Keep the original extension when renaming a file.
				int pos = item.name.lastIndexOf(".");
				if (pos >= 0) {
					result += item.name.substring(pos, item.name.length());
				}
			}
			fragment.loader = new BoxOperationController(fragment);
			fragment.loader.renameItem(target, result);
		}
	}
}
