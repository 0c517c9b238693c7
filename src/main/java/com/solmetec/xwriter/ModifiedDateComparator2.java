package com.solmetec.xwriter;

import java.util.Comparator;

class ModifiedDateComparator2 implements Comparator {

	final FileListFragment fragment;
	
	ModifiedDateComparator2(final FileListFragment fragment) {

		this.fragment = fragment;
	}

	/**
	 * Descending by count: f2 is compared to f1, so larger counts come first.
	 */
	public int compareByDate(FileSizeInfo f1, FileSizeInfo f2) {

		return f2.count.compareTo(f1.count);
	}

	@Override
	public int compare(Object a, Object b) {

		FileSizeInfo f1 = (FileSizeInfo) a;
		FileSizeInfo f2 = (FileSizeInfo) b;

		return compareByDate(f1, f2);
	}
}
