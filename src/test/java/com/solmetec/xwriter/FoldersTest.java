/*
 * Drives the real notes list under Robolectric to check folder handling, sorting, view mode and
 * the shared icon cache. Each test seeds the database either before the app starts or through the
 * UI. It then works the grid, menus and dialogs through AppDriver and checks the result in the
 * static NoteListFragment.db and in the fragment's folders and notes lists. start() must run
 * before any other helper, because the helpers read activity, list and grid. The @After method
 * tears down whichever controller start() assigned last.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetec.xwriter.a.IconCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 3, jobs 6 and 7: folders, sort, view mode, folder style and the icon cache. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    xWriterActivity activity;
    NoteListFragment list;
    GridView grid;

    ActivityController<xWriterActivity> controller;

    void start() {
        controller = AppDriver.startApp(null);
        activity = controller.get();
        list = AppDriver.content(activity);
        grid = (GridView) list.getView().findViewById(R.id.grid);
    }

    /** Leaves as the user does: the notes list closes the shared database on pause. */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    /** Types into the latest dialog's name field and presses its positive button. */
    void answer(String text) {
        AppDriver.answer(R.id.name_input, text, DialogInterface.BUTTON_POSITIVE);
    }

    void newFolder(String name) {
        // Picks the menu entries 10 and then 21, which open the name dialog that the answer call
        // fills in.
        AppDriver.select(activity, 10, 21);
        answer(name);
    }

    String path() {
        // Reads the top of the application's rootDir, the folder the list currently shows. Root is
        // "/" and a subfolder is "/Home/".
        return ((xWriterApplication) activity.getApplication()).rootDir.peek();
    }

    /** Notes stored directly in the folder. */
    int notesIn(String folder) {
        // The 0 is passed as the query's first argument. A null cursor counts as zero notes, so a
        // folder that is gone reads as empty.
        Cursor cursor = NoteListFragment.db.queryNotesSorted(0, folder);
        int n = cursor == null ? 0 : cursor.getCount();
        if (cursor != null) cursor.close();
        return n;
    }

    @Test
    public void newFolderRefusesEmptySlashAndLongNames() {
        start();
        // Empty and slash-containing names show invalidName. The third name is 61 characters (five
        // "x123456789" blocks plus "x1234567890") and shows nameTooLong instead. The final size
        // check proves none of the three was stored.
        newFolder("");
        assertEquals(activity.getString(R.string.invalidName), ShadowToast.getTextOfLatestToast());
        newFolder("a/b");
        assertEquals(activity.getString(R.string.invalidName), ShadowToast.getTextOfLatestToast());
        newFolder("x123456789x123456789x123456789x123456789x123456789x1234567890");
        assertEquals(activity.getString(R.string.nameTooLong), ShadowToast.getTextOfLatestToast());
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
        AppDriver.tap(grid, home);
        assertEquals("/Home/", path());
        assertEquals("/Home/", activity.getSupportActionBar().getSubtitle());
        NoteListFragment.db.insertNote("Letter", "/Home/");
        AppDriver.back(activity);
        assertEquals("/", path());
        assertEquals("/", activity.getSupportActionBar().getSubtitle());

        // rename Home to House: the note goes along
        home = list.folders.get(0).fileName.equals("Home") ? 0 : 1;
        AppDriver.longPress(grid, home);
        // Action item 1 is rename. It prompts for a name, and the note inserted into /Home/ must
        // follow the folder to /House/.
        list.actionMode.getMenu().performIdentifierAction(1, 0);
        answer("House");
        assertTrue(NoteListFragment.db.folderExists("/House/"));
        assertEquals(1, notesIn("/House/"));

        // move House, enter Work, Paste
        int house = list.folders.get(0).fileName.equals("House") ? 0 : 1;
        AppDriver.longPress(grid, house);
        // Action item 2 marks the folder for moving. Tapping 1 - house enters the other folder,
        // Work, and menu item 14 pastes there.
        list.actionMode.getMenu().performIdentifierAction(2, 0);
        AppDriver.tap(grid, 1 - house);
        assertEquals("/Work/", path());
        AppDriver.select(activity, 14);
        assertTrue(NoteListFragment.db.folderExists("/Work/House/"));
        assertEquals(1, notesIn("/Work/House/"));
        // Inside /Work/ the grid shows only House now. The note moved with it and now lives under
        // /Work/House/.
        assertEquals(1, list.folders.size());

        // page style 2 on the moved folder
        AppDriver.longPress(grid, 0);
        // Item 4's submenu chooses a page style. Column 2 of the folder row must then hold 2.
        list.actionMode.getMenu().findItem(4).getSubMenu().performIdentifierAction(2, 0);
        Cursor folder = NoteListFragment.db.queryFolder(list.folders.get(0).id);
        assertEquals(2, folder.getInt(2));
        folder.close();

        // delete Work from the top, with the folder and note under it
        AppDriver.back(activity);
        AppDriver.longPress(grid, 0);
        // Action item 0 deletes. The null answer just presses the positive button. Both the nested
        // folder and its note must vanish, leaving root empty.
        list.actionMode.getMenu().performIdentifierAction(0, 0);
        answer(null);
        assertFalse(NoteListFragment.db.folderExists("/Work/House/"));
        assertEquals(0, notesIn("/Work/House/"));
        assertEquals(0, list.folders.size());
    }

    int folderAt(String name) {
        for (int i = 0; i < list.folders.size(); i++) {
            if (list.folders.get(i).fileName.equals(name)) return i;
        }
        return -1;
    }

    @Test
    public void renameAndDeleteTouchOnlyTheFolderAndWhatIsUnderIt() {
        NoteDatabase db = AppDriver.openDatabase();
        // The folders are chosen so that "/a/" appears twice in "/a/x/a/" and "/A/" differs only
        // in case. Renaming or deleting "a" may therefore touch only the leading "/a/" prefix,
        // case-sensitively.
        for (String f : new String[] {"/a/", "/a/x/", "/a/x/a/", "/A/", "/A/a/"}) db.insertFolder(f, 0);
        db.insertNote("deep", "/a/x/a/");
        db.insertNote("other", "/A/a/");
        db.close();
        start();

        AppDriver.longPress(grid, folderAt("a"));
        list.actionMode.getMenu().performIdentifierAction(1, 0);
        answer("b");
        // Only the first segment changed: /a/x/a/ became /b/x/a/, not /b/x/b/, and /A/a/ kept its
        // note.
        assertTrue(NoteListFragment.db.folderExists("/b/x/a/"));
        assertEquals(1, notesIn("/b/x/a/"));
        assertTrue(NoteListFragment.db.folderExists("/A/a/"));
        assertEquals(1, notesIn("/A/a/"));

        AppDriver.longPress(grid, folderAt("b"));
        list.actionMode.getMenu().performIdentifierAction(1, 0);
        answer("a");
        // Renaming back to "a" and then deleting it removes the whole /a/ tree but leaves the /A/
        // tree and its note.
        AppDriver.longPress(grid, folderAt("a"));
        list.actionMode.getMenu().performIdentifierAction(0, 0);
        answer(null);
        assertFalse(NoteListFragment.db.folderExists("/a/x/a/"));
        assertTrue(NoteListFragment.db.folderExists("/A/a/"));
        assertEquals(1, notesIn("/A/a/"));
    }

    /** The date line of the grid's item at position, as its adapter draws it. */
    String subtitle(int position) {
        View item = grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.findViewById(R.id.subtitle)).getText().toString();
    }

    String names() {
        StringBuilder b = new StringBuilder();
        // Concatenates the titles in list order, so "bca" means b, then c, then a.
        for (NoteEntry n : list.notes) b.append(n.name);
        return b.toString();
    }

    @Test
    public void theFourSortItemsOrderNotesAndPickTheDateShown() throws Exception {
        // created b, a, c; b modified last; page styles a 0, c 1, b 2
        NoteDatabase db = AppDriver.openDatabase();
        EditorAttributes style = new EditorAttributes();
        long b = db.insertNote("b", "/");
        // The short sleeps give each insert and update a distinct timestamp, so the created and
        // modified orders are certain.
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

        // b was changed last, then c's attributes, then a, giving "bca". Under the modified order
        // the item shows the modified date.
        assertEquals("bca", names()); // modified, the default
        NoteEntry noteB = list.notes.get(0);
        assertEquals(noteB.getFormattedModifiedDate(), subtitle(0));
        // Sort item 0 orders by creation, newest first: c, a, b. b now sits last and shows its
        // created date.
        AppDriver.select(activity, 12, 0);
        assertEquals("cab", names());
        assertEquals(noteB.getFormattedCreatedDate(), subtitle(2));
        // Item 2 orders by name, "abc". Item 3 orders by page style: a 0, c 1, b 2, giving "acb".
        // Item 1 returns to the modified order.
        AppDriver.select(activity, 12, 2);
        assertEquals("abc", names());
        // A full teardown and a fresh start show that the chosen sort is kept and used for the
        // first listing.
        controller.pause().stop().destroy(); // the saved sort lists first on the next start
        start();
        assertEquals("abc", names());
        AppDriver.select(activity, 12, 3);
        assertEquals("acb", names());
        AppDriver.select(activity, 12, 1);
        assertEquals("bca", names());
    }

    @Test
    public void listViewAndFolderStyleShowIconsThroughTheIconCache() throws Exception {
        NoteDatabase db = AppDriver.openDatabase();
        db.setNotePassword(db.insertNote("locked", "/"), NoteActivity.md5Base64("pw"));
        Thread.sleep(5);
        db.insertNote("plain", "/");
        db.close();
        start();
        IconCache cache = ((xWriterApplication) activity.getApplication()).iconCache;
        // "plain" was inserted later and is listed first, so position 1 is the password-protected
        // note.
        View locked = grid.getAdapter().getView(1, null, grid); // thumbnail view, "plain" first
        assertNotNull(locked.findViewById(R.id.thumb).getBackground());
        // The thumbnail background must be the very object held in the cache under the resource
        // id's string, not just an equal drawable.
        assertSame(cache.get(String.valueOf(R.drawable.noteWithContentThumb)), locked.findViewById(R.id.thumb).getBackground());
        // Menu 13, 15, 3 sets the folder style that new folders get, so "Styled" is created with
        // style 3.
        AppDriver.select(activity, 13, 15, 3);
        newFolder("Styled");
        assertTrue(NoteListFragment.db.folderExists("/Styled/"));
        assertEquals(3, list.folders.get(0).style);

        String noteKey = String.valueOf(FileUtils.getDefaultResId(0));
        assertNull(cache.get(noteKey));

        // Menu 13, 24 switches the grid to the icon list. Folder icons come straight from the
        // cache, keyed by FileUtils.getColorResId of the style.
        AppDriver.select(activity, 13, 24);
        assertTrue(grid.getAdapter() instanceof IconListAdapter);
        ImageView folderIcon = (ImageView) grid.getChildAt(0).findViewById(R.id.icon);
        assertSame(cache.get(String.valueOf(FileUtils.getColorResId(3))), folderIcon.getDrawable());

        // the note's icon was not cached: a BitmapWorkerTask loads it, caches it and shows it
        ImageView noteIcon = (ImageView) grid.getChildAt(1).findViewById(R.id.icon);
        // Polls for up to 500 rounds of 10 ms, idling the main looper each time, until the note
        // icon is both cached and the exact drawable shown.
        for (int i = 0; cache.get(noteKey) == null || noteIcon.getDrawable() != cache.get(noteKey); i++) {
            assertTrue(i < 500);
            Thread.sleep(10);
            AppDriver.idle();
        }
    }
}
