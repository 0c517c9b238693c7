/*
 * When the dialog button is clicked, moves a page text so that it sits right after the tapped
 * target page, then refreshes the preview grid.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class MoveAfterDialogListener implements DialogInterface.OnClickListener {
	final PagePreview preview;
	private final int fromPosition;
	private final int toPosition;
	
	MoveAfterDialogListener(PagePreview preview, int fromPosition, int toPosition) {
		this.preview = preview;
		this.fromPosition = fromPosition;
		this.toPosition = toPosition;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		xWriterApplication curApp = (xWriterApplication)this.preview.getApplication();
		curApp.addRange(2, fromPosition, toPosition);
		
		// move
		if (fromPosition < toPosition) {
			// Removing first shifts later items left, so toPosition already names the slot after
			// the target. For example, moving 1 to 3 in [a,b,c,d] gives [a,c,d,b].
			String curStr = this.preview.pageTexts.remove(fromPosition);
			this.preview.pageTexts.add(toPosition, curStr);
		}
		else {
			String curStr = this.preview.pageTexts.remove(fromPosition);
			// Here the target does not shift, so the insert goes one slot past it. For example,
			// moving 3 to 1 in [a,b,c,d] gives [a,b,d,c].
			this.preview.pageTexts.add(toPosition + 1, curStr);
		}
		
		// refresh UI
		this.preview.adapter.notifyDataSetChanged();
	}
}
