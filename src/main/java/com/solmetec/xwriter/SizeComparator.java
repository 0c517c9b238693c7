/*
 * Orders FileSizeInfo items by ascending bytes for sortItems; compare casts both raw arguments, so
 * any other element type throws ClassCastException.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class SizeComparator implements Comparator {

	final FileListFragment fragment;
	
	SizeComparator(final FileListFragment fragment) {

		this.fragment = fragment;
	}

	public int compareBySize(FileSizeInfo f1, FileSizeInfo f2) {

		return f1.bytes.compareTo(f2.bytes);
	}

	@Override
	public int compare(Object a, Object b) {

		FileSizeInfo f1 = (FileSizeInfo) a;
		FileSizeInfo f2 = (FileSizeInfo) b;

		return compareBySize(f1, f2);
	}
}
