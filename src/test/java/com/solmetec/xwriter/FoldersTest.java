package com.solmetec.xwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.PopupMenu;

import com.solmetec.xwriter.a.IconCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3, jobs 6 and 7: folders, sort, view mode, folder style and the icon cache. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    xWriterActivity activity;
    NoteListFragment list;
    GridView grid;

    ActivityController<xWriterActivity> controller;

    void start() {
        // a notes list left open by an earlier test holds the static database of another data dir
        if (NoteListFragment.db != null) {
            NoteListFragment.db.close();
            NoteListFragment.db = null;
        }
        controller = Robolectric.buildActivity(xWriterActivity.class).setup();
        activity = controller.get();
        list = (NoteListFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.contentFrame);
        grid = (GridView) list.getView().findViewById(ViewIds.grid);
    }

    /** Leaves as the user does: the notes list closes the shared database on pause. */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    /** Builds the options menu as the action bar does and selects the item at the given ids. */
    void select(int... ids) {
        Menu menu = new PopupMenu(activity, grid).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        android.view.MenuItem item = menu.findItem(ids[0]);
        for (int i = 1; i < ids.length; i++) {
            item = item.getSubMenu().findItem(ids[i]);
        }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the latest dialog's name field and presses its positive button. */
    void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(ViewIds.name_input)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void newFolder(String name) {
        select(10, 21);
        answer(name);
    }

    void tap(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void longPress(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String path() {
        return ((xWriterApplication) activity.getApplication()).rootDir.peek();
    }

    /** Notes stored directly in the folder. */
    int notesIn(String folder) {
        Cursor cursor = NoteListFragment.db.queryNotesSorted(0, folder);
        int n = cursor == null ? 0 : cursor.getCount();
        if (cursor != null) cursor.close();
        return n;
    }

    @Test
    public void newFolderRefusesEmptySlashAndLongNames() {
        start();
        newFolder("");
        assertEquals(activity.getString(StringIds.invalidName), ShadowToast.getTextOfLatestToast());
        newFolder("a/b");
        assertEquals(activity.getString(StringIds.invalidName), ShadowToast.getTextOfLatestToast());
        newFolder("x123456789x123456789x123456789x123456789x123456789x1234567890");
        assertEquals(activity.getString(StringIds.nameTooLong), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.folders.size());
    }

    @Test
    public void foldersAreCreatedEnteredRenamedMovedStyledAndDeleted() {
        start();
        newFolder("Work");
        newFolder("Home");
        assertTrue(NoteListFragment.db.folderExists("/Work/"));
        assertEquals(2, grid.getAdapter().getCount());

        // enter Home, the subtitle shows the path; Back goes up again
        int home = list.folders.get(0).fileName.equals("Home") ? 0 : 1;
        tap(home);
        assertEquals("/Home/", path());
        assertEquals("/Home/", activity.getSupportActionBar().getSubtitle());
        NoteListFragment.db.insertNote("Letter", "/Home/");
        back();
        assertEquals("/", path());
        assertEquals("/", activity.getSupportActionBar().getSubtitle());

        // rename Home to House: the note goes along
        home = list.folders.get(0).fileName.equals("Home") ? 0 : 1;
        longPress(home);
        list.actionMode.getMenu().performIdentifierAction(1, 0);
        answer("House");
        assertTrue(NoteListFragment.db.folderExists("/House/"));
        assertEquals(1, notesIn("/House/"));

        // move House, enter Work, Paste
        int house = list.folders.get(0).fileName.equals("House") ? 0 : 1;
        longPress(house);
        list.actionMode.getMenu().performIdentifierAction(2, 0);
        tap(1 - house);
        assertEquals("/Work/", path());
        select(14);
        assertTrue(NoteListFragment.db.folderExists("/Work/House/"));
        assertEquals(1, notesIn("/Work/House/"));
        assertEquals(1, list.folders.size());

        // page style 2 on the moved folder
        longPress(0);
        list.actionMode.getMenu().findItem(4).getSubMenu().performIdentifierAction(2, 0);
        Cursor folder = NoteListFragment.db.queryFolder(list.folders.get(0).modified); // the row id
        assertEquals(2, folder.getInt(2));
        folder.close();

        // delete Work from the top, with the folder and note under it
        back();
        longPress(0);
        list.actionMode.getMenu().performIdentifierAction(0, 0);
        answer(null);
        assertFalse(NoteListFragment.db.folderExists("/Work/House/"));
        assertEquals(0, notesIn("/Work/House/"));
        assertEquals(0, list.folders.size());
    }

    /** The date line of the grid's item at position, as its adapter draws it. */
    String subtitle(int position) {
        View item = grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.findViewById(IdRes.subtitle)).getText().toString();
    }

    String names() {
        StringBuilder b = new StringBuilder();
        for (NoteEntry n : list.notes) b.append(n.name);
        return b.toString();
    }

    @Test
    public void theFourSortItemsOrderNotesAndPickTheDateShown() throws Exception {
        // created b, a, c; b modified last; page styles a 0, c 1, b 2
        NoteDatabase db = new NoteDatabase(RuntimeEnvironment.getApplication()).open();
        EditorAttributes style = new EditorAttributes();
        long b = db.insertNote("b", "/");
        Thread.sleep(5);
        db.insertNote("a", "/");
        Thread.sleep(5);
        style.pageTemplate = 1;
        db.updateNoteAttributes(db.insertNote("c", "/"), "", false, style);
        Thread.sleep(5);
        style.pageTemplate = 2;
        db.updateNoteAttributes(b, "text", true, style);
        db.close();
        start();

        assertEquals("bca", names()); // modified, the default
        NoteEntry noteB = list.notes.get(0);
        assertEquals(noteB.getFormattedModifiedDate(), subtitle(0));
        select(12, 0);
        assertEquals("cab", names());
        assertEquals(noteB.getFormattedCreatedDate(), subtitle(2));
        select(12, 2);
        assertEquals("abc", names());
        select(12, 3);
        assertEquals("acb", names());
        select(12, 1);
        assertEquals("bca", names());
    }

    @Test
    public void listViewAndFolderStyleShowIconsThroughTheIconCache() throws Exception {
        NoteDatabase db = new NoteDatabase(RuntimeEnvironment.getApplication()).open();
        db.insertNote("plain", "/");
        db.close();
        start();
        select(13, 15, 3);
        newFolder("Styled");
        assertTrue(NoteListFragment.db.folderExists("/Styled/"));
        assertEquals(3, list.folders.get(0).type);

        IconCache cache = ((xWriterApplication) activity.getApplication()).iconCache;
        String noteKey = String.valueOf(FileUtils.getDefaultResId(0));
        assertNull(cache.get(noteKey));

        select(13, 24);
        assertTrue(grid.getAdapter() instanceof IconListAdapter);
        ImageView folderIcon = (ImageView) grid.getChildAt(0).findViewById(IdRes.icon);
        assertSame(cache.get(String.valueOf(FileUtils.getColorResId(3))), folderIcon.getDrawable());

        // the note's icon was not cached: a BitmapWorkerTask loads it, caches it and shows it
        ImageView noteIcon = (ImageView) grid.getChildAt(1).findViewById(IdRes.icon);
        for (int i = 0; cache.get(noteKey) == null || noteIcon.getDrawable() != cache.get(noteKey); i++) {
            assertTrue(i < 500);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
