/*
 * Handles taps on PagePreview's grid according to the pending mode. If moveFromIndex is set, the
 * tap picks a move target. If mergeFromIndex is set, it merges the pages. Otherwise it returns the
 * tapped page to the caller and closes. A value of -1 means nothing is pending, and move is
 * checked before merge.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PagePreviewClickListener implements AdapterView.OnItemClickListener {
	final PagePreview preview;

	PagePreviewClickListener(PagePreview preview) {
		this.preview = preview;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		if (this.preview.moveFromIndex >= 0) {
			// Tapping the source page again cancels the move and shows a toast.
			if (pos == this.preview.moveFromIndex) {
				this.preview.moveFromIndex = -1;				
				String msg = this.preview.getResources().getString(R.string.moveCancelled) + "\n"
						+ this.preview.getResources().getString(R.string.moveCancelledHint);
				
				this.preview.showToast(msg);
			}
			else {
				// The dialog then chooses between before and after. The index is cleared at once,
				// so the next tap is handled as an ordinary one.
				this.preview.showPlacementDialog(this.preview.moveFromIndex, pos);
				this.preview.moveFromIndex = -1;
			}
		}
		else if (this.preview.mergeFromIndex >= 0) {
			if (pos == this.preview.mergeFromIndex) {
				this.preview.mergeFromIndex = -1;				
				String msg = this.preview.getResources().getString(R.string.mergeCancelled) + "\n"
						+ this.preview.getResources().getString(R.string.mergeCancelledHint);
				
				this.preview.showToast(msg);
			}
			else {
				int curFromIndex = this.preview.mergeFromIndex;
				
				xWriterApplication curApp = (xWriterApplication)this.preview.getApplication();
				curApp.addRange(3, curFromIndex, pos);
				
				// merge
				String str = this.preview.pageTexts.get(pos) + "\n\n" + this.preview.pageTexts.get(curFromIndex);				
				// Appends the source text after the target's text with a blank line between them;
				// a target "x" and source "y" give "x\n\ny". The target is set before the source
				// is removed, so pos still points at the target even when the source comes before
				// it.
				this.preview.pageTexts.set(pos, str);
				this.preview.pageTexts.remove(curFromIndex);
				
				this.preview.adapter.notifyDataSetChanged();
				this.preview.mergeFromIndex = -1;
			}
		}
		else {
			Intent intent = new Intent();
			// The caller reads the chosen index under "RESULT_PAGE_SEL".
			intent.putExtra("RESULT_PAGE_SEL", pos );
				
			this.preview.setResult(Activity.RESULT_OK, intent);
			this.preview.finish();
		}
	}
}
