/*
 * Wraps the app's SQLite notes database. open obtains a writable handle from NoteDbHelper, and the
 * other methods then read and write two tables: NOTE rows holding text, style and time stamps, and
 * FOLDER rows holding a folder path and a style. Folders are addressed by path strings, and a note
 * records its folder by storing that path, so prefix matches on the folder column reach a folder
 * and everything beneath it. Query methods return a cursor already on its first row, or null when
 * nothing matched, and callers close it.
 */
package com.solmetec.xwriter;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoteDatabase {

	static final String NOTE_TABLE = "NOTE";
	static final String FOLDER_TABLE = "FOLDER";	  

	static final String KEY_ROWID = "_id";
	static final String KEY_FOLDER = "folder";
	static final String KEY_TITLE = "title";  
	static final String KEY_CONTENT = "content";
	static final String KEY_PASSWORD = "password";
	static final String KEY_PAGE_TEMPLATE = "pageTemplate";
	static final String KEY_FONT = "font";
	static final String KEY_FONT_SIZE = "fontSize";
	static final String KEY_TEXT_COLOR = "textColor";
	static final String KEY_LINE_SPACING = "lineSpacing";
	static final String KEY_PADDING_TOP = "paddingTop";
	static final String KEY_PADDING_BOTTOM = "paddingBottom";
	static final String KEY_PADDING_LEFT = "paddingLeft";
	static final String KEY_PADDING_RIGHT = "paddingRight";
	static final String KEY_DATE_CREATED = "dateCreated";
	static final String KEY_DATE_MODIFIED = "dateModified";
	static final String KEY_DATE_ACCESSED = "dateAccessed";

	static final String KEY_FOLDER_STYLE = "folderStyle";

	/**
	 * Order matters: copyNote reads these columns by position, with folder at 1, title at 2,
	 * content at 3 and the style values at 5 through 13.
	 */
	private static final String[] NOTE_COLUMNS =
			new String[] {KEY_ROWID, KEY_FOLDER, KEY_TITLE, KEY_CONTENT, KEY_PASSWORD, 
			KEY_PAGE_TEMPLATE, KEY_FONT, KEY_FONT_SIZE, KEY_TEXT_COLOR, KEY_LINE_SPACING, 
			KEY_PADDING_TOP, KEY_PADDING_BOTTOM, KEY_PADDING_LEFT, KEY_PADDING_RIGHT, 
			KEY_DATE_CREATED, KEY_DATE_MODIFIED, KEY_DATE_ACCESSED};

	private static final String[] NOTE_SUMMARY_COLUMNS =
			new String[] {KEY_ROWID, KEY_FOLDER, KEY_TITLE, KEY_PASSWORD, KEY_PAGE_TEMPLATE, 
			KEY_DATE_CREATED, KEY_DATE_MODIFIED, KEY_DATE_ACCESSED};

	private static final String[] NOTE_FOLDER_COLUMNS =
			new String[] {KEY_ROWID, KEY_FOLDER};

	private static final String[] FOLDER_COLUMNS =
			new String[] {KEY_ROWID, KEY_FOLDER, KEY_FOLDER_STYLE, KEY_PASSWORD, 
			KEY_DATE_CREATED, KEY_DATE_MODIFIED, KEY_DATE_ACCESSED};

	/**
	 * Columns asked for by the suggestion query; the projection map turns each into its SQL
	 * expression, and the intent data id comes from the row id.
	 */
	private static final String[] SEARCH_COLUMNS =
			new String[] {KEY_ROWID, KEY_TITLE, KEY_CONTENT, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

	/**
	 * Built once at class load and shared by every instance.
	 */
	private static final HashMap SEARCH_PROJECTION_MAP = createSearchProjectionMap();

	/**
	 * Folder prefix that limits findNotesByFolder, searchNotesByContent and searchNoteSuggestions;
	 * it must match the start of a note's folder path.
	 */
	private String folderFilter = new String();

	private NoteDbHelper dbHelper;
	/**
	 * Set by open; every query and write goes through it, so open has to run before any other
	 * call.
	 */
	private SQLiteDatabase database;
	private final Context context; 

	public NoteDatabase(Context ctx){
		this.context = ctx;
	}     

	/**
	 * Passing null makes the later searches throw NullPointerException when they call replace on
	 * the filter.
	 */
	public void setFolderFilter(String folderName) {
		this.folderFilter = folderName;
	}

	/**
	 * Each call builds a new helper and handle; returns this so construction and opening can be
	 * chained.
	 */
	public NoteDatabase open() {
		this.dbHelper = new NoteDbHelper(this.context);
		this.database = this.dbHelper.getWritableDatabase();

		return this;
	}

	/**
	 * Closing the helper closes its database, so open must be called again before any further
	 * query or write.
	 */
	public void close() {
		this.dbHelper.close();
		this.dbHelper = null;
	}

	/**
	 * Matches notes whose folder contains folderName anywhere and also begins with folderFilter.
	 * Single quotes are doubled to keep the text inside the SQL literal, so a'b becomes 'a''b'.
	 */
	public Cursor findNotesByFolder(String folderName) {
		Cursor cursor = this.database.query(false, NOTE_TABLE, NOTE_COLUMNS, 
				KEY_FOLDER +  " LIKE '%" + folderName.replace("'", "''") + "%' and " + KEY_FOLDER +  " LIKE '" + this.folderFilter.replace("'", "''") + "%'", 
				null, null, null, null, null);

		// An empty result is closed here and reported as null, so callers test for null rather
		// than for a row count; a returned cursor is already on its first row.
		if (cursor != null) {
			if (!cursor.moveToFirst())
				cursor.close();
			else
				return cursor;
		}

		return null;
	}

	/**
	 * Substring search of note content, limited to folders starting with folderFilter.
	 */
	public Cursor searchNotesByContent(String text) {
		Cursor cursor = this.database.query(false, NOTE_TABLE, NOTE_COLUMNS, 
				KEY_CONTENT + " LIKE '%" + text.replace("'", "''") + 
				"%' and " + KEY_FOLDER + " LIKE '" + this.folderFilter.replace("'", "''") + "%'", 
				null, null, null, null, null);

		if (cursor != null) {
			if (!cursor.moveToFirst())
				cursor.close();
			else
				return cursor;
		}

		return null;
	}

	/**
	 * Feeds the search suggestion list: through the projection map, the title and content come
	 * back as the suggestion text columns and the row id as the intent data id.
	 */
	public Cursor searchNoteSuggestions(String query) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		builder.setTables(NOTE_TABLE);
		builder.setProjectionMap(SEARCH_PROJECTION_MAP);

		Cursor cursor = builder.query(this.database, SEARCH_COLUMNS, 
				KEY_CONTENT +  " LIKE '%" + query.replace("'", "''") + "%' and " + KEY_FOLDER +  " LIKE '" + this.folderFilter.replace("'", "''") + "%'", 
				null, null, null, null);

		if (cursor != null) {
			if (!cursor.moveToFirst())
				cursor.close();
			else
				return cursor;
		}

		return null;
	}

	// sortField: 1 = modification date, 2 = name, 3 = style, otherwise creation date
	public Cursor queryFoldersSorted(int sortField, String path) {
		String sortOn;
		switch (sortField) {
		case 1:
			sortOn = new String(KEY_DATE_MODIFIED + " DESC");
			break;
		case 2:
			sortOn = new String(KEY_FOLDER + " ASC");
			break;
		case 3:
			sortOn = new String(KEY_FOLDER_STYLE + " ASC");
			break;
		default:
			sortOn = new String(KEY_DATE_CREATED + " DESC");
			break;
		}

		// Prefix match, so path "/a/" returns "/a/" and every folder below it, such as "/a/b/";
		// SQLite LIKE also ignores ASCII case here.
		Cursor cursor = this.database.query(FOLDER_TABLE, FOLDER_COLUMNS, KEY_FOLDER + " LIKE '" + path.replace("'", "''") + "%'", 
				null, null, null, sortOn);

		if (cursor != null) {
			if (!cursor.moveToFirst())
				cursor.close();
			else
				return cursor;
		}

		return null;
	}

	// sortField: 1 = modification date, 2 = title, 3 = page template, otherwise creation date
	public Cursor queryNotesSorted(int sortField, String path) {
		String sortOn;
		switch (sortField) {
		case 1:
			sortOn = new String(KEY_DATE_MODIFIED + " DESC");
			break;
		case 2:
			sortOn = new String(KEY_TITLE + " ASC");
			break;
		case 3:
			sortOn = new String(KEY_PAGE_TEMPLATE + " ASC");
			break;
		default:
			sortOn = new String(KEY_DATE_CREATED + " DESC");
			break;
		}

		// Exact match, unlike queryFoldersSorted, so notes in subfolders of path are not included.
		Cursor cursor = this.database.query(NOTE_TABLE, NOTE_COLUMNS, KEY_FOLDER + "=\'" + path.replace("'", "''") 
				+ "\'", null, null, null, sortOn);

		if (cursor != null) {
			if (!cursor.moveToFirst())
				cursor.close();
			else
				return cursor;
		}

		return null;
	}

	/**
	 * Looks up one folder by primary key and follows the same null-or-first-row contract as the
	 * other queries.
	 */
	public Cursor queryFolder(long rowId) {
		Cursor cursor = this.database.query(true, FOLDER_TABLE, FOLDER_COLUMNS, KEY_ROWID + "=" + rowId, 
				null, null, null, null, null);

		if (cursor != null) {
			if (!cursor.moveToFirst())
				cursor.close();
			else
				return cursor;
		}

		return null;
	}

	/**
	 * Looks up one note by primary key; copyNote relies on this returning a cursor positioned on
	 * that row.
	 */
	public Cursor queryNote(long rowId) {
		Cursor cursor = this.database.query(true, NOTE_TABLE, NOTE_COLUMNS, KEY_ROWID + "=" + rowId, 
				null, null, null, null, null);

		if (cursor != null) {
			if (!cursor.moveToFirst())
				cursor.close();
			else
				return cursor;
		}

		return null;
	}

	/**
	 * Takes the id as text and binds it as a query argument instead of putting it into the clause;
	 * a null id gives null without querying.
	 */
	public Cursor queryNoteById(String rowId) {
		if (rowId == null)
			return null;

		Cursor cursor = this.database.query(true, NOTE_TABLE, NOTE_COLUMNS, KEY_ROWID + "=?", 
				new String[] {rowId}, null, null, null, null);

		if (cursor != null) {
			if (!cursor.moveToFirst())
				cursor.close();
			else
				return cursor;
		}

		return null;
	}

	/**
	 * This setter and the three after it change one column and return true when at least one row
	 * changed, false when no row has rowId.
	 */
	public boolean setNoteTitle(long rowId, String title) {
		ContentValues values = new ContentValues();
		values.put(KEY_TITLE, title);

		return this.database.update(NOTE_TABLE, values, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean setNoteFolder(long rowId, String folderName) {
		ContentValues values = new ContentValues();
		values.put(KEY_FOLDER, folderName);

		return this.database.update(NOTE_TABLE, values, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean setFolderStyle(long rowId, int folderStyle) {
		ContentValues values = new ContentValues();
		values.put(KEY_FOLDER_STYLE, folderStyle);

		return this.database.update(FOLDER_TABLE, values, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean setNotePassword(long rowId, String password) {
		ContentValues values = new ContentValues();
		values.put(KEY_PASSWORD, password);

		return this.database.update(NOTE_TABLE, values, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Stores the current time in milliseconds since the epoch as the access time; the content and
	 * the other dates stay untouched.
	 */
	public boolean touchNote(long rowId) {
		ContentValues values = new ContentValues();
		values.put(KEY_DATE_ACCESSED, System.currentTimeMillis());	

		return this.database.update(NOTE_TABLE, values, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Style columns are always written; the text and the modification time are written only when
	 * touchModTime is true, so a style-only save keeps the stored content and modified date.
	 */
	public boolean updateNoteAttributes(long rowId, String text, boolean touchModTime, EditorAttributes editorAttribs) {
		ContentValues values = new ContentValues();
		long currentTime = System.currentTimeMillis();

		if (touchModTime)
			values.put(KEY_CONTENT, text);

		values.put(KEY_PAGE_TEMPLATE, editorAttribs.pageTemplate);
		values.put(KEY_FONT, editorAttribs.font);
		values.put(KEY_FONT_SIZE, editorAttribs.fontSize);
		values.put(KEY_TEXT_COLOR, editorAttribs.textColor);
		values.put(KEY_LINE_SPACING, editorAttribs.lineSpacing);              
		values.put(KEY_PADDING_TOP, editorAttribs.paddingTop);              
		values.put(KEY_PADDING_BOTTOM, editorAttribs.paddingBottom);              
		values.put(KEY_PADDING_LEFT, editorAttribs.paddingLeft);              
		values.put(KEY_PADDING_RIGHT, editorAttribs.paddingRight);              

		if (touchModTime)
			values.put(KEY_DATE_MODIFIED, currentTime);	

		return this.database.update(NOTE_TABLE, values, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean deleteNote(long rowId) {
		return this.database.delete(NOTE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Creates a note with empty content and password, style from the saved defaults, and identical
	 * created, modified and accessed times. Returns the new row id, or -1 if the insert fails, as
	 * SQLiteDatabase.insert does; a null title fails on the NOT NULL column.
	 */
	public long insertNote(String title, String folderName) {
		ContentValues values = new ContentValues();
		EditorAttributes attribs = readDefaultStyle();
		long currentTime = System.currentTimeMillis();

		values.put(KEY_FOLDER, folderName);
		values.put(KEY_TITLE, title);
		values.put(KEY_CONTENT, "");
		values.put(KEY_PASSWORD, "");
		values.put(KEY_PAGE_TEMPLATE, attribs.pageTemplate);
		values.put(KEY_FONT, attribs.font);
		values.put(KEY_FONT_SIZE, attribs.fontSize);
		values.put(KEY_TEXT_COLOR, attribs.textColor);
		values.put(KEY_LINE_SPACING, attribs.lineSpacing);              
		values.put(KEY_PADDING_TOP, attribs.paddingTop);              
		values.put(KEY_PADDING_BOTTOM, attribs.paddingBottom);              
		values.put(KEY_PADDING_LEFT, attribs.paddingLeft);              
		values.put(KEY_PADDING_RIGHT, attribs.paddingRight);              
		values.put(KEY_DATE_MODIFIED, currentTime);	
		values.put(KEY_DATE_CREATED, currentTime);	
		values.put(KEY_DATE_ACCESSED, currentTime);	

		long rowId = this.database.insert(NOTE_TABLE, null, values);

		return rowId;
	}

	/**
	 * Same as insertNote, except that the content is stored as given.
	 */
	public long insertNoteContent(String title, String content, String folderName) {
		ContentValues values = new ContentValues();
		EditorAttributes attribs = readDefaultStyle();
		long currentTime = System.currentTimeMillis();

		values.put(KEY_FOLDER, folderName);
		values.put(KEY_TITLE, title);
		values.put(KEY_CONTENT, content);
		values.put(KEY_PASSWORD, "");
		values.put(KEY_PAGE_TEMPLATE, attribs.pageTemplate);
		values.put(KEY_FONT, attribs.font);
		values.put(KEY_FONT_SIZE, attribs.fontSize);
		values.put(KEY_TEXT_COLOR, attribs.textColor);
		values.put(KEY_LINE_SPACING, attribs.lineSpacing);              
		values.put(KEY_PADDING_TOP, attribs.paddingTop);              
		values.put(KEY_PADDING_BOTTOM, attribs.paddingBottom);              
		values.put(KEY_PADDING_LEFT, attribs.paddingLeft);              
		values.put(KEY_PADDING_RIGHT, attribs.paddingRight);              
		values.put(KEY_DATE_MODIFIED, currentTime);	
		values.put(KEY_DATE_CREATED, currentTime);	
		values.put(KEY_DATE_ACCESSED, currentTime);	

		long rowId = this.database.insert(NOTE_TABLE, null, values);

		return rowId;
	}

	/**
	 * Unlike the other inserts, it takes the style from editorAttribs instead of from preferences
	 * and stores the given password.
	 */
	public long insertNoteWithPassword(String title, String content, String folderName, String password, EditorAttributes editorAttribs) {
		ContentValues values = new ContentValues();
		long currentTime = System.currentTimeMillis();

		values.put(KEY_FOLDER, folderName);
		values.put(KEY_TITLE, title);
		values.put(KEY_CONTENT, content);
		values.put(KEY_PASSWORD, password);
		values.put(KEY_PAGE_TEMPLATE, editorAttribs.pageTemplate);
		values.put(KEY_FONT, editorAttribs.font);
		values.put(KEY_FONT_SIZE, editorAttribs.fontSize);
		values.put(KEY_TEXT_COLOR, editorAttribs.textColor);
		values.put(KEY_LINE_SPACING, editorAttribs.lineSpacing);              
		values.put(KEY_PADDING_TOP, editorAttribs.paddingTop);              
		values.put(KEY_PADDING_BOTTOM, editorAttribs.paddingBottom);              
		values.put(KEY_PADDING_LEFT, editorAttribs.paddingLeft);              
		values.put(KEY_PADDING_RIGHT, editorAttribs.paddingRight);              
		values.put(KEY_DATE_MODIFIED, currentTime);	
		values.put(KEY_DATE_CREATED, currentTime);	
		values.put(KEY_DATE_ACCESSED, currentTime);	

		long rowId = this.database.insert(NOTE_TABLE, null, values);

		return rowId;
	}

	/**
	 * Returns the new row id or -1 on failure; nothing here stops a second row with the same path,
	 * which folderExists can test for.
	 */
	public long insertFolder(String folderName, int folderStyle) {
		ContentValues values = new ContentValues();
		long currentTime = System.currentTimeMillis();

		values.put(KEY_FOLDER, folderName);
		values.put(KEY_FOLDER_STYLE, folderStyle);
		values.put(KEY_PASSWORD, "");
		values.put(KEY_DATE_CREATED, currentTime);
		values.put(KEY_DATE_MODIFIED, currentTime);	
		values.put(KEY_DATE_ACCESSED, currentTime);	

		long rowId = this.database.insert(FOLDER_TABLE, null, values);

		return rowId;
	}

	/**
	 * Exact comparison of the whole path, which SQLite's default collation makes case-sensitive;
	 * the cursor only tests for a row and is closed on both branches.
	 */
	public boolean folderExists(String folderName) {
		boolean hasFolder = true;

		Cursor cursor = this.database.query(true, FOLDER_TABLE, FOLDER_COLUMNS, KEY_FOLDER + "=\'" + folderName.replace("'", "''") + "\'", 
				null, null, null, null, null);

		if (cursor == null)
			hasFolder = false;
		else {
			if (!cursor.moveToFirst()) {
				hasFolder = false;
				cursor.close();
			}
			else
				cursor.close();
		}

		return hasFolder;
	}

	/**
	 * Rows picked by the prefix match are checked again with startsWith, since LIKE ignores case.
	 * Only the leading oldFolder is rewritten. For example, renaming "/a/" to "/b/" turns "/a/x/a/"
	 * into "/b/x/a/".
	 */
	private void renameFolders(String oldFolder, String newFolder) {
		ContentValues folders = new ContentValues();
		folders.put(KEY_FOLDER, newFolder);

		// Matching ids are gathered first, and the updates run only after the cursor is closed, so
		// no update changes the rows still being read.
		List<IndexedLabel> items = new ArrayList<IndexedLabel>();
		Cursor cursor = this.database.query(FOLDER_TABLE, FOLDER_COLUMNS_ID, 
				KEY_FOLDER +  " LIKE '" + oldFolder.replace("'", "''") + "%'", 
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String item = cursor.getString(1);

			if (item.startsWith(oldFolder))
				items.add(new IndexedLabel(this, cursor.getInt(0), item));

			cursor.moveToNext();
		}   
		cursor.close();

		for (IndexedLabel item : items) {
			folders.clear();
			// substring drops exactly the old prefix's length, so with old "/a/" and new "/z/" the
			// label "/a/b/" becomes "/z/b/".
			folders.put(KEY_FOLDER, newFolder + item.label.substring(oldFolder.length()));
			this.database.update(FOLDER_TABLE, folders, KEY_ROWID + "=" + item.position, null);
		}
	}

	/**
	 * Applies the same prefix rewrite as renameFolders to each note's folder, so notes follow
	 * their renamed folder and its subfolders.
	 */
	private void renameNotes(String oldFolder, String newFolder) {
		ContentValues note = new ContentValues();
		note.put(KEY_FOLDER, newFolder);

		List<IndexedLabel> items = new ArrayList<IndexedLabel>();
		Cursor cursor = this.database.query(NOTE_TABLE, NOTE_FOLDER_COLUMNS, 
				KEY_FOLDER +  " LIKE '" + oldFolder.replace("'", "''") + "%'", 
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String item = cursor.getString(1);

			if (item.startsWith(oldFolder))
				items.add(new IndexedLabel(this, cursor.getInt(0), item));

			cursor.moveToNext();
		}   
		cursor.close();

		for (IndexedLabel item : items) {
			note.clear();
			note.put(KEY_FOLDER, newFolder + item.label.substring(oldFolder.length()));
			this.database.update(NOTE_TABLE, note, KEY_ROWID + "=" + item.position, null);
		}
	}

	/**
	 * Deletes every folder whose path starts with parentFolder, that folder included; the
	 * startsWith check drops LIKE hits that differ only in case, so "/A/" survives deleting "/a/".
	 */
	private void deleteFolders(String parentFolder) {
		List<IndexedLabel> items = new ArrayList<IndexedLabel>();
		Cursor cursor = this.database.query(FOLDER_TABLE, FOLDER_COLUMNS_ID, 
				KEY_FOLDER +  " LIKE '" + parentFolder.replace("'", "''") + "%'", 
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String item = cursor.getString(1);

			if (item.startsWith(parentFolder))
				items.add(new IndexedLabel(this, cursor.getInt(0), item));

			cursor.moveToNext();
		}   
		cursor.close();

		for (IndexedLabel item : items) 
			this.database.delete(FOLDER_TABLE, KEY_ROWID + "=" + item.position, null);
	}

	/**
	 * Same prefix rule as deleteFolders, applied to notes, so notes in subfolders are deleted too.
	 */
	private void deleteNotes(String parentFolder) {
		List<IndexedLabel> items = new ArrayList<IndexedLabel>();
		Cursor cursor = this.database.query(NOTE_TABLE, NOTE_FOLDER_COLUMNS, 
				KEY_FOLDER +  " LIKE '" + parentFolder.replace("'", "''") + "%'", 
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String item = cursor.getString(1);

			if (item.startsWith(parentFolder))
				items.add(new IndexedLabel(this, cursor.getInt(0), item));

			cursor.moveToNext();
		}   
		cursor.close();

		for (IndexedLabel item : items)
			this.database.delete(NOTE_TABLE, KEY_ROWID + "=" + item.position, null);
	}

	/**
	 * Notes are deleted before folders; the result is always true, however many rows were removed.
	 */
	public boolean deleteFolder(String folder) {
		deleteNotes(folder);
		deleteFolders(folder);

		return true;
	}

	/**
	 * Folder rows are renamed before notes; the result is always true, even when no row matched.
	 */
	public boolean renameFolder(String oldFolder, String newFolder) {
		renameFolders(oldFolder, newFolder);
		renameNotes(oldFolder, newFolder);

		return true;
	}

	/**
	 * Counts every note in the table, ignoring folderFilter.
	 */
	public long countNotes() {
		SQLiteStatement statement = this.database.compileStatement("SELECT COUNT(*) FROM " + NOTE_TABLE);
		long count = statement.simpleQueryForLong();
		statement.close();
		return count;
	}

	/**
	 * Keys are the column names a query asks for, and values are the SQL expressions
	 * SQLiteQueryBuilder puts in their place, aliasing title, content and _id to the suggestion
	 * columns.
	 */
	private static HashMap createSearchProjectionMap() {
		HashMap suggests = new HashMap();

		suggests.put(KEY_TITLE, KEY_TITLE + " AS " + SearchManager.SUGGEST_COLUMN_TEXT_1);
		suggests.put(KEY_CONTENT, KEY_CONTENT + " AS " + SearchManager.SUGGEST_COLUMN_TEXT_2);
		suggests.put(KEY_ROWID, KEY_ROWID + " AS " + KEY_ROWID);
		suggests.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, KEY_ROWID + " AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		suggests.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, KEY_ROWID + " AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);

		return suggests;
	}

	/**
	 * Starts from the EditorAttributes defaults and replaces each with its saved preference; font
	 * and fontSize are read from the keys typeFace and textSize. A missing key keeps the default,
	 * so with no textSize saved the size stays 22.
	 */
	EditorAttributes readDefaultStyle() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		EditorAttributes attributes = new EditorAttributes();

		attributes.pageTemplate = preferences.getInt("pageTemplate", attributes.pageTemplate);
		attributes.font = preferences.getInt("typeFace", attributes.font);
		attributes.fontSize = preferences.getInt("textSize", attributes.fontSize);
		attributes.textColor = preferences.getInt("textColor", attributes.textColor);
		attributes.lineSpacing = preferences.getInt("lineSpacing", attributes.lineSpacing);

		attributes.paddingTop = preferences.getInt("paddingTop", attributes.paddingTop);
		attributes.paddingBottom = preferences.getInt("paddingBottom", attributes.paddingBottom);
		attributes.paddingLeft = preferences.getInt("paddingLeft", attributes.paddingLeft);
		attributes.paddingRight = preferences.getInt("paddingRight", attributes.paddingRight);

		return attributes;
	}

	/**
	 * The new row gets fresh dates and an empty password. A null newParentFolder keeps the source
	 * note's folder.
	 * A note that no longer exists gives -1, as a failed insert does.
	 */
	public long copyNote(long rowId, String newParentFolder) {
		ContentValues values = new ContentValues();
		long currentTime = System.currentTimeMillis();

		// queryNote returns the cursor already on the note's single row, so the reads below need
		// no move.
		Cursor cursor = queryNote(rowId);
		if (cursor == null)
			return -1;

		// column indices follow NOTE_COLUMNS
		if (newParentFolder == null) 
			values.put(KEY_FOLDER, cursor.getString(1));
		else
			values.put(KEY_FOLDER, newParentFolder);
		
		values.put(KEY_TITLE, cursor.getString(2));
		values.put(KEY_CONTENT, cursor.getString(3));
		values.put(KEY_PASSWORD, "");
		// Style values are read as text; the INTEGER affinity of these columns turns numeric text
		// back into integers when the row is inserted.
		values.put(KEY_PAGE_TEMPLATE, cursor.getString(5));
		values.put(KEY_FONT, cursor.getString(6));
		values.put(KEY_FONT_SIZE, cursor.getString(7));
		values.put(KEY_TEXT_COLOR, cursor.getString(8));
		values.put(KEY_LINE_SPACING, cursor.getString(9));
		values.put(KEY_PADDING_TOP, cursor.getString(10));
		values.put(KEY_PADDING_BOTTOM, cursor.getString(11));
		values.put(KEY_PADDING_LEFT, cursor.getString(12));
		values.put(KEY_PADDING_RIGHT, cursor.getString(13));
		values.put(KEY_DATE_MODIFIED, currentTime);	
		values.put(KEY_DATE_CREATED, currentTime);	
		values.put(KEY_DATE_ACCESSED, currentTime);

		if (cursor != null)
			cursor.close();
		
		long id = this.database.insert(NOTE_TABLE, null, values);

		return id;
	}

	/**
	 * Row id at index 0 and folder at 1, read by position in renameFolders and deleteFolders.
	 */
	private static final String[] FOLDER_COLUMNS_ID =
			new String[] {KEY_ROWID, KEY_FOLDER};

}
