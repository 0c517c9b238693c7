package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

// Focus change listener to force the soft keyboard to be
// displayed when the view gains focus
class SoftInputFocusListener implements View.OnFocusChangeListener
{
	final BoxFolderFragment fragment;
	private final AlertDialog dialog;

	SoftInputFocusListener(BoxFolderFragment fragment,
	                       AlertDialog dialog)
	{
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onFocusChange(View view, boolean hasFocus)
	{
		// Only gaining focus changes the window mode, so the keyboard is shown. Losing focus
		// leaves the mode as it is.
		if (hasFocus)
			dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.
					SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
