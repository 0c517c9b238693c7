/*
 * Confirm handler of the rate dialog: every click is forwarded to xWriterActivity.openAppStore.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class RateAppClickListener implements DialogInterface.OnClickListener {

	final xWriterActivity activity;

	RateAppClickListener(xWriterActivity activity){
		// Calls Object's constructor explicitly; it adds no behaviour.
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The button id is ignored, so any button wired to this listener confirms.
		activity.openAppStore();
	}

}
