/*
 * Links a progress dialog's cancel to its BoxUploadTask. The task's dialog reference is cleared,
 * then the task is asked to stop.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class UploadCancelListener implements DialogInterface.OnCancelListener {
	final BoxUploadTask task;

	UploadCancelListener(BoxUploadTask task) {
		this.task = task;
	}

	@Override
    public void onCancel(DialogInterface dialog) {
		// Nulled first so onCancelled skips cancelling this dialog again. cancel(false) does not
		// interrupt a running upload.
		task.progressDialog = null;
		task.cancel(false);
    }
}
