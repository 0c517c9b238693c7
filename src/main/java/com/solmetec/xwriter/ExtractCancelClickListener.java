/*
 * Keeps a FileListFragment reference that onClick never reads, so pressing the button adds no work
 * beyond the dialog's own handling.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Cancel button: the dialog closes itself, nothing else happens.
 */
class ExtractCancelClickListener implements DialogInterface.OnClickListener {

	final FileListFragment fragment;
	
	ExtractCancelClickListener(final FileListFragment fragment) {
	
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	    // no-op
	}	
}
