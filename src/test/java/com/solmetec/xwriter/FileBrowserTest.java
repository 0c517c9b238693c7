/*
 * Drives the file browser reached from the sliding menu's SD card entry. It lists external
 * storage, opens files, creates, deletes, renames, shares, copies and moves them, and also unzips,
 * searches, sorts, and pastes items marked in the notes list or in a Box folder. start runs the
 * app and keeps the shown FileListFragment in list. Most helpers read list, so they must follow
 * start or sdCardEntry, and list must be refreshed whenever the activity starts again. Rows are
 * found by name through names, which mirrors list.items in grid order. Background tasks run inline
 * unless a test installs another executor, which reset undoes afterwards.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The file browser, reached from the sliding menu's SD card entry, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    /**
     * The storage the SD card entry shows; each test writes its files here before opening it.
     */
    final File root = Environment.getExternalStorageDirectory();
    /**
     * Kept so tests can pause or recreate the activity.
     */
    ActivityController<xWriterActivity> controller;
    xWriterActivity activity;
    FileListFragment list;

    @Before
    public void runTasksInline() {
        // Runs before every test, so listings and file actions finish before the next step.
        AppDriver.runTasksInline();
    }

    @After
    public void reset() {
        // Clears any executor a test installed, such as the queue in backOrTapStopsRunningSearch,
        // so later tests run tasks normally.
        ShadowPausedAsyncTask.reset();
    }

    void start(Intent intent) {
        controller = AppDriver.startApp(intent);
        activity = controller.get();
        Object shown = AppDriver.content(activity);
        // Set only when the browser is the first screen shown, as after a search intent; otherwise
        // list keeps its old value until sdCardEntry.
        if (shown instanceof FileListFragment) list = (FileListFragment) shown;
    }

    /** Starts the app and taps the sliding menu's SD card entry. */
    void openSdCard() {
        start(null);
        sdCardEntry();
    }

    void sdCardEntry() {
        list = AppDriver.slideTo(activity, R.id.storage_option);
    }

    ArrayList<String> names() {
        ArrayList<String> r = new ArrayList<String>();
        // Same order as the grid, so indexOf gives the row to tap.
        for (FileSizeInfo i : list.items) r.add(i.name);
        return r;
    }

    void tap(String name) {
        AppDriver.tap(list.gridView, names().indexOf(name));
    }

    /** Long-presses the row, then taps the selection bar's action. */
    void select(String name, int action) {
        // The long press opens the selection action mode; action is an identifier from its menu.
        AppDriver.longPress(list.gridView, names().indexOf(name));
        list.actionMode.getMenu().performIdentifierAction(action, 0);
        AppDriver.idle();
    }

    static void confirm(String typed) {
        // Types into the dialog's edit field and presses OK. Tests pass null where the dialog only
        // asks for confirmation.
        AppDriver.answer(R.id.dialogEditText, typed, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void browseListsFoldersAndDocumentsAndBackGoesUp() throws Exception {
        // AppDriver.write creates the parent folders, as "dir/b.pdf" needs.
        AppDriver.write(new File(root, "a.txt"), "a");
        AppDriver.write(new File(root, "dir/b.pdf"), "b");
        AppDriver.write(new File(root, "skip.doc"), "x");
        new File(root, ".hidden").mkdir();
        openSdCard();
        assertTrue(names().contains("a.txt") && names().contains("dir"));
        // ".doc" files and names starting with a dot are left out of the listing.
        assertFalse(names().contains("skip.doc") || names().contains(".hidden"));
        tap("dir");
        // Inside a folder, the list shows only that folder's entries.
        assertEquals("[b.pdf]", names().toString());
        // Back goes up one folder instead of leaving the activity.
        AppDriver.back(activity);
        assertTrue(names().contains("a.txt"));
    }

    @Test
    public void tapOpensTextInEditorAndPdfInViewer() throws Exception {
        File txt = AppDriver.write(new File(root, "a.txt"), "hello");
        File pdf = AppDriver.write(new File(root, "c.pdf"), "%PDF");
        openSdCard();
        tap("a.txt");
        // Text files open in NoteActivity through a VIEW intent on the file; the test then starts
        // that intent itself.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, edit.getAction());
        assertEquals(txt.getPath(), edit.getData().getPath());
        NoteActivity editor = AppDriver.startNote(edit);
        assertFalse(editor.isFinishing());
        // The editor's title is the file name.
        assertEquals("a.txt", ((TextView) editor.findViewById(R.id.tv_action_bar_title)).getText().toString());
        tap("c.pdf");
        Intent view = shadowOf(activity).getNextStartedActivity();
        // PDFs get a VIEW intent with type application/pdf for the file rather than opening in the
        // editor.
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(pdf), view.getData());
    }

    @Test
    public void newFileOpensEditorAndNewFolderIsListed() throws Exception {
        openSdCard();
        // "memo" gets ".txt" added, and the created file is opened in the editor with newNote set.
        AppDriver.selectItem(activity, list.MENU_GROUP_MAIN + 1, list.MENU_NEW_NOTE);
        confirm("memo");
        assertTrue(new File(root, "memo.txt").exists());
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("newNote", false));
        AppDriver.selectItem(activity, list.MENU_GROUP_MAIN + 1, list.MENU_NEW_FOLDER);
        confirm("docs");
        assertTrue(new File(root, "docs").isDirectory());
        // A new folder is listed right away.
        assertTrue(names().contains("docs"));
    }

    @Test
    public void deleteAsksFirstThenRemovesFolderWithContents() throws Exception {
        File dir = new File(root, "dir");
        AppDriver.write(new File(dir, "sub/b.txt"), "b");
        openSdCard();
        // Action 0 deletes, but only after the dialog is confirmed.
        select("dir", 0);
        assertEquals("Delete the selected items?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(dir.exists());
        confirm(null);
        // The folder goes together with its subfolder and file.
        assertFalse(dir.exists());
        assertFalse(names().contains("dir"));
    }

    @Test
    public void renameKeepsExtension() throws Exception {
        AppDriver.write(new File(root, "a.txt"), "a");
        openSdCard();
        // Action 1 renames. Only the base name is typed, and ".txt" is kept.
        select("a.txt", 1);
        confirm("b");
        assertTrue(new File(root, "b.txt").exists());
        assertFalse(new File(root, "a.txt").exists());
    }

    @Test
    public void shareSendsSelectedFile() throws Exception {
        File a = AppDriver.write(new File(root, "a.txt"), "a");
        openSdCard();
        // Action 4 shares through a chooser wrapping SEND_MULTIPLE, even for one file, with the
        // file's Uri first in the stream list.
        select("a.txt", 4);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Uri.fromFile(a), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
    }

    @Test
    public void copiedFileIsCopiedAndCutFileMovedOnPaste() throws Exception {
        AppDriver.write(new File(root, "a.txt"), "a");
        AppDriver.write(new File(root, "b.txt"), "b");
        new File(root, "dir").mkdir();
        openSdCard();
        // Action 3 copies, so the source is still there after the paste.
        select("a.txt", 3);
        tap("dir");
        AppDriver.selectItem(activity, list.MENU_GROUP_MAIN, list.MENU_PASTE);
        assertEquals("a", AppDriver.read(new File(root, "dir/a.txt")));
        assertTrue(new File(root, "a.txt").exists());
        // Back returns to the root to pick the second file.
        AppDriver.back(activity);
        // Action 2 cuts, so the source is gone after the paste.
        select("b.txt", 2);
        tap("dir");
        AppDriver.selectItem(activity, list.MENU_GROUP_MAIN, list.MENU_PASTE);
        assertEquals("b", AppDriver.read(new File(root, "dir/b.txt")));
        assertFalse(new File(root, "b.txt").exists());
    }

    @Test
    public void cutFolderIsMovedOnPaste() throws Exception {
        AppDriver.write(new File(root, "f/x.txt"), "x");
        // A sibling whose name begins with the folder's name.
        new File(root, "fdir").mkdir();
        openSdCard();
        select("f", 2);
        tap("fdir");
        // The paste must put f inside fdir, even though fdir's path begins with f's path.
        AppDriver.selectItem(activity, list.MENU_GROUP_MAIN, list.MENU_PASTE);
        assertEquals("x", AppDriver.read(new File(root, "fdir/f/x.txt")));
        assertFalse(new File(root, "f").exists());
    }

    @Test
    public void extractUnzipsBesideTheArchive() throws Exception {
        // The archive is built in the test, with its entries in this order.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "arc.zip")))) {
            zip.putNextEntry(new ZipEntry("in/z.txt"));
            zip.write("z".getBytes());
            // A folder entry listed after its file, so its folder exists already.
            zip.putNextEntry(new ZipEntry("in/"));
            zip.putNextEntry(new ZipEntry("y.txt"));
            zip.write("y".getBytes());
        }
        openSdCard();
        // Tapping a zip asks first. Confirming extracts it beside the archive into a folder named
        // after it without ".zip".
        tap("arc.zip");
        confirm(null);
        assertEquals("z", AppDriver.read(new File(root, "arc/in/z.txt")));
        assertEquals("y", AppDriver.read(new File(root, "arc/y.txt")));
        // The new folder is listed once extraction ends.
        assertTrue(names().contains("arc"));
    }

    @Test
    public void storageShownIsKeptWhenTheActivityIsRecreated() throws Exception {
        start(null);
        AppDriver.click(activity, R.id.my_documents_option);
        // recreate rebuilds the activity, and the storage chosen, My Documents, must come back
        // with its title.
        activity = controller.recreate().get();
        assertEquals(activity.getString(R.string.titleMyDocuments), activity.getSupportActionBar().getTitle());
    }

    /** Search from the SD card: the system starts the activity again with the query. */
    void search(String query) {
        AppDriver.selectItem(activity, list.MENU_GROUP_MAIN, list.MENU_SEARCH);
        // The current activity is paused, then a new one is started with ACTION_SEARCH and the
        // query.
        controller.pause();
        // start replaces controller, activity and list with the new ones.
        start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        AppDriver.idle();
    }

    @Test
    public void searchListsMatchesBelowTheFolderWithTheirFolder() throws Exception {
        File hit = AppDriver.write(new File(root, "x/deep/FindMe.txt"), "f");
        AppDriver.write(new File(root, "x/other.txt"), "o");
        openSdCard();
        tap("x");
        // The search runs below folder x and ignores case: "findme" finds FindMe.txt but not
        // other.txt.
        search("findme");
        assertEquals("[FindMe.txt]", names().toString());
        // Each result row shows the folder holding the match, ending with a separator.
        TextView folder = (TextView) list.gridView.getAdapter().getView(0, null, list.gridView)
                .findViewById(R.id.fileDetails);
        assertEquals(hit.getParent() + File.separator, folder.getText().toString());
    }

    @Test
    public void backOrTapStopsRunningSearch() throws Exception {
        ArrayList<Runnable> queued = new ArrayList<Runnable>();
        // Tasks are queued instead of run, so the search stays running while back and tap are
        // tried.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        AppDriver.write(new File(root, "a.txt"), "a");
        openSdCard();
        search("a");
        assertNotNull(list.currentTask);
        AppDriver.back(activity);
        // Back stops the search and clears currentTask, but does not finish the activity.
        assertNull(list.currentTask);
        assertFalse(activity.isFinishing());
        start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "a"));
        assertNotNull(list.currentTask);
        // Tapping a row also stops a running search.
        AppDriver.tap(list.gridView, 0);
        assertNull(list.currentTask);
        // Running the queued work afterwards adds nothing, so a stopped search never fills the
        // list.
        for (Runnable r : queued) r.run();
        AppDriver.idle();
        assertTrue(list.items.isEmpty());
    }

    @Test
    public void sortKeepsFoldersFirstAndFolderStyleIsKeptPerStorage() throws Exception {
        // A fixed base time in milliseconds; each entry gets an offset from it to give a known
        // date order.
        long t = 1600000000000L;
        // Sizes come from the text: b.txt has 3 bytes, a.txt 1 and c.txt 2.
        AppDriver.write(new File(root, "s/b.txt"), "bbb").setLastModified(t);
        AppDriver.write(new File(root, "s/a.txt"), "a").setLastModified(t + 3000);
        AppDriver.write(new File(root, "s/c.txt"), "cc").setLastModified(t + 2000);
        new File(root, "s/zdir").mkdir();
        new File(root, "s/adir").mkdir();
        new File(root, "s/adir").setLastModified(t);
        new File(root, "s/zdir").setLastModified(t + 1000);
        openSdCard();
        tap("s");
        AppDriver.selectItem(activity, list.MENU_GROUP_MAIN + 2, list.MENU_SORT_NAME);
        // Folders stay first in every sort; by name, both groups go alphabetically.
        assertEquals("[adir, zdir, a.txt, b.txt, c.txt]", names().toString());
        AppDriver.selectItem(activity, list.MENU_GROUP_MAIN + 2, list.MENU_SORT_SIZE);
        // By size, files go 1, 2, 3 bytes: a, c, b.
        assertEquals("[adir, zdir, a.txt, c.txt, b.txt]", names().toString());
        AppDriver.selectItem(activity, list.MENU_GROUP_MAIN + 2, list.MENU_SORT_DATE);
        // By date, newest first: zdir (base + 1000) before adir (base), then a (+3000), c (+2000),
        // b (+0).
        assertEquals("[zdir, adir, a.txt, c.txt, b.txt]", names().toString());

        // Style 2 is chosen on the SD card and 5 on My Documents. Switching back shows that each
        // storage keeps its own style.
        AppDriver.selectItem(activity, list.MENU_GROUP_MAIN + 4, 2);
        AppDriver.click(activity, R.id.my_documents_option);
        AppDriver.selectItem(activity, list.MENU_GROUP_MAIN + 4, 5);
        sdCardEntry();
        assertEquals(2, list.folderStyle);
        AppDriver.click(activity, R.id.my_documents_option);
        assertEquals(5, list.folderStyle);
    }

    @Test
    public void notesMarkedInNotesListArePastedAsTextFiles() throws Exception {
        xWriterApplication app = (xWriterApplication) RuntimeEnvironment.getApplication();
        NoteDatabase db = AppDriver.openDatabase();
        // rootDir.peek() is the notes list's current folder, so the note appears there when the
        // app starts.
        db.insertNoteContent("Shopping", "milk", app.rootDir.peek());
        db.close();
        start(null);
        NoteListFragment notes = AppDriver.content(activity);
        // Note rows follow the folder rows, so position folders.size() is the first note.
        AppDriver.longPress(notes.gridView, notes.folders.size());
        // Action 3 marks the note; the paste on the SD card writes its content to a file named
        // after its title.
        notes.actionMode.getMenu().performIdentifierAction(3, 0);
        AppDriver.idle();
        sdCardEntry();
        AppDriver.selectItem(activity, list.MENU_GROUP_MAIN, list.MENU_PASTE);
        assertEquals("milk", AppDriver.read(new File(root, "Shopping.txt")));
        // Pasted again while the notes list's shared database is open: it stays open.
        NoteListFragment.db = AppDriver.openDatabase();
        AppDriver.selectItem(activity, list.MENU_GROUP_MAIN, list.MENU_PASTE);
        // The second paste finds Shopping.txt taken and writes Shopping(1).txt.
        assertEquals("milk", AppDriver.read(new File(root, "Shopping(1).txt")));
        // A query on the shared database after the paste still returns the one note.
        assertEquals(1, NoteListFragment.db.countNotes());
    }

    @Test
    public void boxFilesMarkedInBoxAreDownloadedOnPaste() throws Exception {
        File home = new File(root, "boxroot/me@box");
        AppDriver.write(new File(home, "r.txt"), "remote");
        // home's parent folder and last name go into the box.stub properties before the app
        // starts. finally clears them so later tests do not see them.
        System.setProperty("box.stub.root", home.getParent());
        System.setProperty("box.stub.login", "me@box");
        try {
            start(null);
            BoxFolderFragment box = AppDriver.slideTo(activity, R.id.box_option);
            AppDriver.signInToBox(activity);
            // Sign-in and listing run in the background, so each step waits until its list fills.
            AppDriver.until(() -> !box.accounts.isEmpty());
            AppDriver.tap(box.gridView, 0);
            AppDriver.until(() -> !box.items.isEmpty());
            AppDriver.longPress(box.gridView, 0);
            // Action 3 marks the remote file; pasting on the SD card downloads it under its own
            // name.
            box.actionMode.getMenu().performIdentifierAction(3, 0);
            AppDriver.idle();
            sdCardEntry();
            AppDriver.selectItem(activity, list.MENU_GROUP_MAIN, list.MENU_PASTE);
            assertEquals("remote", AppDriver.read(new File(root, "r.txt")));
        } finally {
            System.clearProperty("box.stub.root");
            System.clearProperty("box.stub.login");
        }
    }
}
