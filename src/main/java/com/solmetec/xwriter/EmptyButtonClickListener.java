/*
 * Dialog button handler whose onClick does nothing, so a button wired to it adds no action beyond
 * the dialog's own handling.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class EmptyButtonClickListener implements DialogInterface.OnClickListener {
	final FileListFragment fragment;
    EmptyButtonClickListener(FileListFragment fragmentRef) {
    	this.fragment = fragmentRef;
	};
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
	}
}
