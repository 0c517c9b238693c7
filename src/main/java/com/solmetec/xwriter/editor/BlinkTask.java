/*
 * Timer-thread task that posts one BlinkRunnable per tick to the UI thread; the editor's context
 * must be an Activity.
 */
package com.solmetec.xwriter.editor;

import android.app.Activity;

import java.util.TimerTask;

class BlinkTask extends TimerTask {

	final ETWriter editor;

	BlinkTask(ETWriter editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void run() {
		((Activity) editor.context).runOnUiThread(new BlinkRunnable(this));
	}
}
