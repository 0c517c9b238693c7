package com.solmetec.xwriter;

import android.content.DialogInterface;

class NoOpDialogListener11 implements DialogInterface.OnClickListener {
	final PagePreview preview;

	NoOpDialogListener11(PagePreview preview) {
		this.preview = preview;
	}

	/**
	 * Leaves every page and all state unchanged.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
