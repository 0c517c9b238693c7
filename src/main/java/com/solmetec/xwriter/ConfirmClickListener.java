package com.solmetec.xwriter;

import android.content.DialogInterface;

// Click listener for the deletion confirmation dialog
class ConfirmClickListener implements DialogInterface.OnClickListener
{
	final BoxFolderFragment fragment;

	ConfirmClickListener(BoxFolderFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(DialogInterface d, int id)
	{
		// Confirms clicking delete on the deletion confirmation dialog
		fragment.loader = new BoxOperationController(fragment);
		// Each confirmation creates a new controller and replaces fragment.loader.
		fragment.loader.deleteItems();
		fragment.clearSelection();
	}
}
