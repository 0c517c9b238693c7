/*
 * A double tap selects the word under the finger and a confirmed single tap shows the soft
 * keyboard, both only while editing outside search mode.
 */
package com.solmetec.xwriter.editor;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapHandler implements GestureDetector.OnDoubleTapListener {

	final ETWriter editor;

	DoubleTapHandler(ETWriter editor) {
		this.editor = editor;
	}

	@Override
	public boolean onDoubleTap(MotionEvent motionEvent) {
		// Edit mode 0 or search mode consumes the gesture and does nothing.
		if (editor.editMode == 0 || editor.searchMode) {
			return true;
		}
		else {
			editor.selectWordAt((int) motionEvent.getX(), (int) motionEvent.getY());
			editor.invalidate();
			return true;
		}
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent motionEvent) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
		if (editor.editMode == 0 || editor.searchMode) {
			return true;
		}
		else {
			editor.toggleSoftInput(true);
			return false;
		}
	}
}
