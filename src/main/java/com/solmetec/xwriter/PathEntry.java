/*
 * Holds one level of AccountStore's stack: copies of a path and its display name.
 */
package com.solmetec.xwriter;

class PathEntry {
	String path;
	String name;

	final AccountStore owner;

	PathEntry(AccountStore owner, String path, String name) {
		this.owner = owner;

		this.path = new String(path);
		this.name = new String(name);
	}
}
