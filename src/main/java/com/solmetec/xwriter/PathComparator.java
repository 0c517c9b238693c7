package com.solmetec.xwriter;

import java.util.Comparator;

class PathComparator implements Comparator
{
	final BoxFolderFragment fragment;
	
	PathComparator(BoxFolderFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	/**
	 * Sorts in ascending order of sizeBytes.
	 */
	public int compareByPath(FileInfo first, FileInfo second) {
		return first.sizeBytes.compareTo(second.sizeBytes);
	}
	
	@Override
	public int compare(Object first, Object second) {
		return this.compareByPath(((FileInfo)first), ((FileInfo)second));
	}
}
