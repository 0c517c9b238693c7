/*
 * Cancels the controller's tasks when its progress dialog is canceled.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

	final BoxOperationController owner;

	ProgressCancelListener(BoxOperationController owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Nulled first so cancelTasks won't cancel this same dialog again.
		owner.progressDialog = null;
		owner.cancelTasks(false);
	}
}
