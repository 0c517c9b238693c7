/*
 * Keeps a linked account's key and secret and a stack of remote paths, with the current path on
 * top. reset must run before getRemotePath, because a new stack is empty and peek would throw.
 */
package com.solmetec.xwriter;

import java.io.File;
import java.util.Stack;

public class DropboxLocation {
	private String accessKey;
	private String accessSecret;

	private Stack entries = new Stack();
	
	DropboxLocation() {
	}

	String getAccessKey() {
		return accessKey;
	}
	
	void push(String path) {
		this.entries.push(path);
	}

	/**
	 * Clears the trail down to a single separator entry. peek throws on an empty stack until reset
	 * or push.
	 */
	void reset(String key, String secret) {
		this.entries.clear();
		this.entries.push(File.separator);
		// A null key or secret throws here, after the stack has already been reset.
		this.accessKey = new String(key);

		this.accessSecret = new String(secret);
	}

	String getAccessSecret() {
		return accessSecret;
	}

	/**
	 * True until reset has set both the access key and the secret.
	 */
	boolean isUnlinked() {
		return (this.accessKey == null || this.accessSecret == null);
	}

	String getRemotePath() {
		return (String) this.entries.peek();
	}
}
