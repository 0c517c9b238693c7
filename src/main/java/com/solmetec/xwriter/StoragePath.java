/*
 * Stack of path strings with the storage root at the bottom; pop never removes that root and
 * returns null instead, so size stays at least one.
 */
package com.solmetec.xwriter;

import java.util.Stack;

public class StoragePath {
	protected String root;
	protected Stack items = new Stack();

	StoragePath(String storageRoot) {
		root = new String(storageRoot);
		items.push(storageRoot);
	}

	int size() {
		return (items.size());
	}

	void push(String path) {
		items.push(path);
	}

	String pop() {
		if (items.size() > 1) 
			return (String) items.pop();

		return null;
	}

	String peek() {
		return (String) items.peek();
	}

	String getRoot() {
		return root;
	}
}
