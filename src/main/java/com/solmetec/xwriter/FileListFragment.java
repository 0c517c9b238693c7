/*
 * Lists the files of the activity's current directory, or search results, in a single-column grid
 * with an action bar menu. loadFiles or a FileSearchTask fill items, sortItems orders them and
 * refreshAdapter redraws; creating a folder, moving, going back and sorting repeat that load, sort
 * and refresh sequence. Positions in selectedItems feed sharing, clipboard transfer and rename,
 * while a pending move item or clipboard entries switch the menu into paste mode. The instance is
 * retained, so items and the background task survive view recreation; the task is detached on
 * pause and reattached in onCreateView.
 */
package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileListFragment extends BaseMenuFragment {

	GridView gridView;
	LayoutInflater inflater;
	ActionMode actionMode;
	BaseAdapter adapter;
	/**
	 * A single background task is tracked: it is reattached in onCreateView, detached in onPause,
	 * cancelled in onDestroy, and cancelled by back during a search.
	 */
	FragmentAsyncTask currentTask;

	/**
	 * True when onCreateView runs again on the retained instance, which then skips reloading the
	 * list.
	 */
	boolean viewCreated = false;
	/**
	 * Set by openNote and the search action so onResume reloads the list on return; loadFiles and
	 * searchFiles both clear it.
	 */
	boolean needsReload = false;
	int folderStyle = 0;
	ArrayList<FileSizeInfo> items= new ArrayList<FileSizeInfo>();
	/**
	 * Keyed by positions in items; sharing, transfer and rename read those positions through
	 * keyAt.
	 */
	SparseBooleanArray selectedItems = new SparseBooleanArray();
	/**
	 * Item waiting to be moved into the current directory by the paste action; flushCache clears
	 * it.
	 */
	FileSizeInfo pendingItem = null;
	int pendingCount = 0;

	/**
	 * Sort ids 1 to 3 double as the activity's orderBy values that sortItems switches on; orderBy
	 * 0 also sorts by date.
	 */
	final int MENU_GROUP_MAIN = 0;
	final int MENU_SORT_DATE = 1;
	final int MENU_SORT_NAME = 2;
	final int MENU_SORT_SIZE = 3;
	final int MENU_GROUP_STYLE = 4;

	/**
	 * Item ids for the main and add groups; the style entries in group 4 use ids counting up from
	 * 0 instead.
	 */
	final int MENU_ADD = 10;
	final int MENU_SEARCH = 11;
	final int MENU_SORT = 12;
	final int MENU_VIEW = 13;
	final int MENU_PASTE = 14;
	final int MENU_FOLDER_STYLE = 15;

	final int MENU_NEW_NOTE = 20;
	final int MENU_NEW_FOLDER = 21;

	/**
	 * Sorts by the activity's sort mode, then moves folders ahead of the rest
	 * without changing their relative order.
	 */
	void sortItems() {

		// sort the items by the selected sort mode
		//
		switch (((xWriterActivity) getActivity()).orderBy) {
			case MENU_SORT_DATE:
			case 0:
				Collections.sort(this.items, new FileDateComparator(this));
				break;
			case MENU_SORT_NAME:
				Collections.sort(this.items, new FileNameComparator(this));
				break;
			case MENU_SORT_SIZE:
				Collections.sort(this.items, new SizeComparator(this));
				break;
		}

		// move the folders to the top of the list, keeping their order
		//
		ArrayList<FileSizeInfo> dirs = new ArrayList<FileSizeInfo>();

		// Scanning backwards keeps indexes valid while removing, and collects folders in reverse;
		// inserting each at index 0 reverses them back. Example: [a, F1, b, F2] gives dirs [F2,
		// F1], then [F2, a, b], and finally [F1, F2, a, b].
		for (int j = this.items.size() - 1; j >= 0; j--) {

			FileSizeInfo info = items.get(j);

			if (info.isFolder) {

				FileSizeInfo info2 = items.remove(j);

				if (info != null)
					dirs.add(info2);

			}
		}

		for (FileSizeInfo fsi : dirs)
			items.add(0, fsi);
	}

	/**
	 * Rebuilds items from the current cache directory unless a search is showing, and shows the
	 * part of the path after the root as the subtitle.
	 */
	void loadFiles() {

		this.needsReload = false;

		if (!((xWriterActivity) getActivity()).isSearchIntent()) {

			String dir = ((xWriterActivity) getActivity()).getCurrentCache().peek();
			// The subtitle starts at the root's last character: with root "/sd/notes/" (10
			// characters) and dir "/sd/notes/a/", substring(9) shows "/a/".
			int len = ((xWriterActivity) getActivity()).getCurrentCache().getRoot().length();

			items.clear();
			((xWriterActivity) getActivity()).getSupportActionBar().setSubtitle(
					dir.substring(len - 1));

			try {

				File path = new File(dir);

				if (path.exists() && path.isDirectory()) {

					File[] files = path.listFiles();

					// A null from listFiles (I/O error) leaves the list empty, and a failure on
					// one entry skips only that entry.
					if (files != null)
						for (int j = 0; j < files.length; j++)
							try {

								// Directories whose name starts with "." are not listed as
								// folders; like ordinary files, they are listed only when
								// FileUtils.isSupportedDocument accepts the name.
								if (files[j].isDirectory() && !files[j].getName().startsWith(".")) {

									long timestamp = files[j].lastModified();
									// Folders get size 0. Full paths are later built as parentPath
									// + name, so the directory string is stored without adding a
									// separator.
									FileSizeInfo item = new FileSizeInfo(dir, files[j].getName(),
											true, timestamp, 0L);
									items.add(item);

								} else if (FileUtils.isSupportedDocument(files[j].getName())) {

									FileSizeInfo item = new FileSizeInfo(dir, files[j].getName(),
											false, files[j].lastModified(), files[j].length());
									items.add(item);

								}

							} catch (Exception ex) {

								// NOOP

							}
				}

			} catch (Exception ex) {

				// NOOP

			}
		}
	}

	/**
	 * Acts only for a search intent: it clears items, puts the query and directory in the
	 * subtitle, and starts a FileSearchTask from the current directory as the current task.
	 */
	void searchFiles() {

		this.needsReload = false;

		if (((xWriterActivity) getActivity()).isSearchIntent()) {

			String dir = ((xWriterActivity) getActivity()).getCurrentCache().peek();

			items.clear();

			String query = getActivity().getIntent().getStringExtra("query");
			String spacer = getResources().getString(R.string.searchResultsLabel);
			String title = new String(query + " - " + spacer
					+ ((xWriterActivity) getActivity()).getCurrentCache().peek());

			((xWriterActivity) getActivity()).getSupportActionBar().setSubtitle(title);

			currentTask = new FileSearchTask(this, dir, query);
			currentTask.execute(new Integer[]{0});
		}
	}

	boolean hasSelection() {

		return (this.selectedItems.size() > 0);
	}

	boolean isSingleSelected() {

		return (this.selectedItems.size() == 1);
	}

	boolean isFolderAt(int pos) {

		FileSizeInfo item = items.get(pos);

		return item.isFolder;
	}

	@Override
	public void refresh() {

		loadFiles();
		sortItems();
		refreshAdapter();
	}

	/**
	 * Reads the stored style, keeping the current value when none is saved; saveFolderStyle writes
	 * it back on pause with a synchronous commit.
	 */
	void loadFolderStyle() {

		this.folderStyle = ((xWriterActivity) getActivity()).getStoragePreferences().getInt("FolderStyle",
				this.folderStyle);
	}

	void saveFolderStyle() {

		SharedPreferences.Editor editor = ((xWriterActivity) getActivity()).getStoragePreferences().edit();
		editor.putInt("FolderStyle", this.folderStyle);
		editor.commit();
	}

	/**
	 * Drops the old adapter, then builds a new one with 60 dp converted to pixels and the
	 * selection colour, and lays the grid out as one column with no spacing or padding.
	 */
	void setupGrid() {

		gridView.setAdapter(null);
		this.adapter = null;
		gridView.setClickable(true);

		gridView.setOnScrollListener(new FileListScrollListener(this));
		gridView.setOnItemClickListener(new FileItemClickListener(this));
		gridView.setOnItemLongClickListener(new FileItemLongClickListener(this));

		int color = getResources().getColor(MenuIds.selectionHighlightColorId);

		this.adapter = new FileListAdapter(this,
				((xWriterActivity) getActivity()).dpToPx(60), color);

		gridView.setColumnWidth(0);
		gridView.setNumColumns(1);
		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(0);
		gridView.setPadding(0, 0, 0, 0);
		gridView.setGravity(Gravity.TOP | Gravity.LEFT);
		gridView.setAdapter(adapter);
	}

	void refreshAdapter() {

		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	/**
	 * Sends every selected file as a stream in one ACTION_SEND_MULTIPLE chooser addressed to the
	 * email_recipient preference (empty when unset), then ends the action mode, which must be
	 * active.
	 */
	public void shareSelected() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		String address = prefs.getString("email_recipient", "");
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
			address
		});

		ArrayList<Uri> uris = new ArrayList<Uri>();
		int count = selectedItems.size();

		for (int j = 0; j < count; j++) {

			int index = selectedItems.keyAt(j);
			FileSizeInfo item = items.get(index);
			uris.add(Uri.fromFile(new File(new String(item.parentPath + item.name))));
		}

		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startActivity(Intent.createChooser(intent,
				getResources().getString(R.string.sendChooser)));

		actionMode.finish();
	}

	/**
	 * Moves item into the current directory. A move to the same path is refused, and so is moving
	 * a folder into itself: moving "/sd/a" while in "/sd/a/" gives "/sd/a/a", which starts with
	 * "/sd/a/".
	 */
	void moveItem(FileSizeInfo item) {

		String newIdent = new String(((xWriterActivity) this.getActivity()).getCurrentCache()
				.peek()
				+ item.name);

		String oldIdent = new String(item.parentPath + item.name);

		if (newIdent.equals(oldIdent)) {

			((xWriterActivity) this.getActivity()).showShortToast(R.string.sameName);

		} else if (newIdent.startsWith(oldIdent + File.separator)) {

			((xWriterActivity) this.getActivity()).showShortToast(R.string.cannotMoveIntoSelf);

		} else {

			// A null unique name counts as a failure; otherwise the item lands under that name in
			// the current directory.
			String uniqueFileName = FileUtils.makeUniqueFileName(
					((xWriterActivity) this.getActivity()).getCurrentCache().peek(), item.name,
					null);

			if (uniqueFileName == null) {

				((xWriterActivity) this.getActivity()).showShortToast(R.string.renameFailed);

			} else {

				String absoluteName = new String(((xWriterActivity) this.getActivity())
						.getCurrentCache().peek() + uniqueFileName);

				File out = new File(absoluteName);
				File in = new File(oldIdent);

				if (!in.exists()) {

					((xWriterActivity) this.getActivity()).showShortToast(R.string.fileNotFound);

				} else {

					// The list is reloaded even when renameTo fails, after the failure toast.
					if (!in.renameTo(out))
						((xWriterActivity) this.getActivity()).showShortToast(R.string.renameFailed);

					loadFiles();
					sortItems();
					refreshAdapter();
				}
			}
		}
	}

	/**
	 * Copies the selected items, in ascending position order, into the clipboard with toOther and
	 * shows their count. Returns true only when a clipboard exists and something was selected.
	 */
	boolean transferSelected(boolean toOther) {

		boolean success = false;
		Clipboard clipboard = ((xWriterApplication) getActivity().getApplication())
				.getRegistry();

		if (clipboard != null) {

			int count = selectedItems.size();
			ArrayList<FileSizeInfo> files = new ArrayList<FileSizeInfo>();

			for (int j = 0; j < count; j++) {

				int index = selectedItems.keyAt(j);
				FileSizeInfo item = items.get(index);

				files.add(item);
			}

			if (files.size() > 0) {

				clipboard.setRemoteEntries(toOther, files);

				String message = new String(Integer.toString(files.size())
						+ " "
						+ (toOther ? getResources().getString(R.string.itemsToRemote) : getResources()
								.getString(R.string.itemsToLocal)));

				((xWriterActivity) getActivity()).showShortText(message);

				success = true;
			}
		}

		return success;
	}

	void openNote(String path, boolean create) {

		// Marking a reload only outside search makes onResume refresh the directory listing after
		// the editor closes.
		if (!((xWriterActivity) getActivity()).isSearchIntent())
			this.needsReload = true;

		Intent intent = new Intent(getActivity(), NoteActivity.class);

		intent.setAction(Intent.ACTION_VIEW);
		intent.setType("text/plain");
		intent.setData(Uri.fromFile(new File(path)));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("newNote", create);

		startActivity(intent);
	}

	public void updateActivity() {

		((xWriterActivity) getActivity()).invalidateMenu();
	}

	/**
	 * Standard mode means there is no pending move and the clipboard is empty; otherwise the paste
	 * item is shown in the menu.
	 */
	public boolean isStandardMode() {

		Clipboard clipboard = ((xWriterApplication) getActivity().getApplication())
				.getRegistry();

		return (this.pendingItem == null && !clipboard.hasEntries());
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {

		boolean handled = true;
		// Groups: 0 holds main actions, 1 the add submenu, 2 the sort modes, 3 the folder style
		// submenu itself and 4 the style entries. Every item is reported as handled.
		int gid = item.getGroupId();
		int id = item.getItemId();

		if (gid == MENU_GROUP_MAIN) {

			switch (id) {

				case MENU_SEARCH:

					if (!((xWriterActivity) getActivity()).isSearchIntent()) {

						// needsReload is set before the search is requested so onResume reloads
						// the list afterwards; the activity's initialized flag is cleared as well.
						this.needsReload = true;

						((xWriterActivity) getActivity()).initialized = false;
						((xWriterActivity) getActivity()).onSearchRequested();
					}
					break;

				case MENU_PASTE:

					if (((xWriterApplication) getActivity().getApplication()).isFreeVersion()) {

						((xWriterActivity) getActivity()).showShortToast(R.string.freeVersionOnly);

					} else if (!isStandardMode()) {

						// A pending move takes priority over clipboard entries. After the move,
						// flushCache clears pendingItem and updateActivity rebuilds the menu for
						// the new mode.
						if (this.pendingItem != null) {

							moveItem(this.pendingItem);
							flushCache();
							updateActivity();

						} else {

							Clipboard clipboard = ((xWriterApplication) getActivity()
									.getApplication()).getRegistry();

							if (clipboard.hasEntries()) {

								// The paste is refused with sameName only when flag is set, mode
								// is 1 and the first entry's parent path is the current directory;
								// any other case runs a FileListOperationTask on the clipboard.
								if (!clipboard.flag || clipboard.mode != 1
										|| !((FileSizeInfo) clipboard.entries.get(0)).parentPath.equals(((xWriterActivity) getActivity())
												.getCurrentCache().peek())) {

									FileListOperationTask task = new FileListOperationTask(this, clipboard);
									this.currentTask = task;
									task.execute(new Integer[]{0});
								} else {
									((xWriterActivity) this.getActivity()).showShortToast(R.string.sameName);
								}
							}
						}
					}
					break;

				default:
					break;
			}

		} else if (gid == MENU_GROUP_MAIN + 1) {

			switch (id) {

				case MENU_NEW_NOTE:
					showNewNoteDialog();
					break;

				case MENU_NEW_FOLDER:
					showNewFolderDialog();
					break;

				default:
					break;
			}

		} else if (gid == MENU_GROUP_MAIN + 2) {

			// Choosing the active sort mode again does nothing; otherwise orderBy takes the item
			// id, which sortItems maps to date, name or size.
			if (id != ((xWriterActivity) getActivity()).orderBy) {

				((xWriterActivity) getActivity()).orderBy = id;

				sortItems();
				refreshAdapter();
			}

		} else if (gid == MENU_GROUP_MAIN + 3) {

			// not used

		} else if (gid == MENU_GROUP_MAIN + 4) {

			// The style index is the id given to the entry in addMenuItems; it is persisted on
			// pause.
			this.folderStyle = id;
			refreshAdapter();
		}

		return handled;
	}

	/**
	 * Builds the add, search, optional paste, sort and view menus; the group and item ids used
	 * here must match the branches of onMenuItemSelected.
	 */
	@Override
	public void addMenuItems(Menu menu) {

		// add menu
		// 
		SubMenu addMenu = menu.addSubMenu(MENU_GROUP_MAIN, MENU_ADD, 0, R.string.addNew);
		addMenu.add(MENU_GROUP_MAIN + 1, MENU_NEW_NOTE, 0, R.string.newNote);
		addMenu.add(MENU_GROUP_MAIN + 1, MENU_NEW_FOLDER, 0, R.string.newFolder);

		MenuItem addItem = addMenu.getItem();
		addItem.setIcon(R.drawable.iconAdd);
		addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// search
		// 
		menu.add(MENU_GROUP_MAIN, MENU_SEARCH, 0, R.string.search).setIcon(R.drawable.iconSearch)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// upload

		if (!isStandardMode()) {

			// Paste appears only outside standard mode, so updateActivity must rebuild the menu
			// whenever that mode changes.
			menu.add(MENU_GROUP_MAIN, MENU_PASTE, 0, R.string.upload).setIcon(
					R.drawable.iconUpload).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		// MENU_GROUP_MAIN+2 is the sort submenu

		SubMenu sortMenu = menu.addSubMenu(MENU_GROUP_MAIN, MENU_SORT, 0, R.string.sort);
		sortMenu.add(MENU_GROUP_MAIN + 2, MENU_SORT_DATE, 0, R.string.sortByDate);
		sortMenu.add(MENU_GROUP_MAIN + 2, MENU_SORT_NAME, 0, R.string.sortByName);
		sortMenu.add(MENU_GROUP_MAIN + 2, MENU_SORT_SIZE, 0, R.string.sortBySize);

		MenuItem sortItem = sortMenu.getItem();
		sortItem.setIcon(R.drawable.iconSort);
		sortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// view submenu; MENU_GROUP_MAIN+3 is the folder style submenu,
		// MENU_GROUP_MAIN+4 holds its style entries

		SubMenu viewMenu = menu.addSubMenu(MENU_GROUP_MAIN, MENU_VIEW, 0, R.string.view);
		SubMenu styleMenu = viewMenu.addSubMenu(MENU_GROUP_MAIN + 3, MENU_FOLDER_STYLE, 0,
				R.string.folderStyle);

		// Style entries use ids 0 to defaultPageCount - 1 in group 4, and onMenuItemSelected reads
		// them back as folderStyle.
		for (int j = 0; j < PageStyles.defaultPageCount; j++) {

			styleMenu.add(MENU_GROUP_MAIN + 4, j, 0, FileUtils.getTitleResId(j)).setIcon(
					FileUtils.getColorResId(j));
		}

		MenuItem moreItem = styleMenu.getItem();
		moreItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItem viewItem = viewMenu.getItem();
		viewItem.setIcon(R.drawable.iconView);
		viewItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * The focus listener is attached after show() because it needs the dialog whose keyboard mode
	 * it changes.
	 */
	void showNewFolderDialog() {

		View view = inflater.inflate(R.layout.layoutDialogEdit, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		EditText editText = (EditText) view.findViewById(R.id.dialogEditText);

		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		builder.setView(view);
		builder.setTitle(R.string.newFolderTitle);
		builder.setPositiveButton(R.string.create, new CreateFolderListener(this, inputManager, editText));
		builder.setNegativeButton(R.string.cancel, new NewFolderCancelClickListener(this));

		AlertDialog dialog = builder.show();
		editText.setOnFocusChangeListener(new FileDialogFocusListener(this, dialog));
	}

	void showNewNoteDialog() {

		View view = inflater.inflate(R.layout.layoutDialogEdit, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		EditText editText = (EditText) view.findViewById(R.id.dialogEditText);
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		editText.setHint(R.string.fileNameHint);

		builder.setView(view);
		builder.setTitle(R.string.newNoteTitle);
		builder.setPositiveButton(R.string.addNew, new NewFileDialogListener(this, inputManager, editText));
		builder.setNegativeButton(R.string.cancel, new EmptyButtonClickListener(this));

		AlertDialog dialog = builder.show();
		editText.setOnFocusChangeListener(new FolderDialogFocusListener(this, dialog));
	}

	/**
	 * Renames the selected item with the lowest position, so at least one selection is required;
	 * the old name and the folder flag are captured before the dialog opens.
	 */
	void showRenameDialog() {

		View view = inflater.inflate(R.layout.layoutDialogEdit, null);

		int index = selectedItems.keyAt(0);
		FileSizeInfo info = items.get(index);

		String oldName = new String(info.name);
		boolean isFolder = info.isFolder;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		EditText editText = (EditText) view.findViewById(R.id.dialogEditText);

		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		if (!info.isFolder) {

			editText.setHint(R.string.fileNameHint);

		} else {

			editText.setHint(R.string.folderNameHint);
		}

		builder.setView(view);
		builder.setMessage(getResources().getString(R.string.renamePrompt) + " '" + info.name + "'?");
		builder.setPositiveButton(R.string.confirm, new RenameDialogListener(this, inputManager, editText, isFolder, oldName));
		builder.setNegativeButton(R.string.cancel, new EmptyClickListener(this));

		builder.setOnCancelListener(new EmptyCancelListener(this));

		AlertDialog dialog = builder.show();
		editText.setOnFocusChangeListener(new FocusSoftInputListener(this, dialog));
		dialog.setOnDismissListener(new RenameDialogDismissListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		// Retaining the instance keeps items, selections and the running task across configuration
		// changes, which onCreateView relies on.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inflater is already set only when this retained instance has built a view before, and in
		// that case the list is not reloaded.
		this.viewCreated = (this.inflater != null);

		if (currentTask != null) {

			AsyncTask.Status state = this.currentTask.getStatus();

			// A finished task is dropped; a running one is pointed at this fragment again after
			// onPause detached it with clearFragment.
			if (state.equals(AsyncTask.Status.FINISHED)) {

				this.currentTask = null;

			} else {

				currentTask.setFragment(this);
			}
		}

		this.inflater = inflater;

		View view = inflater.inflate(R.layout.layoutFileList, container, false);
		this.gridView = (GridView) view.findViewById(R.id.gridView);

		setupGrid();
		loadFolderStyle();

		if (!this.viewCreated) {

			if (((xWriterActivity) getActivity()).isSearchIntent()) {

				searchFiles();

			} else {

				loadFiles();
			}

			sortItems();
			refreshAdapter();
		}

		return view;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// cancel(true) may interrupt the task's thread, while handleBack uses cancel(false).
		if (this.currentTask != null)
			this.currentTask.cancel(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {

		super.onPause();

		// The task is detached here and reattached in onCreateView if it is still running.
		if (this.currentTask != null)
			this.currentTask.clearFragment();

		if (this.actionMode != null)
			this.actionMode.finish();

		saveFolderStyle();
	}

	@Override
	public void onResume() {

		super.onResume();

		((xWriterActivity) getActivity()).updateTitle();

		// Reloads only after openNote or a search request flagged it, refreshing the menu first.
		if (this.needsReload) {

			updateActivity();

			if (((xWriterActivity) getActivity()).isSearchIntent()) {

				searchFiles();

			} else {

				loadFiles();
			}

			sortItems();
			refreshAdapter();
		}
	}

	@Override
	public boolean handleBack() {

		// In a search, back cancels a running task. Otherwise back first ends the action mode,
		// then pops one directory off the cache and reloads. Returns whether back was consumed.
		boolean dispatched = false;

		if (((xWriterActivity) getActivity()).isSearchIntent()) {

			if (this.currentTask != null) {

				currentTask.cancel(false);
				dispatched = true;
			}

		} else {

			if (this.actionMode != null) {

				this.actionMode.finish();
				dispatched = true;

			} else if ((((xWriterActivity) getActivity()).getCurrentCache().pop() != null)) {

				loadFiles();
				sortItems();
				refreshAdapter();
				dispatched = true;
			}
		}

		return dispatched;
	}

	@Override
	public boolean shouldInterceptBack() {

		// Mirrors handleBack: back is intercepted while a search task exists, while an action mode
		// is open, or while more than one directory is on the cache stack.
		boolean intercept = false;

		if (((xWriterActivity) getActivity()).isSearchIntent()) {

			if (this.currentTask != null) {

				intercept = true;
			}

		} else {

			if (this.actionMode != null) {

				intercept = true;

			} else if ((((xWriterActivity) getActivity()).getCurrentCache().size() > 1)) {

				intercept = true;
			}
		}

		return intercept;
	}

	/**
	 * Besides clearing the base cache, drops the pending move item, which moves the fragment
	 * toward standard mode.
	 */
	@Override
	public void flushCache() {

		super.flushCache();
		this.pendingItem = null;
	}
	
	/**
	 * Confirming runs OpenFileListener, which stores the item in the application and switches
	 * fragment.
	 */
	void confirmOpen(FileSizeInfo item) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.openTitle);

		Resources resources = getResources();
		builder.setMessage(resources.getString(R.string.openTitle) + " " + item.name
				+ resources.getString(R.string.openConfirmSuffix));

		builder.setPositiveButton(R.string.confirm, new OpenFileListener(this, item));
		builder.setNegativeButton(R.string.cancel, new NoOpCancelListener(this));
		builder.show();
	}

	/**
	 * Confirming starts a FileListOperationTask for this fragment.
	 */
	void confirmDeleteSelected() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(R.string.rescanPrompt);
		builder.setPositiveButton(R.string.confirm, new DeleteFilesClickListener(this));
		builder.setNegativeButton(R.string.cancel, new NoOpDismissListener(this));

		builder.show();
	}

	/**
	 * Confirming hands item to ExtractArchiveListener, which extracts it into a new sibling
	 * folder.
	 */
	void confirmExtract(FileSizeInfo item) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.deleteTitle);
		builder.setMessage(R.string.deleteConfirm);
		builder.setPositiveButton(R.string.confirm, new ExtractArchiveListener(this, item));
		builder.setNegativeButton(R.string.cancel, new ExtractCancelClickListener(this));

		builder.show();
	}
}
