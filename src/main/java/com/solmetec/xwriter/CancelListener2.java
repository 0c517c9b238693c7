package com.solmetec.xwriter;

import android.content.DialogInterface;

class CancelListener2 implements DialogInterface.OnCancelListener {
	final BoxUploadTask task;

	CancelListener2(BoxUploadTask task) {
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
