/*
 * Matches each URI against a fixed table and hands note and suggestion searches to the database in
 * NoteListFragment.db. query returns null until xWriterActivity.initialized is set. The list path
 * and the suggestion path both take their search text from selectionArgs[0]. insert, update and
 * delete always throw, and getType gives a MIME type for each of the four URI kinds.
 */
package com.solmetec.xwriter;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Read-only content provider serving note lookups and search suggestions.
 */
public class SearchProvider extends ContentProvider {
	public static String authority = "com.solmetec.xwriter.SearchProvider";
	public static final Uri noteContentUri = Uri.parse("content://"
			+ authority + "/note");

	String logTag = "SearchProvider";

	/**
	 * Static initialisers run in textual order, and authority is not a compile-time constant. This
	 * field must therefore stay declared after authority, or the matcher would be built with a
	 * null authority.
	 */
	private static final UriMatcher uriMatcher = buildUriMatcher();

	private static final int NOTES = 0;
	private static final int NOTES_BY_ID = 1;
	private static final int SEARCH_SUGGEST = 2;
	private static final int REFRESH_SHORTCUT = 3;

	private static UriMatcher buildUriMatcher() {
		// "note" with no further segment maps to the list case; "note/#" accepts only a numeric
		// last segment.
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// to get definitions...
		matcher.addURI(authority, "note", NOTES);
		// to get a note from the id...
		matcher.addURI(authority, "note/#", NOTES_BY_ID);

		// to get suggestions...
		matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY,
				SEARCH_SUGGEST);
		matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
				SEARCH_SUGGEST);

		// refresh shortcut
		matcher.addURI(authority,
				SearchManager.SUGGEST_URI_PATH_SHORTCUT,
				REFRESH_SHORTCUT);
		// Shortcut refreshes match with or without a trailing segment.
		matcher.addURI(authority,
				SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*",
				REFRESH_SHORTCUT);
		return matcher;
	}

	private Cursor queryNoteById(Uri url) {
		String rowID = url.getLastPathSegment();
		Cursor c = NoteListFragment.db.queryNoteById(rowID);
		return c;
	}

	private Cursor querySuggestions(String query) {

		Cursor c;
		c = NoteListFragment.db.searchNoteSuggestions(query);
		return c;
	}

	private Cursor queryShortcut(Uri url) {
		// No shortcut data is served, so REFRESH_SHORTCUT queries get a null cursor.
		return null;
	}

	private Cursor queryNotes(String rowId) {

		// Runs the same suggestion search as SEARCH_SUGGEST, with the given text as the search
		// term.
		Cursor c = NoteListFragment.db.searchNoteSuggestions(rowId);
		return c;

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case NOTES:
			return "vnd.android.cursor.dir/vnd.solmetec.xwriter";
		case NOTES_BY_ID:
			return "vnd.android.cursor.item/vnd.solmetec.xwriter";
		case SEARCH_SUGGEST:
			return "vnd.android.cursor.dir/vnd.android.search.suggest";
		case REFRESH_SHORTCUT:
			return "vnd.android.cursor.item/vnd.android.search.suggest";
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (!xWriterActivity.initialized) {
			return null;
		}
		int urimatch = uriMatcher.match(uri);

		Cursor c = null;

		switch (urimatch) {

		case NOTES:
			// Only the first selection argument is read, so an empty array fails on the index.
			if (selectionArgs == null) {
				throw new IllegalArgumentException(
						"selectionArgs must be provided for the Uri: " + uri);
			}

			c = queryNotes(selectionArgs[0]);
			break;

		case NOTES_BY_ID:
			c = queryNoteById(uri);
			break;

		case SEARCH_SUGGEST:

			if (selectionArgs == null) {
				throw new IllegalArgumentException(
						"selectionArgs must be provided for the Uri: " + uri);
			}

			c = querySuggestions(selectionArgs[0]);
			break;

		case REFRESH_SHORTCUT:

			c = queryShortcut(uri);

			break;

		default:

			throw new IllegalArgumentException("Unknown Uri: " + uri);

		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
