/*
 * Negative button handler for a PagePreview dialog. It holds the preview, but a click only lets
 * the dialog close.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class PlacementCancelListener implements DialogInterface.OnClickListener {
	final PagePreview preview;

	PlacementCancelListener(PagePreview preview) {
		this.preview = preview;
	}

	/**
	 * Leaves every page and all state unchanged.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
