package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Cancels without interrupting; the copy loops check isCancelled between entries.
 */
class ProgressCancelListener2 implements DialogInterface.OnCancelListener {
	final FileOperationTask2 task;
    ProgressCancelListener2(FileOperationTask2 task) {
    	this.task = task;
	};
	
	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(false);
	}
}
