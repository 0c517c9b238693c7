package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Cancel button: the dialog closes itself, nothing else happens.
 */
class CancelClickListener2 implements DialogInterface.OnClickListener {

	final FileListFragment fragment;
	
	CancelClickListener2(final FileListFragment fragment) {
	
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	    // no-op
	}	
}
