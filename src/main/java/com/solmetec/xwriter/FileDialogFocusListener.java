/*
 * Forces the soft keyboard to stay visible in a dialog's window once its text field gains focus;
 * losing focus changes nothing, and the fragment reference is only stored.
 */
package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

class FileDialogFocusListener implements View.OnFocusChangeListener {

	final FileListFragment fragment;

	private final AlertDialog dialog;

	FileDialogFocusListener(final FileListFragment fragment,
			AlertDialog dialog) {

		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		if (hasFocus) {

			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
}
