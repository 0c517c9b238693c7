package com.solmetec.xwriter;

import android.content.DialogInterface;

// Dismiss listener that finishes any active action mode
class DismissFinishListener implements DialogInterface.OnDismissListener
{
	final BoxFolderFragment fragment;

	DismissFinishListener(BoxFolderFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onDismiss(DialogInterface d)
	{
		// Finishing runs onDestroyActionMode, which clears the selection. The null check covers
		// dialogs closed while no mode is active.
		if (fragment.actionMode != null)
			fragment.actionMode.finish();
	}
}
