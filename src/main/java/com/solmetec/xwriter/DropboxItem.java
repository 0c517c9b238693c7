/*
 * Holds one remote file or folder entry (name, last-change text, folder flag and full path) and
 * lets it pass between Android components as a Parcelable. The copy constructor and CREATOR both
 * rebuild instances field by field.
 */
package com.solmetec.xwriter;

import android.os.Parcel;
import android.os.Parcelable;

public class DropboxItem implements Parcelable {
	DropboxItem(String fileName, String modified, boolean isFolder, String fullPath) {
		name = new String(fileName);
		this.modified = modified;
		this.isFolder = isFolder;
		path = new String(fullPath);
	}
	
	/**
	 * item.name, item.modified and item.path must be non-null, since each is passed to new String;
	 * only extraInfo may be null.
	 */
	DropboxItem(DropboxItem item) {
		name = new String(item.name);
		modified = new String(item.modified);
		isFolder = item.isFolder;
		path = new String(item.path);
		extraInfo = item.extraInfo != null ? new String(item.extraInfo) : null;
	}
	
	String getPath() {
		return path;
	}

	/** The line shown under the name: the date of the last change. */
	String getDescription() {
		return modified;
	}

	public String name;
	public String modified;
	public boolean isFolder;
	public String path;
	public String extraInfo;
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only name, modified, path and the folder flag are written, so extraInfo comes back null
		// after a round trip. The write order must match createFromParcel.
		dest.writeString(name);
		dest.writeString(modified);
		dest.writeString(path);
		// The boolean travels as one byte: 1 for a folder, 0 otherwise.
		dest.writeByte(((byte) (isFolder ? 1 : 0)));
	}

	/** Reads back what writeToParcel wrote, in the same order. */
	public static final Parcelable.Creator<DropboxItem> CREATOR = new Parcelable.Creator<DropboxItem>() {
		public DropboxItem createFromParcel(Parcel in) {
			String name = in.readString();
			String modified = in.readString();
			String path = in.readString();
			return new DropboxItem(name, modified, in.readByte() != 0, path);
		}

		public DropboxItem[] newArray(int size) {
			return new DropboxItem[size];
		}
	};
}
