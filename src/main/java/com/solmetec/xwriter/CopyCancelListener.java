/*
 * Attached by FileListOperationTask to its copy progress dialog, so cancelling that dialog cancels
 * the same task through the stored reference.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Cancels without interrupting; the copy loops check isCancelled between entries.
 */
class CopyCancelListener implements DialogInterface.OnCancelListener {
	final FileListOperationTask task;
    CopyCancelListener(FileListOperationTask task) {
    	this.task = task;
	};
	
	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(false);
	}
}
