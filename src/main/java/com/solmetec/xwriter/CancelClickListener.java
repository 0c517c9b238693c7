/*
 * Empty dialog button handler: the click changes no state here, so any closing of the dialog is
 * left to the dialog itself.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

// Click listener that does nothing
class CancelClickListener implements DialogInterface.OnClickListener
{
	final BoxFolderFragment fragment;

	CancelClickListener(BoxFolderFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(DialogInterface d, int id)
	{
	}
}
