/*
 * Cancel handler with an empty body, for dialogs where being cancelled needs no extra work beyond
 * the dialog's own handling.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class EmptyCancelListener implements DialogInterface.OnCancelListener {
	final FileListFragment fragment;
	
    EmptyCancelListener(FileListFragment fragmentRef) {
    	this.fragment = fragmentRef;
	};
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
