/*
 * Sorts BoxFolderFragment's FileInfo entries by sizeBytes through its own compareTo, casting both
 * arguments first; the stored fragment is not used.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class FileInfoSizeComparator implements Comparator
{
	final BoxFolderFragment fragment;
	
	FileInfoSizeComparator(BoxFolderFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	/**
	 * Sorts in ascending order of sizeBytes.
	 */
	public int compareBySize(FileInfo first, FileInfo second) {
		return first.sizeBytes.compareTo(second.sizeBytes);
	}
	
	@Override
	public int compare(Object first, Object second) {
		return this.compareBySize(((FileInfo)first), ((FileInfo)second));
	}
}
