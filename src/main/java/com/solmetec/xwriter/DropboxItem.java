package com.solmetec.xwriter;

import android.os.Parcel;
import android.os.Parcelable;

public class DropboxItem implements Parcelable {
	DropboxItem(String fileName, String nameExtra, boolean isFolder, String fullPath) {
		title = new String(fileName);
		subtitle = nameExtra;
		selected = isFolder;
		path = new String(fullPath);
	}
	
	DropboxItem(DropboxItem item) {
		title = new String(item.title);
		subtitle = new String(item.subtitle);
		selected = item.selected;
		path = new String(item.path);
		extraInfo = item.extraInfo != null ? new String(item.extraInfo) : null;
	}
	
	String getPath() {
		return path;
	}

	public String title;
	public String subtitle;
	public boolean selected;
	public String path;
	public String extraInfo;
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(path);
		dest.writeByte(((byte) (selected ? 1 : 0)));
	}
}
