/*
 * Click handler for a charset dialog. It closes the dialog and then stores the spinner's selected
 * item under the "DefCharset" preference key.
 */
package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;

class CharsetSelectClickListener implements View.OnClickListener {

	final xWriterActivity activity;
	
    private final AlertDialog dialog;
    private final SharedPreferences preferences;
    private final Spinner spinner;

	CharsetSelectClickListener(xWriterActivity activity, AlertDialog dialog, SharedPreferences preferences, Spinner spinner){
		super();
		this.activity = activity;
        this.dialog = dialog;
        this.preferences = preferences;
        this.spinner = spinner;
	}

	@Override
	public void onClick(View v) {
        dialog.dismiss();
        SharedPreferences.Editor ed = preferences.edit();
        // The cast requires the spinner's adapter to hold String items; any other item type throws
        // ClassCastException.
        ed.putString("DefCharset", (String) spinner.getSelectedItem());
        // commit writes the change to storage synchronously before returning.
        ed.commit();
	}
}
