/*
 * Orders FileInfo entries by their location field in descending order by swapping the arguments to
 * compareTo, so "b" sorts before "a". Any other object makes compare throw ClassCastException.
 */
package com.solmetec.xwriter;

import java.util.Comparator;

class ModifiedDescComparator implements Comparator
{
	final BoxFolderFragment fragment;
	
	ModifiedDescComparator(BoxFolderFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	public int compareByModified(FileInfo first, FileInfo second) {
		return second.location.compareTo(first.location);
	}
	
	@Override
	public int compare(Object first, Object second) {
		return this.compareByModified(((FileInfo)first), ((FileInfo)second));
	}
}
