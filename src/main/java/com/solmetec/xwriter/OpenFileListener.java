package com.solmetec.xwriter;

import android.content.DialogInterface;

class OpenFileListener implements DialogInterface.OnClickListener {

	final FileListFragment fragment;
	
	private final FileSizeInfo item;

	OpenFileListener(final FileListFragment fragment, FileSizeInfo item) {

		this.fragment = fragment;
		this.item = item;
	}

	/**
	 * Stores a FileSizeInfo built from item in the application, flags a restart, and switches to
	 * the notes list (0, 0).
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		((xWriterApplication) fragment.getActivity().getApplication()).restartRequired = true;
		((xWriterApplication) fragment.getActivity().getApplication()).appState = new FileSizeInfo(item);

		((xWriterActivity) fragment.getActivity()).showShortToast(R.string.openingFile);
		((xWriterActivity) fragment.getActivity()).switchFragment(0, 0);
	}
}
