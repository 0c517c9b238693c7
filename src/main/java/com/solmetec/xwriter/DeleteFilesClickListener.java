/*
 * Starts a FileListOperationTask in delete mode for the fragment when the dialog button is
 * pressed; the task reads the fragment's selection itself when it runs.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class DeleteFilesClickListener implements DialogInterface.OnClickListener {

	final FileListFragment fragment;
	
	DeleteFilesClickListener(final FileListFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Not stored in currentTask, so onDestroy does not cancel it.
		new FileListOperationTask(fragment).execute(new Integer[]{0});
	}
}
