package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Empty click handler. Closing the dialog is left to the dialog itself.
 */
class CancelClickListener3 implements DialogInterface.OnClickListener
{
	final BoxFolderFragment fragment;
	
	CancelClickListener3(BoxFolderFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
	}
}
