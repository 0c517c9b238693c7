package com.solmetec.xwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 3, jobs 8 and 9: search with suggestions, backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class SearchBackupTest {
    /** The notes list as FoldersTest drives it. */
    final FoldersTest app = new FoldersTest();

    @After
    public void leave() {
        app.leave();
    }

    /** Notes "Plan" (alpha) and "Other" in /Work/, "Root" (alpha) at the top; Work entered. */
    void startInWork() {
        NoteDatabase db = new NoteDatabase(RuntimeEnvironment.getApplication()).open();
        db.insertFolder("/Work/", 0);
        db.insertNoteContent("Plan", "alpha beta", "/Work/");
        db.insertNoteContent("Other", "gamma", "/Work/");
        db.insertNoteContent("Root", "alpha", "/");
        db.close();
        app.start();
        app.tap(0);
        assertEquals("/Work/", app.path());
    }

    @Test
    public void searchSuggestsAndListsTheMatchingNotesOfTheFolder() {
        startInWork();
        xWriterActivity.initialized = false;
        app.select(11);
        assertTrue(xWriterActivity.initialized);

        // the search box asks the provider for suggestions as searchable.xml says: only Work's match
        Cursor suggestions = app.activity.getContentResolver().query(
                Uri.parse("content://" + SearchProvider.authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/alp"),
                null, " ?", new String[] {"alp"}, null);
        assertEquals(1, suggestions.getCount());
        assertEquals("Plan", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        suggestions.close();

        // submitting relaunches the activity with ACTION_SEARCH
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "alpha");
        xWriterActivity results = Robolectric.buildActivity(xWriterActivity.class, search).setup().get();
        NoteListFragment list = (NoteListFragment) results.getSupportFragmentManager().findFragmentById(ViewIds.contentFrame);
        assertEquals(1, list.notes.size());
        assertEquals("Plan", list.notes.get(0).name);
        assertEquals("alpha - in /Work/", results.getSupportActionBar().getSubtitle().toString());
    }

    /** The backup folder's files named backup_yyyyMMdd, with the given ending. */
    File[] backups(String ending) {
        String day = FileUtils.formatCurrentTime("yyyyMMdd");
        File dir = new File(xWriterActivity.getStoragePath(3, app.activity.getResources()));
        return dir.listFiles((d, name) -> name.startsWith("backup_" + day) && name.endsWith(ending));
    }

    /** Waits for the notes list's background task and delivers its result. */
    void finishTask(NoteListFragment list) throws Exception {
        for (int i = 0; list.loadTask != null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void exportAndBackupWriteZipsThatTheFileBrowserRestores() throws Exception {
        startInWork();
        app.back();
        app.select(13, 22);
        app.answer(null);
        finishTask(app.list);
        app.select(13, 23);
        finishTask(app.list);
        File[] zips = backups(".zip");
        assertEquals(2, zips.length);
        ZipFile zip = new ZipFile(zips[0]);
        assertTrue(zip.entries().nextElement().getName().endsWith(".xwb"));
        zip.close();

        // the notes are lost; the user unpacks a backup, then taps its .xwb in the file browser
        NoteListFragment.db.deleteFolder("/Work/");
        ZipUtils.unzipFile(zips[0], zips[0].getParentFile());
        app.activity.findViewById(IdRes.storage_option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FileListFragment files = (FileListFragment) app.activity.getSupportFragmentManager().findFragmentById(ViewIds.contentFrame);
        for (String name : new String[] {"xWriter", "backup", backups(".xwb")[0].getName()}) {
            int position = 0;
            while (!files.items.get(position).name.equals(name)) position++;
            files.gridView.performItemClick(null, position, position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        app.answer(null);

        NoteListFragment list = (NoteListFragment) app.activity.getSupportFragmentManager().findFragmentById(ViewIds.contentFrame);
        finishTask(list);
        assertTrue(NoteListFragment.db.folderExists("/Work/"));
        assertEquals(1, list.folders.size());
        app.list = list;
        app.grid = list.gridView;
        app.tap(0);
        assertEquals(2, list.notes.size());
    }
}
