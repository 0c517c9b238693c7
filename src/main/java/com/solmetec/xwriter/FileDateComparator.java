/*
 * Comparator for FileListFragment items; compare casts both arguments to FileSizeInfo and
 * delegates, so any other element type throws ClassCastException. The fragment field is never
 * read.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class FileDateComparator implements Comparator {

	final FileListFragment fragment;
	
	FileDateComparator(final FileListFragment fragment) {

		this.fragment = fragment;
	}

	/**
	 * Descending by modified date: f2 is compared to f1, so newer entries come first.
	 */
	public int compareByDate(FileSizeInfo f1, FileSizeInfo f2) {

		return f2.modifiedDate.compareTo(f1.modifiedDate);
	}

	@Override
	public int compare(Object a, Object b) {

		FileSizeInfo f1 = (FileSizeInfo) a;
		FileSizeInfo f2 = (FileSizeInfo) b;

		return compareByDate(f1, f2);
	}
}
