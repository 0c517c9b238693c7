/*
 * Tracks a navigation stack of PathEntry levels together with a current path and name. reset
 * empties the stack and seeds it with a root entry, enter pushes one level per call, and leave
 * pops levels until only the root remains. isRoot depends only on path being null, so it is true
 * before the first reset and after leaving the root.
 */
package com.solmetec.xwriter;

import java.io.File;
import java.util.Stack;

public class AccountStore {
	private String path;
	private String name;

	private Stack entries = new Stack();

	AccountStore() {
	}

	String getPath() {
		return path;
	}
	
	void setPath(String path) {
		this.path = new String(path);
	}
	
	void reset(String folderId, String folderName) {
		this.entries.clear();

		// the root entry always stays at the bottom of the stack
		this.entries.push(new PathEntry(this, File.separator, "0"));
		this.path = new String(folderId);

		this.name = new String(folderName);
	}

	String getName() {
		return name;
	}

	void enter(String path, String name) {
		this.entries.push(new PathEntry(this, path, name));
	}

	boolean isRoot() {
		return this.path == null;
	}

	int depth() {
		return this.entries.size();
	}

	/**
	 * Returns the path of the entry just popped, not of the new top. At the root it empties the
	 * stack and nulls path, so peekPath and peekName throw EmptyStackException until reset runs
	 * again.
	 */
	String leave() {
		String path = null;

		if (this.entries.size() > 1) {
			PathEntry entry = (PathEntry) this.entries.pop();
			path = entry.path;
		}
		else {
			this.path = null;
			this.entries.clear();
		}

		return path;
	}

	String peekPath() {
		PathEntry entry = (PathEntry) this.entries.peek();
		return entry.path;
	}

	String peekName() {
		PathEntry entry = (PathEntry) this.entries.peek();
		return entry.name;
	}
}
