/*
 * Holds a BoxFolderFragment reference that onClick never reads, so a button using this handler
 * triggers no work of its own.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Empty click handler. Closing the dialog is left to the dialog itself.
 */
class DeleteCancelClickListener implements DialogInterface.OnClickListener
{
	final BoxFolderFragment fragment;
	
	DeleteCancelClickListener(BoxFolderFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
	}
}
