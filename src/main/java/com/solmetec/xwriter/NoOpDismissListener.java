/*
 * Cancel-button listener for the delete confirmation that does nothing, leaving the dialog's own
 * dismissal to close it.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class NoOpDismissListener implements DialogInterface.OnClickListener {

	final FileListFragment fragment;
	
	NoOpDismissListener(final FileListFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// no-op
	}
}
