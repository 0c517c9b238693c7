/*
 * Dialog cancel handler with an empty body, so cancelling a dialog leaves the fragment's state
 * unchanged.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

// Cancel listener that does nothing
class CancelListener implements DialogInterface.OnCancelListener
{
	final BoxFolderFragment dialog;

	CancelListener(BoxFolderFragment dialog)
	{
		this.dialog = dialog;
	}

	public void onCancel(DialogInterface d)
	{
	}
}
