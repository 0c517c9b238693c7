/*
 * Mutable record of one page operation. Which indices matter depends on type.
 */
package com.solmetec.xwriter;

/**
 * One page change made in PagePreview, recorded through xWriterApplication.addRange and replayed
 * by NoteActivity on return: type 0 deletes page toIndex, 1 moves page fromIndex before page
 * toIndex, 2 moves it after page toIndex, 3 merges page fromIndex into page toIndex.
 */
class PageOperation {
	int type;
	int fromIndex;
	int toIndex;

	/**
	 * This form leaves fromIndex at 0, for types that need only toIndex.
	 */
	PageOperation(int type, int toIndex) {
		this.type = type;
		this.toIndex = toIndex;
	}

	PageOperation(int type, int fromIndex, int toIndex) {
		this.type = type;
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
	}
}
