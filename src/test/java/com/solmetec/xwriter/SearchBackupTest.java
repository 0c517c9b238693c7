/*
 * Drives the notes app under Robolectric through search, and through backup and restore. Each test
 * begins with startInWork, which seeds /Work/ with two notes and the top of the list with one,
 * starts the app through the shared FoldersTest and enters Work. leave() runs after each test. The
 * backup test finds today's backup files by name, unpacks one and restores it by tapping through
 * the file browser.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.content.DialogInterface;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 3, jobs 8 and 9: search with suggestions, backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class SearchBackupTest {
    /** The notes list as FoldersTest drives it. */
    final FoldersTest app = new FoldersTest();

    @After
    public void leave() {
        // Runs after every test, whether it passed or failed.
        app.leave();
    }

    /** Notes "Plan" (alpha) and "Other" in /Work/, "Root" (alpha) at the top; Work entered. */
    void startInWork() {
        NoteDatabase db = AppDriver.openDatabase();
        db.insertFolder("/Work/", 0);
        db.insertNoteContent("Plan", "alpha beta", "/Work/");
        db.insertNoteContent("Other", "gamma", "/Work/");
        db.insertNoteContent("Root", "alpha", "/");
        // The rows are written and the database closed before app.start(), so the app finds them
        // when it first loads.
        db.close();
        app.start();
        // Position 0 must be the Work folder; the assert below fails otherwise.
        AppDriver.tap(app.grid, 0);
        assertEquals("/Work/", app.path());
    }

    @Test
    public void searchSuggestsAndListsTheMatchingNotesOfTheFolder() {
        startInWork();
        // Cleared first, so the assert after the menu selection shows that selecting item 11 set
        // it again.
        xWriterActivity.initialized = false;
        AppDriver.select(app.activity, 11);
        assertTrue(xWriterActivity.initialized);

        // the search box asks the provider for suggestions as searchable.xml says: only Work's match
        Cursor suggestions = app.activity.getContentResolver().query(
                Uri.parse("content://" + SearchProvider.authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/alp"),
                null, " ?", new String[] {"alp"}, null);
        // Of the three notes, Plan and Root hold text starting with alp, but Root lies outside
        // /Work/ and Other does not match, so there is one row.
        assertEquals(1, suggestions.getCount());
        assertEquals("Plan", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        suggestions.close();

        // submitting relaunches the activity with ACTION_SEARCH
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "alpha");
        xWriterActivity results = AppDriver.startApp(search).get();
        NoteListFragment list = AppDriver.content(results);
        // The same filter applies on submit: only Plan holds alpha inside /Work/, and the subtitle
        // names both the query and the folder.
        assertEquals(1, list.notes.size());
        assertEquals("Plan", list.notes.get(0).name);
        assertEquals("alpha - in /Work/", results.getSupportActionBar().getSubtitle().toString());
    }

    /** The backup folder's files named backup_yyyyMMdd, with the given ending. */
    File[] backups(String ending) {
        String day = FileUtils.formatCurrentTime("yyyyMMdd");
        File dir = new File(xWriterActivity.getStoragePath(3, app.activity.getResources()));
        // Only files dated today match; the ending tells the .zip archives apart from an unpacked
        // .xwb.
        return dir.listFiles((d, name) -> name.startsWith("backup_" + day) && name.endsWith(ending));
    }

    /** Waits for the notes list's background task and delivers its result. */
    void finishTask(NoteListFragment list) throws Exception {
        AppDriver.until(() -> list.loadTask == null);
    }

    @Test
    public void exportAndBackupWriteZipsThatTheFileBrowserRestores() throws Exception {
        startInWork();
        AppDriver.back(app.activity);
        // Menu 13 then 22 opens a dialog that the positive press confirms; 13 then 23 needs none.
        // Each task is waited for before the next step.
        AppDriver.select(app.activity, 13, 22);
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        finishTask(app.list);
        AppDriver.select(app.activity, 13, 23);
        finishTask(app.list);
        File[] zips = backups(".zip");
        // One zip from each action, both dated today.
        assertEquals(2, zips.length);
        ZipFile zip = new ZipFile(zips[0]);
        assertTrue(zip.entries().nextElement().getName().endsWith(".xwb"));
        zip.close();

        // the notes are lost; the user unpacks a backup, then taps its .xwb in the file browser
        NoteListFragment.db.deleteFolder("/Work/");
        // Unpacking beside the zip puts the .xwb in the same backup folder, where backups(".xwb")
        // finds it for the walk below.
        ZipUtils.unzipFile(zips[0], zips[0].getParentFile());
        FileListFragment files = AppDriver.slideTo(app.activity, R.id.storage_option);
        // Taps through the browser by name, from xWriter into backup and then the unpacked .xwb,
        // searching the listed items afresh at each level.
        for (String name : new String[] {"xWriter", "backup", backups(".xwb")[0].getName()}) {
            int position = 0;
            while (!files.items.get(position).name.equals(name)) position++;
            AppDriver.tap(files.gridView, position);
        }
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);

        NoteListFragment list = AppDriver.content(app.activity);
        finishTask(list);
        // Work was deleted above, so its return and its two notes show that the backup held them.
        assertTrue(NoteListFragment.db.folderExists("/Work/"));
        assertEquals(1, list.folders.size());
        AppDriver.tap(list.gridView, 0);
        assertEquals(2, list.notes.size());
    }
}
