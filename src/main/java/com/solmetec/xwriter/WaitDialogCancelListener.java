/*
 * Ties a wait dialog's cancel to the FileListOperationTask it belongs to, so dismissing the dialog
 * requests cancellation.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Cancels without interrupting the running work; loops stop at their own checks.
 */
class WaitDialogCancelListener implements DialogInterface.OnCancelListener {
	final FileListOperationTask task;
    WaitDialogCancelListener(FileListOperationTask task) {
    	this.task = task;
	};
	
	@Override
	public void onCancel(DialogInterface dialog) {
			task.cancel(false);		
	}

}
