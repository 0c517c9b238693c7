/*
 * When the dialog button is clicked, moves a page text so that it sits right before the tapped
 * target page, then refreshes the preview grid.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class MoveBeforeDialogListener implements DialogInterface.OnClickListener {
	final PagePreview preview;
	private final int fromPosition;
	private final int toPosition;
	
	MoveBeforeDialogListener(PagePreview preview, int fromPosition, int toPosition) {
		this.preview = preview;
		this.fromPosition = fromPosition;
		this.toPosition = toPosition;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		xWriterApplication curApp = (xWriterApplication)this.preview.getApplication();
		curApp.addRange(1, fromPosition, toPosition);
		
		// move
		if (fromPosition < toPosition) {
			// Removing first shifts the target left by one, hence toPosition - 1. For example,
			// moving 1 to 3 in [a,b,c,d] gives [a,c,b,d].
			String curStr = this.preview.pageTexts.remove(fromPosition);
			this.preview.pageTexts.add(toPosition - 1, curStr);
		}
		else {
			String curStr = this.preview.pageTexts.remove(fromPosition);
			// Here the target does not shift, so the text takes its slot and pushes it right. For
			// example, moving 3 to 1 in [a,b,c,d] gives [a,d,b,c].
			this.preview.pageTexts.add(toPosition, curStr);
		}
		
		// update UI
		this.preview.adapter.notifyDataSetChanged();
	}
}
