package com.solmetec.xwriter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The file browser, reached from the sliding menu's SD card entry, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    final File root = Environment.getExternalStorageDirectory();
    ActivityController<xWriterActivity> controller;
    xWriterActivity activity;
    FileListFragment list;

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void reset() {
        ShadowPausedAsyncTask.reset();
    }

    void start(Intent intent) {
        controller = Robolectric.buildActivity(xWriterActivity.class, intent).setup();
        activity = controller.get();
        if (content() instanceof FileListFragment) list = (FileListFragment) content();
    }

    Object content() {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.contentFrame);
    }

    /** Starts the app and taps the sliding menu's SD card entry. */
    void openSdCard() {
        start(null);
        sdCardEntry();
    }

    void sdCardEntry() {
        activity.findViewById(IdRes.storage_option).performClick();
        idle();
        list = (FileListFragment) content();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) { w.write(text); }
        return f;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    ArrayList<String> names() {
        ArrayList<String> r = new ArrayList<String>();
        for (FileSizeInfo i : list.items) r.add(i.name);
        return r;
    }

    void tap(String name) {
        int i = names().indexOf(name);
        list.gridView.performItemClick(null, i, i);
        idle();
    }

    /** Long-presses the row, then taps the selection bar's action. */
    void select(String name, int action) {
        int i = names().indexOf(name);
        GridView grid = list.gridView;
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, i, i);
        list.actionMode.getMenu().performIdentifierAction(action, 0);
        idle();
    }

    /** Builds the options menu as the action bar does and selects the item of that group and id. */
    void menu(int group, int id) {
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem item = find(menu, group, id);
        assertNotNull("menu item " + group + "/" + id, item);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    static MenuItem find(Menu menu, int group, int id) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group && item.getItemId() == id) return item;
            if (item.hasSubMenu() && find(item.getSubMenu(), group, id) != null) return find(item.getSubMenu(), group, id);
        }
        return null;
    }

    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void confirm(String typed) {
        AlertDialog d = dialog();
        if (typed != null) ((EditText) d.findViewById(ViewIds.dialogEditText)).setText(typed);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void browseListsFoldersAndDocumentsAndBackGoesUp() throws Exception {
        write(new File(root, "a.txt"), "a");
        write(new File(root, "dir/b.pdf"), "b");
        write(new File(root, "skip.doc"), "x");
        new File(root, ".hidden").mkdir();
        openSdCard();
        assertTrue(names().contains("a.txt") && names().contains("dir"));
        assertFalse(names().contains("skip.doc") || names().contains(".hidden"));
        tap("dir");
        assertEquals("[b.pdf]", names().toString());
        back();
        assertTrue(names().contains("a.txt"));
    }

    @Test
    public void tapOpensTextInEditorAndPdfInViewer() throws Exception {
        File txt = write(new File(root, "a.txt"), "hello");
        File pdf = write(new File(root, "c.pdf"), "%PDF");
        openSdCard();
        tap("a.txt");
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, edit.getAction());
        assertEquals(txt.getPath(), edit.getData().getPath());
        NoteActivity editor = Robolectric.buildActivity(NoteActivity.class, edit).setup().get();
        assertFalse(editor.isFinishing());
        assertEquals("a.txt", ((TextView) editor.findViewById(R.id.tv_action_bar_title)).getText().toString());
        tap("c.pdf");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(pdf), view.getData());
    }

    @Test
    public void newFileOpensEditorAndNewFolderIsListed() throws Exception {
        openSdCard();
        menu(list.MENU_GROUP_MAIN + 1, list.MENU_NEW_NOTE);
        confirm("memo");
        assertTrue(new File(root, "memo.txt").exists());
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("newNote", false));
        menu(list.MENU_GROUP_MAIN + 1, list.MENU_NEW_FOLDER);
        confirm("docs");
        assertTrue(new File(root, "docs").isDirectory());
        assertTrue(names().contains("docs"));
    }

    @Test
    public void deleteAsksFirstThenRemovesFolderWithContents() throws Exception {
        File dir = new File(root, "dir");
        write(new File(dir, "sub/b.txt"), "b");
        openSdCard();
        select("dir", 0);
        assertEquals("Delete the selected items?", shadowOf(dialog()).getMessage().toString());
        assertTrue(dir.exists());
        confirm(null);
        assertFalse(dir.exists());
        assertFalse(names().contains("dir"));
    }

    @Test
    public void renameKeepsExtension() throws Exception {
        write(new File(root, "a.txt"), "a");
        openSdCard();
        select("a.txt", 1);
        confirm("b");
        assertTrue(new File(root, "b.txt").exists());
        assertFalse(new File(root, "a.txt").exists());
    }

    @Test
    public void shareSendsSelectedFile() throws Exception {
        File a = write(new File(root, "a.txt"), "a");
        openSdCard();
        select("a.txt", 4);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Uri.fromFile(a), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
    }

    @Test
    public void copiedFileIsCopiedAndCutFileMovedOnPaste() throws Exception {
        write(new File(root, "a.txt"), "a");
        write(new File(root, "b.txt"), "b");
        new File(root, "dir").mkdir();
        openSdCard();
        select("a.txt", 3);
        tap("dir");
        menu(list.MENU_GROUP_MAIN, list.MENU_DELETE);
        assertEquals("a", read(new File(root, "dir/a.txt")));
        assertTrue(new File(root, "a.txt").exists());
        back();
        select("b.txt", 2);
        tap("dir");
        menu(list.MENU_GROUP_MAIN, list.MENU_DELETE);
        assertEquals("b", read(new File(root, "dir/b.txt")));
        assertFalse(new File(root, "b.txt").exists());
    }

    @Test
    public void cutFolderIsMovedOnPaste() throws Exception {
        write(new File(root, "f/x.txt"), "x");
        new File(root, "dir").mkdir();
        openSdCard();
        select("f", 2);
        tap("dir");
        menu(list.MENU_GROUP_MAIN, list.MENU_DELETE);
        assertEquals("x", read(new File(root, "dir/f/x.txt")));
        assertFalse(new File(root, "f").exists());
    }

    @Test
    public void extractUnzipsBesideTheArchive() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "arc.zip")))) {
            zip.putNextEntry(new ZipEntry("in/z.txt"));
            zip.write("z".getBytes());
        }
        openSdCard();
        tap("arc.zip");
        confirm(null);
        assertEquals("z", read(new File(root, "arc/in/z.txt")));
        assertTrue(names().contains("arc"));
    }

    /** Search from the SD card: the system starts the activity again with the query. */
    void search(String query) {
        menu(list.MENU_GROUP_MAIN, list.MENU_NOTE);
        controller.pause();
        start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        idle();
    }

    @Test
    public void searchListsMatchesBelowTheFolderWithTheirFolder() throws Exception {
        File hit = write(new File(root, "x/deep/FindMe.txt"), "f");
        write(new File(root, "x/other.txt"), "o");
        openSdCard();
        tap("x");
        search("findme");
        assertEquals("[FindMe.txt]", names().toString());
        TextView folder = (TextView) list.gridView.getAdapter().getView(0, null, list.gridView)
                .findViewById(ViewIds.fileDetails);
        assertEquals(hit.getParent() + File.separator, folder.getText().toString());
    }

    @Test
    public void backOrTapStopsRunningSearch() throws Exception {
        ArrayList<Runnable> queued = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        write(new File(root, "a.txt"), "a");
        openSdCard();
        search("a");
        assertNotNull(list.currentTask);
        back();
        assertNull(list.currentTask);
        assertFalse(activity.isFinishing());
        start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "a"));
        assertNotNull(list.currentTask);
        list.gridView.performItemClick(null, 0, 0);
        idle();
        assertNull(list.currentTask);
        for (Runnable r : queued) r.run();
        idle();
        assertTrue(list.items.isEmpty());
    }

    @Test
    public void sortKeepsFoldersFirstAndFolderStyleIsKeptPerStorage() throws Exception {
        long t = 1600000000000L;
        write(new File(root, "s/b.txt"), "bbb").setLastModified(t);
        write(new File(root, "s/a.txt"), "a").setLastModified(t + 3000);
        write(new File(root, "s/c.txt"), "cc").setLastModified(t + 2000);
        new File(root, "s/zdir").mkdir();
        new File(root, "s/adir").mkdir();
        new File(root, "s/adir").setLastModified(t);
        new File(root, "s/zdir").setLastModified(t + 1000);
        openSdCard();
        tap("s");
        menu(list.MENU_GROUP_MAIN + 2, list.MENU_SORT_NAME);
        assertEquals("[adir, zdir, a.txt, b.txt, c.txt]", names().toString());
        menu(list.MENU_GROUP_MAIN + 2, list.MENU_SORT_SIZE);
        assertEquals("[adir, zdir, a.txt, c.txt, b.txt]", names().toString());
        menu(list.MENU_GROUP_MAIN + 2, list.MENU_SORT_DATE);
        assertEquals("[zdir, adir, a.txt, c.txt, b.txt]", names().toString());

        menu(list.MENU_GROUP_MAIN + 4, 2);
        activity.findViewById(R.id.my_documents_option).performClick();
        idle();
        menu(list.MENU_GROUP_MAIN + 4, 5);
        sdCardEntry();
        assertEquals(2, list.folderStyle);
        activity.findViewById(R.id.my_documents_option).performClick();
        idle();
        assertEquals(5, list.folderStyle);
    }

    @Test
    public void notesMarkedInNotesListArePastedAsTextFiles() throws Exception {
        xWriterApplication app = (xWriterApplication) RuntimeEnvironment.getApplication();
        NoteDatabase db = new NoteDatabase(app).open();
        db.insertNoteContent("Shopping", "milk", app.rootDir.peek());
        db.close();
        start(null);
        NoteListFragment notes = (NoteListFragment) content();
        int pos = notes.folders.size();
        notes.gridView.getOnItemLongClickListener().onItemLongClick(notes.gridView, null, pos, pos);
        notes.actionMode.getMenu().performIdentifierAction(3, 0);
        idle();
        sdCardEntry();
        menu(list.MENU_GROUP_MAIN, list.MENU_DELETE);
        assertEquals("milk", read(new File(root, "Shopping.txt")));
    }

    @Test
    public void boxFilesMarkedInBoxAreDownloadedOnPaste() throws Exception {
        File home = new File(root, "boxroot/me@box");
        write(new File(home, "r.txt"), "remote");
        System.setProperty("box.stub.root", home.getParent());
        System.setProperty("box.stub.login", "me@box");
        try {
            start(null);
            activity.findViewById(R.id.box_option).performClick();
            idle();
            BoxFolderFragment box = (BoxFolderFragment) content();
            menu(0, 20);
            Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
            android.app.Activity oauth = Robolectric.buildActivity(com.box.boxandroidlibv2.activities.OAuthActivity.class, login).create().get();
            shadowOf(activity).receiveResult(login, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
            for (int i = 0; i < 250 && box.accounts.isEmpty(); i++) { Thread.sleep(20); idle(); }
            box.gridView.performItemClick(null, 0, 0);
            for (int i = 0; i < 250 && box.items.isEmpty(); i++) { Thread.sleep(20); idle(); }
            box.gridView.getOnItemLongClickListener().onItemLongClick(box.gridView, null, 0, 0);
            box.actionMode.getMenu().performIdentifierAction(3, 0);
            idle();
            sdCardEntry();
            menu(list.MENU_GROUP_MAIN, list.MENU_DELETE);
            assertEquals("remote", read(new File(root, "r.txt")));
        } finally {
            System.clearProperty("box.stub.root");
            System.clearProperty("box.stub.login");
        }
    }
}
