/*
 * Feeds editor changes into UndoStack. beforeTextChanged saves the text about to be replaced, and
 * onTextChanged pairs it with the inserted text in one EditRecord. Recording happens only while
 * the editor is undoable and in edit mode 1, but every change ends caret or range mode.
 */
package com.solmetec.xwriter.editor;

import android.text.Editable;
import android.text.TextWatcher;

final class EditWatcher implements TextWatcher {

	private CharSequence newText;
	private CharSequence oldText;
	private final UndoStack undoStack;
	final ETWriter editor;

	EditWatcher(ETWriter editor, UndoStack undoStack) {
		this.editor = editor;
		this.undoStack = undoStack;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int targetStart, int targetLength, int after) {
		if (this.editor.undoable && this.editor.editMode == 1) {
			this.oldText = charSequence.subSequence(targetStart, targetStart + targetLength);
		}
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int targetStart, int targetLength, int after) {
		// Any change, recorded or not, stops the blink and hides the handles.
		this.editor.stopBlinkTimer();
		this.editor.setSelected(false);
		this.editor.selecting = false;

		if (this.editor.undoable && this.editor.editMode == 1) {
			this.editor.setModified(true);

			if (this.editor.modifiedListener != null) {
				this.editor.modifiedListener.onModified();
			}

			// after is the length of the inserted text.
			this.newText = charSequence.subSequence(targetStart, targetStart + after);
			this.undoStack.push(new EditRecord(targetStart, this.oldText, this.newText));
		}
	}
}
