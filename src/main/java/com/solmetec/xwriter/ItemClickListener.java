package com.solmetec.xwriter;

import android.view.View;
import android.widget.AdapterView;

import com.box.boxandroidlibv2.dao.BoxAndroidFile;

import java.io.File;
import java.io.IOException;

// Click listener to enter selections, browse folders, or download
// and open files.
class ItemClickListener implements AdapterView.OnItemClickListener
{
	final BoxFolderFragment fragment;

	ItemClickListener(BoxFolderFragment fragment)
	{
		this.fragment = fragment;
	}

	// Whether the path resolves to a location below the directory.
	private static boolean isWithin(String dir, String path)
	{
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			if (!base.endsWith(File.separator))
				base += File.separator;
			return target.startsWith(base);
		}
		catch (IOException e) {
			return false;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view,
	                        int position, long id)
	{
		// Position indexes fragment.accounts in this mode and fragment.items and fragment.objects
		// otherwise. Each list must match the adapter order.
		if ( ((xWriterApplication)fragment.getActivity().getApplication())
		     .accountStore.isRoot() ) {
			// If an account is selected, switch to browsing that
			// account's folders.
			NamedPath info = fragment.accounts.get(position);
			((xWriterApplication)fragment.getActivity().getApplication())
				.accountStore.reset(info.name, info.path);
			((xWriterApplication)fragment.getActivity().getApplication())
				.authenticateWithToken(info.name);
			fragment.refreshList();
		}
		else if (fragment.actionMode == null) {

			FileInfo item = fragment.items.get(position);
			if (item.isFolder) {
				// If a folder is selected, enter that Box.com folder.
				String path = ((xWriterApplication)fragment.getActivity().getApplication())
					              .accountStore.peekPath() +
				              item.name +
				              File.separator;
				((xWriterApplication)fragment.getActivity().getApplication())
					.accountStore.enter(path, item.name2);
				fragment.refreshList();
			}
			else {
				if (!FileUtils.isNetworkAvailable(fragment.getActivity()))
				{
					((xWriterActivity)fragment.getActivity())
						.showShortToast(R.string.networkUnavailable);
				}
				else {
					// If a file is selected, directly download text
					// files and PDF files.
					FileInfo file = fragment.items.get(position);
					if (FileUtils.isTextFile(file.name)) {
						String appRoot = FileUtils.getDataSubdir(5,
							fragment.getActivity() );
						String userPath = ((xWriterApplication)fragment.getActivity()
						 .getApplication()).accountStore.getName();
						String rootPath = ((xWriterApplication)fragment.getActivity()
						 .getApplication()).accountStore.peekPath();
						// The local path is app dir, separator, user dir, root path, then name.
						// For example, "user", "/docs/" and "a.txt" give appRoot +
						// "/user/docs/a.txt".
						String localDir = appRoot +
							                   File.separator +
							                   userPath +
							                   rootPath;
						String localPath = localDir + file.name;
						// If the name resolves outside the app directory or the directories cannot
						// be made, the download is skipped with no message.
						if (isWithin(appRoot, localPath) &&
						    FileUtils.makeDirectories(localDir)) {
							fragment.loader = new BoxOperationController(fragment);
							fragment.loader.downloadFile(
								(BoxAndroidFile)fragment.objects.get(position), localPath);
						}
					}
					else if (FileUtils.isPdfFile(file.name)) {
						String pdfDir =
							xWriterActivity.getStoragePath(4,
							                     fragment.getResources());
						String localPath = pdfDir + File.separator +
							                   file.name;
						if (isWithin(pdfDir, localPath) &&
						    FileUtils.makeDirectories(pdfDir)) {
							fragment.loader = new BoxOperationController(fragment);
							fragment.loader.downloadFile(
								(BoxAndroidFile)fragment.objects.get(position),
								localPath);
						}
					}
				}
			}
		}
		else {
			// Otherwise add or remove the selected item.
			boolean selected = fragment.isSingleSelected();
			// The selection maps each position to its folder flag. Tapping an item already present
			// removes it.
			if (fragment.selection.indexOfKey(position) >= 0) {
				fragment.selection.delete(position);
				if (!fragment.hasSelection()) {
					// It is now an empty selection, so clear the
					// action mode.
					fragment.actionMode.finish();
				}
				else {
					// It is still a non-empty selection, so
					// adjust the action menu as necessary.
					fragment.notifyDataChanged();
					if (fragment.isSingleSelected() != selected)
						fragment.actionMode.invalidate();
				}
			}
			else if (selected && fragment.selection.valueAt(0) ||
			         fragment.isFolderAt(position)) {
				// Ignore items that are not allowed to be used as
				// sole items in the selection.
			}
			else {
				// It is an item not yet in the selection, so
				// add it and adjust the action menu if this
				// changes whether a single item is selected.
				fragment.selection.put(position, false);
				fragment.notifyDataChanged();
				// The action menu depends on whether exactly one item is selected, so it is
				// rebuilt when that changes.
				if (fragment.isSingleSelected() != selected)
					fragment.actionMode.invalidate();
			}
		}
	}
}
