package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Cancel button: the dialog closes itself, nothing else happens.
 */
class NoOpClickListener2 implements DialogInterface.OnClickListener {

	final FileListFragment fragment;
	
	NoOpClickListener2(final FileListFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	    // no-op
	}	
}
