/*
 * Orders FileSizeInfo items alphabetically by name, ignoring case, for a FileListFragment list.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class FileNameComparator implements Comparator {

	final FileListFragment fragment;
	
	FileNameComparator(final FileListFragment fragment) {
		
		this.fragment = fragment;
	}

	/**
	 * Ascending by name, ignoring case; folders are moved ahead afterwards.
	 */
	public int compareByName(FileSizeInfo f1, FileSizeInfo f2) {

		return f1.name.compareToIgnoreCase(f2.name);
	}

	@Override
	public int compare(Object a, Object b) {
	    
	    // Raw Comparator: both arguments must be FileSizeInfo or the casts throw
	    // ClassCastException. Names such as "Notes" and "notes" compare as 0.
	    FileSizeInfo f1 = (FileSizeInfo) a;
	    FileSizeInfo f2 = (FileSizeInfo) b;

	    return compareByName(f1, f2);
	}	
}
