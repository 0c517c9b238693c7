/*
 * Exercises the notes grid: creating a note in the current folder, opening notes with and without
 * a password, surviving recreation, renaming and deleting a selection, and moving or copying notes
 * between folders. Data is seeded straight into the database with seed() before start() launches
 * the app. The UI is then driven through AppDriver taps, long presses, menu picks and dialog
 * answers. Results are read back through NoteListFragment.db and the fragment's notes and folders
 * lists. In query cursors, column 1 holds a note's folder and column 2 its title.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 3, jobs 2 to 5: new note, open (with password), select/rename/delete, move/copy/paste. */
@RunWith(RobolectricTestRunner.class)
public class NotesListTest {
    ActivityController<xWriterActivity> controller;
    xWriterActivity activity;
    NoteListFragment list;
    GridView grid;

    /** Notes and folders put in the app's database before it starts: {title, folder} or {folder}. */
    long[] seed(String[]... rows) {
        NoteDatabase db = AppDriver.openDatabase();
        long[] ids = new long[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // A one-element row is inserted as a folder with style 0, a two-element row as a note.
            // The ids come back in row order, so ids[i] belongs to rows[i].
            ids[i] = rows[i].length == 1 ? db.insertFolder(rows[i][0], 0) : db.insertNote(rows[i][0], rows[i][1]);
        }
        db.close();
        return ids;
    }

    void start() {
        controller = AppDriver.startApp(null);
        activity = controller.get();
        list = AppDriver.content(activity);
        grid = (GridView) list.getView().findViewById(R.id.grid);
        AppDriver.idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /** Selects an item of the selection's action mode: 0 delete, 1 rename, 2 move, 3 copy. */
    void action(int id) {
        list.actionMode.getMenu().performIdentifierAction(id, 0);
        AppDriver.idle();
    }

    /** The list position of the note with this title. */
    int at(String title) {
        for (int i = 0; i < list.notes.size(); i++) {
            // Folders fill the first grid positions and notes follow them, so a note's position is
            // offset by the folder count. -1 means no note has that title.
            if (list.notes.get(i).name.equals(title)) return list.folders.size() + i;
        }
        return -1;
    }

    String folderOf(long id) {
        Cursor c = NoteListFragment.db.queryNote(id);
        // Returns null when the note no longer exists, which is how the delete test detects
        // removed notes.
        String folder = c == null || c.getCount() == 0 ? null : c.getString(1);
        if (c != null) c.close();
        return folder;
    }

    @Test
    public void newNoteIsInsertedInTheCurrentFolderAndOpened() {
        seed(new String[] {"/Work/"});
        start();
        // Position 0 is the seeded folder, so the new note's dialog is answered inside /Work/.
        AppDriver.tap(grid, 0);
        AppDriver.select(activity, 10, 20);
        AppDriver.answer(R.id.name_input, "Shopping", DialogInterface.BUTTON_POSITIVE);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        // The started NoteActivity gets newNote true and the rowId of the inserted row, whose
        // folder and title are then checked.
        assertTrue(intent.getBooleanExtra("newNote", false));
        Cursor c = NoteListFragment.db.queryNote(intent.getLongExtra("rowId", -1));
        assertEquals("Shopping", c.getString(2));
        assertEquals("/Work/", c.getString(1));
        c.close();
    }

    @Test
    public void tapOpensNoteAndAPasswordIsAskedFirst() {
        long[] ids = seed(new String[] {"Diary", "/"}, new String[] {"Plain", "/"});
        NoteDatabase db = AppDriver.openDatabase();
        db.setNotePassword(ids[0], NoteActivity.md5Base64("secret"));
        db.close();
        start();

        AppDriver.tap(grid, at("Plain"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ids[1], intent.getLongExtra("rowId", -1));
        // An unprotected note opens at once, with no "password" extra.
        assertFalse(intent.hasExtra("password"));

        AppDriver.tap(grid, at("Diary"));
        // A wrong password shows wrongPassword and starts nothing. The right one opens the note
        // and passes the typed text as the "password" extra.
        AppDriver.answer(R.id.password_input, "guess", DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.wrongPassword), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppDriver.tap(grid, at("Diary"));
        AppDriver.answer(R.id.password_input, "secret", DialogInterface.BUTTON_POSITIVE);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ids[0], intent.getLongExtra("rowId", -1));
        assertEquals("secret", intent.getStringExtra("password"));
    }

    @Test
    public void rotationKeepsTheNotesListed() {
        seed(new String[] {"Alpha", "/"});
        start();
        // recreate() replaces the activity, so list must be fetched again from the new one before
        // counting.
        activity = controller.recreate().get();
        list = AppDriver.content(activity);
        assertEquals(1, list.notes.size());
    }

    @Test
    public void longPressSelectsNotesToRenameAndDelete() {
        long[] ids = seed(new String[] {"Alpha", "/"}, new String[] {"Beta", "/"}, new String[] {"Gamma", "/"});
        start();

        AppDriver.longPress(grid, at("Alpha"));
        action(1);
        AppDriver.answer(R.id.name_input, "Apple", DialogInterface.BUTTON_POSITIVE);
        // Answering the rename dialog ends the selection's action mode.
        assertNull(list.actionMode);
        Cursor c = NoteListFragment.db.queryNote(ids[0]);
        assertEquals("Apple", c.getString(2));
        c.close();

        AppDriver.longPress(grid, at("Apple"));
        // After a long press starts a selection, a plain tap adds Beta to it. Delete then asks for
        // confirmation before removing both notes, leaving only Gamma.
        AppDriver.tap(grid, at("Beta"));
        action(0);
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        assertNull(folderOf(ids[0]));
        assertNull(folderOf(ids[1]));
        assertEquals("/", folderOf(ids[2]));
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void moveAndCopyPasteIntoAnotherFolderButNotTheSame() {
        AppDriver.runTasksInline();
        long[] ids = seed(new String[] {"/Work/"}, new String[] {"Mr. Smith", "/"}, new String[] {"Beta", "/"}, new String[] {"Beta", "/Work/"});
        start();

        AppDriver.longPress(grid, at("Mr. Smith"));
        action(2);
        AppDriver.select(activity, 14);
        // Pasting into the folder the note came from is refused with error_move_folder_same. After
        // entering Work, the paste succeeds.
        assertEquals(activity.getString(R.string.error_move_folder_same), ShadowToast.getTextOfLatestToast());
        AppDriver.tap(grid, 0);
        AppDriver.select(activity, 14);
        assertEquals("/Work/", folderOf(ids[1]));
        assertTrue(at("Mr. Smith") >= 0); // a title keeps its dots
        // Work now holds its own Beta plus the moved note.
        assertEquals(2, list.notes.size());

        AppDriver.back(activity);
        AppDriver.longPress(grid, at("Beta"));
        action(3);
        AppDriver.tap(grid, 0);
        AppDriver.select(activity, 14);
        // A copy leaves the original in "/". Work, which already held a Beta, now has three notes.
        assertEquals("/", folderOf(ids[2]));
        assertEquals(3, list.notes.size());
        assertTrue(at("Beta(1)") >= 0); // the copy takes the new name, the original keeps its own
        Cursor c = NoteListFragment.db.queryNote(ids[2]);
        assertEquals("Beta", c.getString(2));
        c.close();
    }
}

