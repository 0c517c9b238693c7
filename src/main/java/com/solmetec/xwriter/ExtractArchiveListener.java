/*
 * Extracts a zip item into a new folder beside it, named after the archive without ".zip" and
 * passed through makeUniqueFileName for the parent folder. The source and destination paths go to
 * a FileListOperationTask stored as the fragment's current task.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class ExtractArchiveListener implements DialogInterface.OnClickListener {

	final FileListFragment fragment;
	
	private final FileSizeInfo item;

	ExtractArchiveListener(final FileListFragment fragment, FileSizeInfo item) {

		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// replace removes every ".zip", so "a.zip.zip" becomes "a".
		String name = item.name.replace(".zip", "");
		name = FileUtils.makeUniqueFileName(item.parentPath, name, null);

		String destPath = new String(item.parentPath + name);
		String sourcePath = new String(item.parentPath + item.name);

		fragment.currentTask = new FileListOperationTask(fragment, sourcePath, destPath);
		fragment.currentTask.execute(new Integer[]{0});
	}
}
