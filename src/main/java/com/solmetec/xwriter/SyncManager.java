package com.solmetec.xwriter;

import java.io.File;
import java.util.Stack;

public class SyncManager {
	private String path;
	private String name;

	private Stack entries = new Stack();
	
	SyncManager() {
	}

	String getAccessKey() {
		return path;
	}
	
	void push(String path) {
		this.entries.push(path);
	}

	/**
	 * Clears the trail down to a single separator entry. peek throws on an empty stack until reset
	 * or push.
	 */
	void reset(String folderId, String folderName) {
		this.entries.clear();
		this.entries.push(File.separator);
		this.path = new String(folderId);

		this.name = new String(folderName);
	}

	String getAccessSecret() {
		return name;
	}

	/**
	 * True until reset has set both the folder id and the name.
	 */
	boolean isLinked() {
		return (this.path == null || this.name == null);
	}

	String getRemotePath() {
		return (String) this.entries.peek();
	}
}
