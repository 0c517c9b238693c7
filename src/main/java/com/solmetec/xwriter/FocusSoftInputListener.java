/*
 * Forces the soft keyboard to stay visible in a dialog's window once the watched view gains focus;
 * losing focus leaves the window's input mode unchanged.
 */
package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

class FocusSoftInputListener implements View.OnFocusChangeListener {
	final FileListFragment fragment;
	private final AlertDialog dialog;
	
    FocusSoftInputListener(FileListFragment fragmentRef, AlertDialog d) {
    	this.fragment = fragmentRef;
    	this.dialog = d;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
        	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
	}
}
