package com.solmetec.xwriter;

import android.content.DialogInterface;

/**
 * Cancels without interrupting the running work; loops stop at their own checks.
 */
class DialogCancelListener2 implements DialogInterface.OnCancelListener {
	final FileOperationTask2 task;
    DialogCancelListener2(FileOperationTask2 task) {
    	this.task = task;
	};
	
	@Override
	public void onCancel(DialogInterface dialog) {
			task.cancel(false);		
	}

}
