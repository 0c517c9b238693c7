/*
 * Cancel-button listener for confirmOpen that does nothing, so the dialog only closes through its
 * default dismissal.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnClickListener {

	final FileListFragment fragment;
	
	NoOpCancelListener(final FileListFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	    // no-op
	}
}
