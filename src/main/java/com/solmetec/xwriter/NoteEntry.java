/*
 * Holds one note's metadata: id, title, password, width, margin, gravity, font index, and its
 * created, modified and sync times. The name and parent path come from BaseEntry. Both
 * constructors duplicate every string. The two getters render the stored times through the shared
 * xWriterActivity.dateFormat.
 */
package com.solmetec.xwriter;

public class NoteEntry extends BaseEntry {
	public Long id;
	public String title;
	public String password;
	public Long createdDate;
	public Long modifiedDate;
	public Long syncTime;
	public int width;
	public int margin;
	public int gravity;
	public int fontIndex;
	
	/**
	 * Every string argument is copied with new String, so a null name, path, title or password throws
	 * NullPointerException.
	 */
	NoteEntry(
		long entryId,
		String entryName,
		String entryPath,
		String entryTitle,
		String entryPassword,
		int entryWidth,
		int entryMargin,
		int entryGravity,
		long created,
		long modified,
		long sync,
		int entryFont) {
		
		// The Long fields are autoboxed from primitives here, so none of them is null after this
		// constructor.
		this.id = entryId;
		this.name = new String(entryName);
		this.parentPath = new String(entryPath);
		
		this.title = new String(entryTitle);
		this.password = new String(entryPassword);
		this.width = entryWidth;
		this.margin = entryMargin;
		this.gravity = entryGravity;
		this.createdDate = created;
		this.modifiedDate = modified;
		this.syncTime = sync;
		this.fontIndex = entryFont;
	}

	/**
	 * Copies field by field. If other has a null id, date, sync time or string field, this throws
	 * NullPointerException.
	 */
	NoteEntry(NoteEntry other) {
		this.id = other.id.longValue();
		this.name = new String(other.name);
		this.parentPath = new String(other.parentPath);
		
		this.title = new String(other.title);
		this.password = new String(other.password);
		this.width = other.width;
		this.margin = other.margin;
		this.gravity = other.gravity;
		this.createdDate = other.createdDate.longValue();
		this.modifiedDate = other.modifiedDate.longValue();
		this.syncTime = other.syncTime.longValue();
		this.fontIndex = other.fontIndex;
	}
	
	String getFormattedCreatedDate() {
		// Returns the created time as text in the shared format. The result is a fresh String.
		return new String(xWriterActivity.dateFormat.format(this.createdDate));
	}
	
	String getFormattedModifiedDate() {
		return new String(xWriterActivity.dateFormat.format(this.modifiedDate));
	}
}
