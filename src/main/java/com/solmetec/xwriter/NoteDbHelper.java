/*
 * Creates and versions the SQLite file behind NoteDatabase. onCreate builds the NOTE table, one
 * row per note with its text, password, style columns and three time stamps, and then the FOLDER
 * table with path, style, password and the same stamps. onUpgrade only adds FOLDER to a version 1
 * file. Column names come from NoteDatabase's constants, so the schema and those queries must
 * change together.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class NoteDbHelper extends SQLiteOpenHelper{

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, passing the stored
	 * version and this one.
	 */
	public static final int NOTE_TABLE_VERSION = 2;
	public static final String NOTE_DATABASE_NAME = "xWriter.db";

	NoteDbHelper(Context context) {
		super(context, NOTE_DATABASE_NAME, null, NOTE_TABLE_VERSION);
	}

	//Override the onCreate method
	@Override
	public void onCreate(SQLiteDatabase db) {
		//Script to create table.
		String sqlCreate = "CREATE TABLE " + NoteDatabase.NOTE_TABLE + " (" 
				+ NoteDatabase.KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NoteDatabase.KEY_FOLDER + " TEXT, "
				+ NoteDatabase.KEY_TITLE + " TEXT NOT NULL, "
				+ NoteDatabase.KEY_CONTENT + " TEXT, "
				+ NoteDatabase.KEY_PASSWORD + " TEXT, "
				+ NoteDatabase.KEY_PAGE_TEMPLATE + " INTEGER, "
				+ NoteDatabase.KEY_FONT + " INTEGER, "
				+ NoteDatabase.KEY_FONT_SIZE + " INTEGER, "
				+ NoteDatabase.KEY_TEXT_COLOR + " INTEGER, "
				+ NoteDatabase.KEY_LINE_SPACING + " INTEGER, "
				+ NoteDatabase.KEY_PADDING_TOP + " INTEGER, "
				+ NoteDatabase.KEY_PADDING_BOTTOM + " INTEGER, "
				+ NoteDatabase.KEY_PADDING_LEFT + " INTEGER, "
				+ NoteDatabase.KEY_PADDING_RIGHT + " INTEGER, "
				+ NoteDatabase.KEY_DATE_CREATED + " INTEGER, "
				+ NoteDatabase.KEY_DATE_MODIFIED + " INTEGER, "
				+ NoteDatabase.KEY_DATE_ACCESSED + " INTEGER"
				+ ");";

		// The title column is NOT NULL, so an insert without a title is rejected and returns -1 to
		// NoteDatabase.
		db.execSQL(sqlCreate);//Execute the query.

		// Notes do not reference folder rows by id; both tables hold the folder path as text in
		// the folder column.
		sqlCreate = "CREATE TABLE " + NoteDatabase.FOLDER_TABLE + " (" 
				+ NoteDatabase.KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NoteDatabase.KEY_FOLDER + " TEXT, "
				+ NoteDatabase.KEY_FOLDER_STYLE + " INTEGER, "
				+ NoteDatabase.KEY_PASSWORD + " TEXT, "
				+ NoteDatabase.KEY_DATE_CREATED + " INTEGER, "
				+ NoteDatabase.KEY_DATE_MODIFIED + " INTEGER, "
				+ NoteDatabase.KEY_DATE_ACCESSED + " INTEGER"
				+ ");";

		db.execSQL(sqlCreate);//Execute the query.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from 1 to 2 is handled; any other pair of versions leaves the schema as it
		// is.
		if ((oldVersion == 1) && (newVersion == 2)) {
			String sqlCreate = "CREATE TABLE " + NoteDatabase.FOLDER_TABLE + " (" 
					+ NoteDatabase.KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ NoteDatabase.KEY_FOLDER + " TEXT, "
					+ NoteDatabase.KEY_FOLDER_STYLE + " INTEGER, "
					+ NoteDatabase.KEY_PASSWORD + " TEXT, "
					+ NoteDatabase.KEY_DATE_CREATED + " INTEGER, "
					+ NoteDatabase.KEY_DATE_MODIFIED + " INTEGER, "
					+ NoteDatabase.KEY_DATE_ACCESSED + " INTEGER"
					+ ");";

			db.execSQL(sqlCreate);//Execute the query.
		}
	}
}
