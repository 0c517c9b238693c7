/*
 * Immutable edit: at offset, oldText was replaced by newText.
 */
package com.solmetec.xwriter.editor;

public final class EditRecord {

	public final int offset;
	public final CharSequence oldText;
	public final CharSequence newText;

	public EditRecord(int offset, CharSequence oldText, CharSequence newText) {
		this.offset = offset;
		this.oldText = oldText;
		this.newText = newText;
	}
}
