/*
 * Called by EditWatcher after each edit it records.
 */
package com.solmetec.xwriter.editor;

public interface OnModifiedListener {
	void onModified();
}
