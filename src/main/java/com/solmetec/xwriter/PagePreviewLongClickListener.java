/*
 * A long press cancels any pending move or merge, records the pressed page as selectedIndex and
 * opens the grid's context menu. Returning true marks the press as handled.
 */
package com.solmetec.xwriter;

import android.view.View;
import android.widget.AdapterView;

class PagePreviewLongClickListener implements AdapterView.OnItemLongClickListener {
	final PagePreview preview;
	
	PagePreviewLongClickListener(PagePreview preview) {
		this.preview = preview;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int pos, long id) {
		this.preview.moveFromIndex = -1;
		this.preview.mergeFromIndex = -1;
		this.preview.selectedIndex = pos;
		this.preview.openContextMenu(this.preview.getGridView());
		
		return true;
	}
}
