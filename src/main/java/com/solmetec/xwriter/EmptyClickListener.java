/*
 * Dialog click handler whose onClick does nothing, so a click wired to it adds no action beyond
 * the dialog's own handling.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final FileListFragment fragment;
	
    EmptyClickListener(FileListFragment fragmentRef) {
    	this.fragment = fragmentRef;
	};
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
	}
}
