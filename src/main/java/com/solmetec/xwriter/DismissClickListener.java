/*
 * Dialog button listener whose onClick does nothing, so pressing the button only lets the dialog
 * close as usual.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	final BoxFolderFragment fragment;
	
	DismissClickListener(BoxFolderFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
