/*
 * Button handler for a FileListFragment dialog. The fragment reference is stored, and a click
 * changes no state.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Cancel button: the dialog closes itself, nothing else happens.
 */
class NewFolderCancelClickListener implements DialogInterface.OnClickListener {

	final FileListFragment fragment;
	
	NewFolderCancelClickListener(final FileListFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	    // no-op
	}	
}
