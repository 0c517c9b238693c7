/*
 * When the watched view gains focus, sets the dialog window's soft input mode to always visible so
 * the keyboard shows with the dialog. Losing focus leaves the mode unchanged. The fragment is only
 * stored.
 */
package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

class SoftInputModeFocusListener implements View.OnFocusChangeListener
{
	private final AlertDialog dialog;
	final BoxFolderFragment fragment;
	
	SoftInputModeFocusListener(BoxFolderFragment fragment, AlertDialog dialog) {
		super();
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus) {
			this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}

		return;
	}
}
