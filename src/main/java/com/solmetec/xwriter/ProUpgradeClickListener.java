/*
 * Dialog button handler that forwards any press to the activity's onClickPro with a null view.
 * Which dialog or button fired it is ignored.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class ProUpgradeClickListener implements DialogInterface.OnClickListener {

	final xWriterActivity activity;

	ProUpgradeClickListener(xWriterActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.onClickPro(null);
	}
}
