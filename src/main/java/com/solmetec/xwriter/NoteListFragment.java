/*
 * Shows the folders and notes of the current folder, or the notes found by a content search, in a
 * grid that switches between a one-column list and a thumbnail grid. updateList fills the folders
 * and notes lists from the shared static NoteDatabase for the path on top of the application's
 * rootDir stack. The adapter reads those lists with folders at the first positions and notes after
 * them. Menu selections are dispatched by group id to sorting, view changes, dialogs, paste and
 * backup, while dialog buttons and grid clicks go to listener objects that hold this fragment. The
 * database is opened in onCreateView and onResume and closed in onPause, and needsReload makes
 * onResume reload after the user returns from the editor or a search.
 */
package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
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
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Kept across configuration changes through setRetainInstance in onCreate, so its lists, inflater
 * and loadTask outlive the view; onCreateView uses the saved inflater to tell a recreation from a
 * first creation.
 */
public class NoteListFragment extends BaseMenuFragment  {

	/**
	 * Static, so every instance shares one connection; ensureDb opens it only while it is null and
	 * closeDb nulls it, which lets onResume reopen what onPause closed.
	 */
	public static NoteDatabase db = null;
	/**
	 * Notes are loaded after the folders; adapter position p maps to notes.get(p - folders.size())
	 * through toNoteIndex.
	 */
	public ArrayList<NoteEntry> notes = new ArrayList<NoteEntry>();
	/**
	 * Folders sit at adapter positions 0 to folders.size()-1, so a folder's position is also its
	 * index in this list.
	 */
	public ArrayList<FolderEntry> folders = new ArrayList<FolderEntry>();
	LayoutInflater inflater;
	/**
	 * Keyed by adapter position, not by note index; loadCurrentFolder clears it because the
	 * positions change on each load.
	 */
	SparseBooleanArray selected = new SparseBooleanArray();
	GridView gridView;
	ActionMode actionMode;
	/**
	 * A folder waiting to be moved into the current folder by Paste; while it is set, isEmpty is
	 * false and Paste is offered, and flushCache clears it.
	 */
	FolderEntry moveTarget;
	BaseAdapter adapter;
	/**
	 * Started by Paste or by an operation left pending on the application; kept across view
	 * recreation and reattached in onCreateView.
	 */
	FileOperationTask loadTask;
	
	/**
	 * Index picked from the folder style submenu, from 0 to PageStyles.defaultPageCount-1; saved
	 * to preferences on pause.
	 */
	int folderStyle = 0;
	/**
	 * 1 selects the one-column list and any other value the thumbnail grid; search results are
	 * shown as a list whatever this holds.
	 */
	int viewMode = 0;
	
	/**
	 * True when onCreateView runs on a retained instance that already has its lists, so the reload
	 * there is skipped.
	 */
	boolean wasCreated = false;
	/**
	 * Set before leaving for the note editor or a search so that onResume reloads the list;
	 * updateList resets it.
	 */
	boolean needsReload = false;
	
	/**
	 * Group ids let onMenuItemSelected tell the menus apart. The sort and folder style items reuse
	 * small ids starting at 0, so the group must be checked before the item id.
	 */
	final int groupMain = 0;
	final int groupNew = 1;
	final int groupSort = 2;
	final int groupViewMode = 3;
	final int groupFolderStyle = 4;
	
	final int idNewMenu = 10;
	final int idSearch = 11;
	final int idSortBy = 12;
	final int idViewMenu = 13;
	final int idPaste = 14;
	final int idFolderMenu = 15;
	final int idNewNote = 20;
	final int idNewFolder = 21;
	final int idExport = 22;
	final int idBackup = 23;
	final int idToggleView = 24;
	
	// line breaks are stored as form feeds, so count those
	int countLines(String data) {
		// Returns one more than the number of form feeds: "a\fb\fc" has two and gives 3, and an
		// empty string gives 1.
		int lines = 1;
		int len = data.length();
		
		if (len == 0) {
			return lines;
		}
		
		int index = 0;
		int pos = 0;
		
		// Each pass searches from just after the previous form feed; the loop ends through the
		// return once indexOf reports -1.
		while (index >= 0) {
			index = data.indexOf("\f", pos);
			if (index == -1)
				return lines;
			lines++;
			pos = (index)+1;
		}	
			
		return lines;
	}
	
	@Override
	public void refresh() {
		updateList();
		refreshAdapter();
	}
	
	@Override
	public void addMenuItems(Menu menu) {
		// new item submenu
		SubMenu fileMenu = menu.addSubMenu(groupMain, idNewMenu, 0, R.string.menu_new);
		
		fileMenu.add(groupNew, idNewNote, 0, R.string.new_note);
		fileMenu.add(groupNew, idNewFolder, 0, R.string.new_folder);
		
		MenuItem fileMenuItem = fileMenu.getItem();
		fileMenuItem.setIcon(R.drawable.ic_menu_new);
		fileMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// search menu item
		menu.add(groupMain, idSearch, 0, R.string.search)
			.setIcon(R.drawable.ic_menu_search)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		if (!this.isEmpty()) {
			// only offered while there is something to move or copy
			menu.add(groupMain, idPaste, 0, R.string.paste)
			.setIcon(R.drawable.ic_menu_paste)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);	
		}
		
		// sort by menu item
		SubMenu sortBySubMenu = menu.addSubMenu(groupMain, idSortBy, 0, R.string.sort_by);
		sortBySubMenu.add(groupSort, 0, 0, R.string.sort_modified);
		sortBySubMenu.add(groupSort, 1, 0, R.string.sort_title);
		sortBySubMenu.add(groupSort, 2, 0, R.string.sort_name);
		sortBySubMenu.add(groupSort, 3, 0, R.string.sort_index); 
		MenuItem sortByMenuItem = sortBySubMenu.getItem();
		sortByMenuItem.setIcon(R.drawable.ic_menu_sort);
		sortByMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// view menu
		SubMenu viewMenu = menu.addSubMenu(groupMain, idViewMenu, 0, R.string.view);
		
		if (!((xWriterActivity)getActivity()).isSearchIntent()) {
			// The toggle is titled with the mode it switches to. It is left out during a search,
			// where the list layout is forced.
			int textToggle = this.viewMode == 1 ? R.string.show_thumbnails : R.string.show_list;
			viewMenu.add(groupViewMode, idToggleView, 0, textToggle);
		}
		
		viewMenu.add(groupViewMode, idExport, 0, R.string.export);
		viewMenu.add(groupViewMode, idBackup, 0, R.string.backup);
		
		// folder style submenu
		SubMenu folderStyleMenu = viewMenu.addSubMenu(groupViewMode, idFolderMenu, 0, R.string.folder_style);
		
		// Item ids 0 to defaultPageCount-1 are stored directly in folderStyle when picked.
		for (int i=0;i<PageStyles.defaultPageCount;i++) {
			folderStyleMenu.add(groupFolderStyle, i, 0, FileUtils.getTitleResId(i))
				.setIcon(FileUtils.getColorResId(i));
		}
		
		folderStyleMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		MenuItem viewMenuItem = viewMenu.getItem();
		viewMenuItem.setIcon(R.drawable.ic_menu_view);
		viewMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		
		int groupId = item.getGroupId();
		int itemId = item.getItemId();
		
		// Dispatches on the group first because item ids overlap between groups; every selection
		// is reported as handled by returning true.
		if (groupId == groupMain) {
			
			switch (itemId) {
			case idSearch:
				
				if (!((xWriterActivity)getActivity()).isSearchIntent()) {
										
					// Marks the list for reload, which happens when the search ends and this
					// fragment resumes.
					needsReload = true;
					xWriterActivity act = (xWriterActivity)this.getActivity();
					xWriterActivity.initialized = true;
					
					// store the current file path so we can run the search on the current folder
					String rootPath = ((xWriterApplication)getActivity().getApplication()).rootDir.peek();
					db.setFolderFilter(rootPath);
				
					((xWriterActivity)getActivity()).onSearchRequested();	
				}
			break;
			case idViewMenu:
				
				// menu is about to be opened
				SubMenu submenu = (SubMenu)item.getSubMenu();
				// Retitled each time the submenu opens, because the view mode can change after the
				// menu was built; the item is null during a search since addMenuItems leaves it
				// out.
				MenuItem folderItem = submenu.findItem(idToggleView);
				
				if (folderItem != null) {
					if (this.viewMode == 1) {
						folderItem.setTitle(R.string.show_thumbnails);	
					} else {
						folderItem.setTitle(R.string.show_list);
					}					
				}
				
			break;
			case idPaste:
				
				if (((xWriterApplication)getActivity().getApplication()).isOffline()) {
					((xWriterActivity)getActivity()).showLongToast(R.string.error_too_many_offline_item);
				}
				else if (!isEmpty()) {
					
					// A pending folder move takes priority over clipboard entries. After the move,
					// flushCache clears moveTarget and refreshActivityState asks for a new menu,
					// in which isEmpty decides whether Paste appears.
					if (moveTarget != null) {
						moveFolder(moveTarget);
						this.flushCache();
						this.refreshActivityState();
					} else {
					
					    Clipboard state = ((xWriterApplication)getActivity().getApplication()).getRegistry();
						
						if (state.hasEntries()) {
							
							// Refused when the clipboard flag is set in local mode and the first
							// entry already lives in the current folder; only the first entry's
							// parent is compared.
							if (state.flag && state.isLocalMode() && ((NoteEntry) state.entries.get(0)).parentPath.equals(((xWriterApplication)getActivity().getApplication()).rootDir.peek())) {
								// show disallow copy to same folder error
								((xWriterActivity)getActivity()).showLongToast(R.string.error_move_folder_same);
							} else {
							
								// The task gets this fragment and the clipboard state. Keeping it
								// in loadTask lets a view recreation reattach it and lets
								// onDestroy cancel it.
								this.loadTask = new FileOperationTask(this, state);
								this.loadTask.execute(new Integer[]{0});
							}
						}
					}
				}
			break;
				
			default:
				
			}
			
			
		} else if (groupId == groupNew) {
			
			switch (itemId) {
			case idNewNote:
				
				if (((xWriterApplication)getActivity().getApplication()).isOffline()) {
					// Offline, a new note is refused once the database already holds 3 notes.
					if (db.countNotes() >= 3) {
						((xWriterActivity)getActivity()).showLongToast(R.string.error_too_many_offline_note);
						break;
					}
					else
						this.showNewNoteDialog();
					}
				else
					this.showNewNoteDialog();					
			break;
			case idNewFolder:
				this.showNewFolderDialog();		
			default:
				
			}
			
		} else if (groupId == groupSort) {
			
			// Item ids 0 to 3 are stored as orderBy and match the cases in sortItems; picking the
			// order already in use does nothing.
			if (itemId != ((xWriterActivity)getActivity()).orderBy) {
				((xWriterActivity)getActivity()).orderBy = itemId;
				this.sortItems();
				this.refreshAdapter();
			}
			
		} else if (groupId == groupViewMode) {
			
			switch (itemId) {
			case idToggleView:
				this.toggleViewMode();
				break;
			case idBackup:
				// view > backup
				
				if (((xWriterApplication)getActivity().getApplication()).isOffline()) {
					((xWriterActivity)getActivity()).showLongToast(R.string.error_disallow_backup_offline);
				} else {
					((xWriterActivity)getActivity()).showLongToast(R.string.backup_started);
					((xWriterActivity)getActivity()).startBackup(1, 0);
				}
				
				break;
			case idExport:
				this.showExportDialog();
				break;
			default:
				break;
			}
			
		} else if (groupId == groupFolderStyle) {
			// view > view style menu
			folderStyle = itemId;
			// Only the adapter is notified; the folder and note lists are unchanged, so no reload
			// is needed.
			this.refreshAdapter();
		}
		
		return true;
	}
	
	@Override
	public boolean shouldInterceptBack() {
		// Claims Back while an action mode is open or while rootDir holds more than one path, so
		// that handleBack can close the mode or go up one folder; with one path left the activity
		// handles Back.
		if (((xWriterActivity)this.getActivity()).isSearchIntent()) {
			// search in progress, don't do anything
			return false;
		}
		else if (actionMode != null) {
			return true;
		} else {
			int entryCount = ((xWriterApplication) getActivity().getApplication()).rootDir.size();
			
			if (entryCount > 1) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean handleBack() {
		
		if (((xWriterActivity)this.getActivity()).isSearchIntent()) {
			// search in progress don't do anything
			return false;
		}
		else if (actionMode != null) {
			actionMode.finish();
		 	return true;
		}		
		else if (((xWriterApplication)getActivity().getApplication()).rootDir.pop() != null) {
			// The current folder has been popped off rootDir, so reloading shows the parent folder
			// and sets its path as the subtitle.
			this.updateList();
			this.refreshAdapter();
		 	return true;
		} 

		return false;
	}
	
	@Override
	public void flushCache() {
		// The base cache is cleared first, then the pending folder move, so isEmpty no longer
		// counts the move.
		super.flushCache();
		this.moveTarget = null;
	}
	
	boolean isFolderIndex(int index) {
		// True for positions held by folders: with 3 folders, positions 0 to 2 are folders and
		// position 3 is the first note.
		return index < folders.size();
	}
	
	/*
	 * opens a note in the editor
	 */
	void openNote(long id, boolean isNewNote, String content) {
		
		// Set so that the list picks up edits when this fragment resumes after the editor closes.
		needsReload = true;
		Intent noteIntent = new Intent(getActivity(), NoteActivity.class);
		noteIntent.putExtra("rowId", id);
		noteIntent.putExtra("newNote", isNewNote);

		// The optional content travels under the "password" extra; a null content sends no such
		// extra.
		if (content != null) {
			noteIntent.putExtra("password", content);
		}

		this.startActivity(noteIntent);
	}
	
	void loadPrefs() {
		
        // Read from the "DB" preferences file; the current field values serve as defaults when
        // nothing was saved.
        SharedPreferences prefs = getActivity().getSharedPreferences("DB", 0);
        this.folderStyle = prefs.getInt("FolderStyle", this.folderStyle);
        this.viewMode = prefs.getInt("ViewMode", this.viewMode);
	}
	
	void savePrefs() {

		SharedPreferences.Editor prefs = getActivity().getSharedPreferences("DB", 0).edit();
		prefs.putInt("FolderStyle", this.folderStyle);
		prefs.putInt("ViewMode", this.viewMode);

		// commit writes synchronously before onPause goes on to close the database.
		prefs.commit();
	}
	
	boolean hasSingleSelection() {
		return (this.selected.size() == 1);
	}
	
	int toNoteIndex(int index) {
		// Converts an adapter position to an index in notes: with 2 folders, position 5 gives note
		// 3. Folder positions give negative results.
		return index - folders.size();
	}
	
	boolean hasSelection() {
		return (this.selected.size() > 0);
	}
	
	void loadNotes(Cursor cursor) {
		// Reads each row into a NoteEntry appended to notes and closes the cursor at the end.
		// Columns are read by fixed index, so they must match the queries that produce the cursor.
		cursor.moveToFirst();
	
		while(!cursor.isAfterLast()) {

			String name = cursor.getString(1);
			Long rowId = cursor.getLong(0);
			String path = cursor.getString(2);
			String text = cursor.getString(3);
			String password = cursor.getString(4);
			int pageStyle = cursor.getInt(5);
			int lineStyle = cursor.getInt(6);
			int lineColor = cursor.getInt(8);
			long created = cursor.getLong(14);
			long updated = cursor.getLong(15);
			long synced = cursor.getLong(16);
			
			// CRLF pairs become form feeds, so countLines and the preview cut see one separator
			// per line break.
			String cleanText = text.replace("\r\n", "\f");
			int lines = countLines(cleanText);
			
			final int maxLen = 150;
			
			// The preview never uses more than the first 150 characters.
			String displayText = cleanText.substring(0, Math.min(cleanText.length(), maxLen));
			String trimmedDisplayText = new String(displayText);
			
			int pos = trimmedDisplayText.indexOf("\f");
	
			// With no form feed in the first 150 characters, a preview that fills all 150 gets a
			// trail of ellipsis lines and a shorter one stays as it is. When a form feed is found,
			// the preview is cut at its position and keeps only the first line. An empty note
			// keeps an empty preview.
			if (trimmedDisplayText.length() != 0) {
				if (pos == -1) {
					if (trimmedDisplayText.length() == maxLen) {
						trimmedDisplayText += "...\n...\n...\n...\n...\n...";
					}
				} else {
					trimmedDisplayText = text.substring(0, pos);
				}
			} 
	
			NoteEntry note = new NoteEntry(rowId, path,name,trimmedDisplayText, password, pageStyle, lineStyle,lineColor, created, updated, synced, lines);
			
			this.notes.add(note);
			cursor.moveToNext();
		}

		cursor.close();
	}
	
	void loadFolders(Cursor cursor, String path) {
		
		cursor.moveToFirst();
		// Path depth from split counts: "/a/" splits into 2 parts and its child "/a/b/" into 3, so
		// a direct child has pathCount + 1 parts. The root "/" splits into 0 parts, so the max
		// raises it to 1, and "/b/" with 2 parts then matches.
		int pathCount = Math.max(1, path.split(File.separator).length);
		
		while(!cursor.isAfterLast()) {


			String folderPath = cursor.getString(1);
			
			String parts[] =  folderPath.split(File.separator);
			
			// check if this item is directly under current folder
			if (!folderPath.startsWith(path) || ((pathCount + 1) != parts.length)) {
				// The cursor must advance before continue, or the loop would read the same row
				// again.
				cursor.moveToNext();
				continue;
			}
			
			Long rowId = cursor.getLong(0);
			int editStyle = cursor.getInt(2);
			String password = cursor.getString(3);
			long created = cursor.getLong(4);
			long updated = cursor.getLong(5);
			long accessed = cursor.getLong(6);
			
			FolderEntry folder= new FolderEntry(rowId, folderPath, editStyle, password, created, updated, accessed);
			this.folders.add(folder);
			cursor.moveToNext();
		}
		
		cursor.close();
	}
		
	void refreshAdapter() {
		// adapter is null between setupGrid and applyLayout.
		if (adapter != null) {
			adapter.notifyDataSetChanged();	
		}
	}
	
	void applyLayout() {
		
		// A search uses the list layout whatever viewMode holds. Each call builds a new adapter
		// over the same lists, so switching modes needs no reload.
		if (viewMode == 1 || ((xWriterActivity)getActivity()).isSearchIntent()) {
			
			// convert list view
			int rowHeight = ((xWriterActivity)getActivity()).dpToPx(60);
			// The row height is 60 dp, converted to pixels by the activity.
			adapter = new IconListAdapter(this, rowHeight);
			
			gridView.setColumnWidth(0);
			gridView.setNumColumns(1);
			gridView.setVerticalSpacing(0);
			gridView.setHorizontalSpacing(0);
			gridView.setPadding(0,0,0,0);
			gridView.setGravity(Gravity.TOP | Gravity.LEFT);
			gridView.setAdapter(adapter);	
			
		} else {
			// thumbnail view
			adapter = new ThumbGridAdapter(this);
			
			// The column width of 190 is passed as it is, while the spacing and padding are
			// converted from dp.
			gridView.setColumnWidth(190);
			gridView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			gridView.setNumColumns(GridView.AUTO_FIT);
			gridView.setVerticalSpacing(((xWriterActivity)getActivity()).dpToPx(25));
			gridView.setHorizontalSpacing(((xWriterActivity)getActivity()).dpToPx(15));
			gridView.setPadding(((xWriterActivity)getActivity()).dpToPx(20),((xWriterActivity)getActivity()).dpToPx(20),((xWriterActivity)getActivity()).dpToPx(20),((xWriterActivity)getActivity()).dpToPx(20));
			gridView.setAdapter(adapter);

		}
		
	}
	
	void setupGrid() {

		// Detaches any old adapter; applyLayout sets the new one, so setupGrid must run before it.
		gridView.setAdapter(null);
		adapter = null;

		gridView.setClickable(true);
		// The listeners hold this fragment so that they can reach its lists and selection.
		gridView.setOnScrollListener(new ListScrollListener(this));
		gridView.setOnItemClickListener(new NoteListItemClickListener (this));
		gridView.setOnItemLongClickListener(new NoteListItemLongClickListener(this));
	}
	
	
	void loadCurrentFolder() {
		
		// The selection is cleared too, since its keys are positions in the lists being replaced.
		// Folders load before notes to match the position layout.
		folders.clear();
		notes.clear();
		selected.clear();
		
		String rootPath = ((xWriterApplication)getActivity().getApplication()).rootDir.peek();
		
		// Both queries use the activity's orderBy and the path on top of rootDir; a null cursor
		// leaves that list empty.
		Cursor foldersCursor = db.queryFoldersSorted(((xWriterActivity)getActivity()).orderBy, rootPath);
		
		if (foldersCursor != null) {
			this.loadFolders(foldersCursor, rootPath);
		}

		Cursor cursor = db.queryNotesSorted(((xWriterActivity)getActivity()).orderBy, rootPath);
		
		if (cursor != null) {
			this.loadNotes(cursor);
		}
	}
	
	void loadSearchResults() {
		folders.clear();
		notes.clear();

		String path = ((xWriterApplication)getActivity().getApplication()).rootDir.peek();
		// Results contain only notes, limited by the folder filter to the current path; the query
		// text comes from the SearchManager.QUERY extra of the search intent.
		db.setFolderFilter(path);
		String query = getActivity().getIntent().getStringExtra(SearchManager.QUERY);
		
		Cursor cursor = db.searchNotesByContent(query);

		if (cursor != null) {
			this.loadNotes(cursor);
		}
	}
	
	
	/**
	 * position indexes folders directly, which works because folders take the first adapter
	 * positions.
	 */
	void renameFolder(int position) {

		View renameView = inflater.inflate(R.layout.dialog_name_input, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final EditText nameInput = (EditText) renameView.findViewById(R.id.name_input);

		final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		String titleString = new StringBuilder()
							 .append(getResources().getString(R.string.rename_prefix))
							 .append(" '")
							 .append(folders.get(position).path)
							 .append("'?").toString();
		
		builder.setView(renameView);
		builder.setMessage(titleString);
		
		// The OK listener gets the input field and the position to rename. The focus listener
		// needs the dialog, so builder.show must run first.
		builder.setPositiveButton(R.string.ok, new RenameFolderClickListener(this, imm,
				nameInput, position));

		builder.setNegativeButton(R.string.cancel, new RenameFolderNoOpListener(this));

		final AlertDialog dialog = builder.show();

		nameInput
				.setOnFocusChangeListener(new RenameFolderSoftInputListener(this, dialog));
	
	}
	
	void moveFolder(FolderEntry entry) {
		
		xWriterApplication app = ((xWriterApplication)getActivity().getApplication());
		String path = app.rootDir.peek();
		// The parent is everything before the last occurrence of fileName: for "/a/b/" with
		// fileName "b" this gives "/a/".
		int index = entry.path.lastIndexOf(entry.fileName);
		String parentPath = entry.path.substring(0, index);
		
		if (parentPath.equals(path)) {
			((xWriterActivity)getActivity()).showLongToast(R.string.error_move_folder_same);
			return; 
		}

		// This refuses to move a folder into itself or into one of its own descendants, since the
		// current path would start with the folder's path.
		if (path.startsWith(entry.path)) {
			((xWriterActivity)getActivity()).showLongToast(R.string.error_move_folder_self);
			return;        	
		}

		// The folder keeps its name under the current path: moving "/a/b/" while in "/c/" gives
		// "/c/b/". renameFolder changes the path in the database, and then the list reloads.
		String newFolderPath = new StringBuilder()
					           .append(path)
					           .append(entry.fileName)
					           .append(File.separator).toString();
     
		db.renameFolder(entry.path, newFolderPath);
		
		this.updateList();
		this.refreshAdapter();
		
	}
	
	void updateList() {
		
		// Cleared first, so a pending reload is used up by whichever caller runs this.
		this.needsReload = false;
		
		if (((xWriterActivity)getActivity()).isSearchIntent()) {
			String query = getActivity().getIntent().getStringExtra(SearchManager.QUERY);
			// The subtitle is the query, a dash, the search_in text and the current path.
			String subtitle = new StringBuilder()
				  .append(query).append(" - ")
				  .append(getResources().getString(R.string.search_in))
				  .append(((xWriterApplication)getActivity().getApplication()).rootDir.peek())
				  .toString();
			((xWriterActivity)getActivity()).getSupportActionBar().setSubtitle(subtitle);
			this.loadSearchResults();	
			
		} else {
			this.loadCurrentFolder();
			((xWriterActivity)getActivity()).getSupportActionBar().setSubtitle(((xWriterApplication)getActivity().getApplication()).rootDir.peek());
		}
	}
	
	void sortItems() {
		
		// Used when the sort order is changed from the menu; loads already arrive ordered by the
		// sorted queries.
		switch (((xWriterActivity)getActivity()).orderBy) {
		// Folders and notes are sorted separately, so folders always stay ahead of notes. Any
		// other orderBy leaves the query order.
		case 0:
			Collections.sort(folders, new EntryCreatedDescComparator(this));
			Collections.sort(notes, new ItemCreatedDescComparator(this));
			break;
		case 1:
			Collections.sort(folders, new EntryModifiedDescComparator(this));
			Collections.sort(notes, new ItemModifiedDescComparator(this));
			break;
		case 2:
			Collections.sort(folders, new EntryNameComparator(this));
			Collections.sort(notes, new ItemNameComparator(this));
			break;
		case 3:
			Collections.sort(folders, new EntryPageStyleComparator(this));
			Collections.sort(notes, new ItemPageStyleComparator(this));
			break;
		}
	}
	
	
	void showRenameDialog() {

		View renameView = inflater.inflate(R.layout.dialog_name_input, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final EditText nameInput = (EditText) renameView.findViewById(R.id.name_input);

		final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		// Renames the lowest selected position, since SparseBooleanArray keeps its keys sorted.
		// The selection must be non-empty and that position must hold a note.
		int indexSelected = selected.keyAt(0);
		
		nameInput.setHint(R.string.rename_note_hint);
		
		String titleString = new StringBuilder()
								 .append(getResources().getString(R.string.rename_prefix))
								 .append(" '")
								 .append(notes.get(toNoteIndex(indexSelected)).name)
								 .append("'?").toString();
		
		builder.setView(renameView);
		builder.setMessage(titleString);
		
		builder.setPositiveButton(R.string.ok, new RenameNoteClickListener(this, imm,
				nameInput, indexSelected));

		builder.setNegativeButton(R.string.cancel, new RenameNoteNoOpListener(this));

		final AlertDialog dialog = builder.show();

		nameInput
				.setOnFocusChangeListener(new RenameNoteSoftInputListener(this, dialog));

		// The dismiss listener runs whichever button closed the dialog.
		dialog.setOnDismissListener(new RenameNoteDismissListener(this));
	}
	
	public void confirmDelete(int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// position indexes folders, so only folder positions may be passed; the yes listener gets
		// the same position.
		final FolderEntry item = folders.get(position);

		Resources resources = getResources();
		
		String titleText = new StringBuilder()
			.append(resources.getString(R.string.delete_folder_prefix))
			.append(" '")
			.append(item.path)
			.append("' ")
			.append(resources.getString(R.string.delete_folder_suffix))
			.toString();
		
		// The confirm prompt goes on its own line below the folder message.
		titleText += "\n" + getString(R.string.confirm_continue) + "?";

		builder.setPositiveButton(R.string.yes, new DeleteItemClickListener(this, position));

		builder.setNegativeButton(R.string.no, new DeleteFolderNoOpListener(this));

		builder.setMessage(titleText);
		builder.show();
	}
	
	public void showConfirmDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.delete_selected_confirm));

		builder.setPositiveButton(R.string.yes,
				new DeleteSelectedClickListener(this));

		builder.setNegativeButton(R.string.no, new DeleteNotesNoOpListener(this));

		AlertDialog dialog = builder.show();

		// Runs when the dialog closes by either button or by being dismissed.
		dialog.setOnDismissListener(new ActionModeDismissListener(this));
	}
	
	void showNewFolderDialog() {

		View renameView = inflater.inflate(R.layout.dialog_name_input, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final EditText nameInput = (EditText) renameView.findViewById(R.id.name_input);

		final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		builder.setView(renameView);
		builder.setTitle(R.string.new_folder_title);

		  
		builder.setPositiveButton(R.string.create, new NewFolderClickListener(this, imm,
				nameInput));

		builder.setNegativeButton(R.string.cancel, new NoOpDialogListener(this));

		final AlertDialog dialog = builder.show();

		nameInput.setOnFocusChangeListener(new NewFolderSoftInputListener(this, dialog));
	}

	void showNewNoteDialog() {

		View createView = inflater.inflate(R.layout.dialog_name_input, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final EditText nameInput = (EditText) createView
				.findViewById(R.id.name_input);

		final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		nameInput.setHint(R.string.note_name_hint);
		
		builder.setView(createView);
		builder.setTitle(R.string.new_note_title);

		builder.setPositiveButton(R.string.menu_new, new NewNoteClickListener(this,
				imm, nameInput));

		builder.setNegativeButton(R.string.cancel, new NewNoteNoOpListener(this));

		final AlertDialog dialog = builder.show();

		nameInput.setOnFocusChangeListener(new NewNoteSoftInputListener(this, dialog));
	}
	
	void showUnlockToOpenDialog(int position) {
		
		View unlockView = inflater.inflate(R.layout.dialog_password, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setView(unlockView);

		TextView prompt1 = (TextView) unlockView.findViewById(R.id.password_prompt);
		EditText password = (EditText) unlockView.findViewById(R.id.password);
		EditText password2 = (EditText) unlockView.findViewById(R.id.password_confirm);			
		TextView prompt2 = (TextView) unlockView.findViewById(R.id.password_confirm_prompt);

		// The shared password layout also holds the fields used to set a password; hiding them
		// leaves only password_input for unlocking.
		prompt1.setVisibility(View.GONE);
		password.setVisibility(View.GONE);
		password2.setVisibility(View.GONE);
		prompt2.setVisibility(View.GONE);
		
		final EditText passwordInput = (EditText) unlockView.findViewById(R.id.password_input);

		final InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		builder.setMessage(R.string.enter_password);

		// The listener gets the position of the note to open and the dialog view to read the entry
		// from.
		builder.setPositiveButton(R.string.ok,
				new UnlockToOpenClickListener(this, imm, passwordInput,
						position, unlockView));

		builder.setNegativeButton(R.string.cancel, new UnlockToOpenNoOpListener(this));

		AlertDialog dialog = builder.show();

		passwordInput
				.setOnFocusChangeListener(new UnlockToOpenSoftInputListener(this, dialog));
	
	}
	
	void showUnlockToSelectDialog(int position) {

		View unlockView = inflater.inflate(R.layout.dialog_password, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setView(unlockView);

		TextView prompt1 = (TextView) unlockView.findViewById(R.id.password_prompt);
		EditText password = (EditText) unlockView.findViewById(R.id.password);
		EditText password2 = (EditText) unlockView.findViewById(R.id.password_confirm);			
		TextView prompt2 = (TextView) unlockView.findViewById(R.id.password_confirm_prompt);

		// These fields are hidden as in showUnlockToOpenDialog; this listener gets no
		// InputMethodManager.
		prompt1.setVisibility(View.GONE);
		password.setVisibility(View.GONE);
		password2.setVisibility(View.GONE);
		prompt2.setVisibility(View.GONE);
		
		final EditText passwordInput = (EditText) unlockView.findViewById(R.id.password_input);
		builder.setMessage(R.string.enter_password);

		builder.setPositiveButton(R.string.ok, new UnlockToSelectClickListener(this, position, unlockView));

		builder.setNegativeButton(R.string.cancel, new UnlockToSelectNoOpListener(this));

		AlertDialog dialog = builder.show();

		passwordInput
				.setOnFocusChangeListener(new UnlockToSelectSoftInputListener(this, dialog));
	}
	
	public void showExportDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());

		// Uses the storage path from xWriterActivity when no export path is set, and adds a
		// trailing separator before passing the path to the listener.
		String path = new StringBuilder()
			.append(prefs.getString(getResources().getString(R.string.export_path_key), xWriterActivity.getStoragePath(3, getResources())))
			.append(File.separator)
			.toString();
			
		
		builder.setMessage(R.string.export_confirm);
		builder.setPositiveButton(R.string.yes, new BackupClickListener(this, path));

		builder.setNegativeButton(R.string.no, new ExportNoOpListener(this));

		builder.show();
	}
	
	void toggleViewMode() {
		
		// Only the layout changes; the lists are reused, and savePrefs stores the new mode on
		// pause.
		if (viewMode == 1) {
			viewMode = 0;
		} else {
			viewMode = 1;
		}
		this.applyLayout();
	}
	
	
	String getVersionName() {
		String version = null;
		// Returns null when the package manager cannot find this package.
		try {
			version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return version;
	}
	
	public void refreshActivityState() {
		((xWriterActivity)getActivity()).invalidateMenu();
	}
	
	public boolean isEmpty() {
		Clipboard reg = ((xWriterApplication)getActivity().getApplication()).getRegistry();
		
		// Empty only when no folder move is pending and the clipboard has no entries.
		if (this.moveTarget == null && !reg.hasEntries()) {
			return true;
		}
		
		return false;
	}
	
	void ensureDb() {
		if (db == null) {
			db = new NoteDatabase(this.getActivity());
			db.open();
		}
	}
	
	void closeDb() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
	
	boolean applyToSelected(boolean isLocal) {

		// Collects the notes at the selected positions, skipping indices past the end of notes,
		// and hands them to the clipboard marked local or remote. Returns true only when at least
		// one note was collected, after showing a count such as "2 " followed by the marked text.
		Clipboard reg = ((xWriterApplication)getActivity().getApplication()).getRegistry();
		
		if (reg != null) {
			
			int size = selected.size();
			ArrayList localNotes = new ArrayList();

			for (int i = 0; i < size; i++) {
				
				int index = toNoteIndex(selected.keyAt(i));
				
				if (index < notes.size()) {
					localNotes.add(notes.get( index));
				}
			}
			
			if (localNotes.size() > 0) {
				reg.setLocalEntries(isLocal, localNotes);

				String text = new StringBuilder().append( Integer.toString(localNotes.size())).append(" ")
						.append(isLocal ? this.getResources().getString(R.string.items_marked_local) : this.getResources().getString(R.string.items_marked_remote))
						.toString();
				
				((xWriterActivity)getActivity()).showShortText(text);
				
				return true;
				
			}
		}
		
		return false;
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Retaining the instance keeps the lists and loadTask across recreation, which
	    // onCreateView relies on.
	    this.setHasOptionsMenu(true);
	    this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		
		// inflater is set only by an earlier onCreateView, so a non-null value means this retained
		// fragment has already loaded its lists.
		wasCreated = this.inflater != null ? true : false; 

		if (this.loadTask != null) {
			// A finished task is dropped; a running one is pointed at this fragment so that its
			// results reach the current instance.
			if (this.loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
				this.loadTask = null;
			} else {
				this.loadTask.setFragment(this);
			}
		}

		this.loadPrefs();
		
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.note_list, container, false);
		this.gridView = (GridView)view.findViewById(R.id.grid);
		
		this.setupGrid();
		this.applyLayout();
		
		// The database must be open before updateList queries it.
		this.ensureDb();
		
		if (!wasCreated) {
			this.updateList();
			this.refreshAdapter();
		}
		
		return view;
	}
	
	
	@Override
	  public void onDestroy() {
		super.onDestroy();
		
		if (loadTask != null) {
			// The task is cancelled with interruption allowed, and then the lists are released.
			loadTask.cancel(true);
		}

		notes.clear();
		folders.clear();
		notes = null;
		folders = null;
	  }
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		if (loadTask != null) {
			// Detached so that the task does not touch this fragment while it is paused;
			// onCreateView reattaches it.
			loadTask.clearFragment();
		}

		// Any open selection mode is closed before pausing.
		if (actionMode != null) {
			actionMode.finish();
		}
		
		this.savePrefs();
		// Closes the shared database; onResume reopens it through ensureDb.
		this.closeDb();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		((xWriterActivity)getActivity()).updateTitle();
		
		this.ensureDb();
		
		// Reloads only when needsReload was set, for example after returning from the editor or a
		// search.
		if (needsReload) {
			this.refreshActivityState();
			this.updateList();
			this.refreshAdapter();
		}
		
		
		xWriterApplication app = ((xWriterApplication)getActivity().getApplication());
		BaseEntry appState = app.appState;
		boolean shouldImport = app.restartRequired;

		// run an operation left pending on the application
		if (appState != null && shouldImport) {
			// The flag is reset before the task starts, so the pending operation runs once and not
			// on every resume.
			app.restartRequired = false;
			this.loadTask = new FileOperationTask(this, appState, this.folderStyle);
			this.loadTask.execute(new Integer[]{0});
		}
	}
	
}
