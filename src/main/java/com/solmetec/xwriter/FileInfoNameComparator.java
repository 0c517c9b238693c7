/*
 * Sorts BoxFolderFragment's FileInfo entries alphabetically by name, casting both arguments first;
 * a null name throws, and the fragment reference is kept but unused.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class FileInfoNameComparator implements Comparator
{
	final BoxFolderFragment fragment;
	
	FileInfoNameComparator(BoxFolderFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	/**
	 * Ascending order that ignores case, so names differing only in case compare equal.
	 */
	public int compareByName(FileInfo first, FileInfo second) {
		return first.name.compareToIgnoreCase(second.name);
	}
	
	@Override
	public int compare(Object first, Object second) {
		return this.compareByName(((FileInfo)first), ((FileInfo)second));
	}
}
