/*
 * Linear undo history with a cursor: undo steps back and returns that record, redo returns the
 * record at the cursor and advances, and push drops any redo tail. Pushing A and B, undoing B,
 * then pushing C leaves [A, C].
 */
package com.solmetec.xwriter.editor;

import java.util.Vector;

public final class UndoStack {

	int position = 0;
	private final Vector history = new Vector();

	public void clear() {
		this.history.clear();
		this.position = 0;
	}

	void push(EditRecord record) {
		this.history.setSize(this.position);
		this.history.add(record);
		this.position += 1;
	}

	EditRecord undo() {
		EditRecord editRecord;
		if (this.position == 0) {
			editRecord = null;
		}
		else {
			this.position -= 1;
			editRecord =  (EditRecord)this.history.get(this.position);
		}
		return editRecord;
	}

	EditRecord redo() {
		EditRecord editRecord;
		if (this.position == this.history.size()) {
			editRecord = null;
		}
		else {
			editRecord = (EditRecord)this.history.get(this.position);
			this.position += 1;
		}
		return editRecord;
	}
}
