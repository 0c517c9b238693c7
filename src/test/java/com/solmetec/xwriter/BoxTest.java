/*
 * Drives the Box screen end to end through AppDriver. Each test starts the app, opens Box from the
 * sliding menu and signs in, then acts through menus, taps, long presses, action modes and
 * dialogs. It checks the account's files on disk, the rows on screen, preferences and toasts. The
 * box.stub.root and box.stub.login properties are set before each test and cleared after it, and
 * they tie the app's Box account to a temporary folder whose me@box subfolder holds its files.
 * Nearly every helper waits until box.loader is null, so the next assertion sees a finished folder
 * load and not the previous rows.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.ActionMode;
import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.authorization.OAuthRefreshListener;
import com.box.boxjavalibv2.dao.BoxOAuthToken;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the Box screen (sliding menu > Box) against the Box stand-in, its files in a TemporaryFolder. */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {
    /**
     * Each test gets a fresh folder, so uploads, deletes and moves made by one test never reach
     * another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    ActivityController<xWriterActivity> controller;
    xWriterActivity activity;
    BoxFolderFragment box;
    File home; // the account's Box files

    @Before public void boxFiles() throws Exception {
        System.setProperty("box.stub.root", tmp.getRoot().getPath());
        System.setProperty("box.stub.login", "me@box");
        // The subfolder is named after the login, and the account row later shows that same name
        // as its title.
        home = tmp.newFolder("me@box");
        // The modification times make a.txt newest, doc.pdf next and b.txt oldest, which fixes the
        // date order asserted in the browsing test.
        AppDriver.write(new File(home, "a.txt"), "aaaaa").setLastModified(1900000000000L);
        AppDriver.write(new File(home, "b.txt"), "bee").setLastModified(1000000000000L);
        AppDriver.write(new File(home, "doc.pdf"), "%PDF").setLastModified(1500000000000L);
        // c.txt only shows up inside zdir, so the root lists zdir as its single folder.
        AppDriver.write(new File(home, "zdir/c.txt"), "c");
    }

    @After public void clear() {
        // Clearing both properties keeps them from leaking into other test classes that run in the
        // same JVM.
        System.clearProperty("box.stub.root");
        System.clearProperty("box.stub.login");
    }

    /** Picks an entry of the sliding menu; the content fragment it shows. */
    <T> T slide(int option) throws Exception {
        Object shown = AppDriver.slideTo(activity, option);
        // Only a Box fragment is waited on and stored. box keeps the last Box fragment even after
        // another screen is shown, which the token test relies on.
        if (shown instanceof BoxFolderFragment) { box = (BoxFolderFragment) shown; AppDriver.until(() -> box.loader == null); }
        // The cast is unchecked, so the caller's variable type decides it, and a wrong type fails
        // at the caller's assignment.
        return (T) shown;
    }

    /** Starts the app and picks Box in the sliding menu. */
    void openBox() throws Exception {
        controller = AppDriver.startApp(null);
        activity = controller.get();
        slide(R.id.box_option);
    }

    /** Selects the options menu item (group, id) as the platform hands it to the activity. */
    void menu(int group, int id) throws Exception {
        // The item goes through the activity's own dispatch, so the fragment's menu handling runs;
        // the helper then waits for any folder load it started.
        AppDriver.selectItem(activity, group, id);
        AppDriver.until(() -> box.loader == null);
    }

    /** Add account; the sign-in activity's answer is handed back as the platform does. */
    void signIn() throws Exception {
        // The sign-in request must have been started with request code 0. The wait that follows
        // ends once the account list has at least one row.
        assertEquals(0, AppDriver.signInToBox(activity).requestCode);
        AppDriver.until(() -> box.gridView.getCount() > 0);
    }

    /** Starts the app, signs in and opens the account from the list. */
    void openAccount() throws Exception {
        openBox();
        signIn();
        click(0);
    }

    /** The titles of the rows on the screen. */
    List<String> shown() {
        // Only rows that currently have child views are read, so a long folder would report just
        // its visible rows.
        List<String> r = new ArrayList<String>();
        for (int i = 0; i < box.gridView.getChildCount(); i++)
            r.add(((TextView) box.gridView.getChildAt(i).findViewById(R.id.titleText)).getText().toString());
        return r;
    }

    /**
     * Returns -1 when the title is not among the rows on screen.
     */
    int pos(String name) { return shown().indexOf(name); }

    void click(int position) throws Exception {
        AppDriver.tap(box.gridView, position);
        AppDriver.until(() -> box.loader == null);
    }

    /** Presses an item of a selection's action mode. */
    void action(ActionMode mode, int id) throws Exception {
        ((MenuWrapper) mode.getMenu()).unwrap().performIdentifierAction(id, 0);
        // The null check lets this helper also serve the file browser's and the notes list's
        // action modes.
        AppDriver.until(() -> box == null || box.loader == null);
    }

    /** Types text into the latest dialog's field (when given) and presses its OK button. */
    void answer(String text) throws Exception {
        // A null text only presses OK, which is how the confirmation dialogs for removal and
        // deletion are answered.
        AppDriver.answer(R.id.aM, text, DialogInterface.BUTTON_POSITIVE);
        AppDriver.until(() -> box.loader == null);
    }

    void back() throws Exception {
        AppDriver.back(activity);
        AppDriver.until(() -> box.loader == null);
    }

    /** Opens the editor the Box screen started, types text at the end and presses the editor's save (upload). */
    void editAndSave(Intent started, String text) throws Exception {
        NoteActivity editor = AppDriver.startNote(started);
        // Group 0 item 8 is chosen only when the editor opens in editMode 0, before any typing.
        if (editor.editMode == 0) AppDriver.selectItem(editor, 0, 8);
        assertEquals("Uploaded", typeAndSave(editor, text));
    }

    /** Types text at the end of the editor's note and presses its save (upload); the toast it leaves. */
    String typeAndSave(NoteActivity editor, String text) throws Exception {
        // Putting the cursor at the end appends the text. An empty text still presses save, which
        // the retry test uses to upload unchanged content.
        editor.getCurrentWriter().setSelection(editor.getCurrentWriter().length());
        AppDriver.type(editor.getCurrentWriter(), text);
        editor.findViewById(R.id.do_sync_file).performClick();
        // fileSaveTask is null once the upload has ended, so the toast read next reports this
        // save's outcome.
        AppDriver.until(() -> editor.fileSaveTask == null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Tells the refresh listeners the app gave its client, as the SDK tells them, of a new access token. */
    void refreshToken(xWriterApplication app, String accessToken) throws Exception {
        BoxOAuthToken token = new BoxOAuthToken();
        token.put(BoxOAuthToken.FIELD_ACCESS_TOKEN, accessToken);
        // The client keeps its listeners in a private refreshListeners field. Reading it by
        // reflection delivers the token to exactly the listeners the app registered.
        Field listeners = BoxAndroidClient.class.getDeclaredField("refreshListeners");
        listeners.setAccessible(true);
        for (OAuthRefreshListener l : (List<OAuthRefreshListener>) listeners.get(app.getBoxClient()))
            l.onRefresh(new BoxAndroidOAuthData(token));
    }

    @Test
    public void addAccountSignsInStoresAndListsIt_cancelledShowsMessage() throws Exception {
        openBox();
        signIn();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(1, prefs.getInt("AccCount", 0));
        assertEquals("me@box", prefs.getString("AccName0", null));
        // An account signed in this way stores its login prefixed by box-stub: as its token.
        assertEquals("box-stub:me@box", prefs.getString("AccToken0", null));
        assertEquals(Arrays.asList("me@box"), shown());

        // Group 0 item 20 starts sign-in again. A RESULT_CANCELED answer must leave the one stored
        // account in place.
        menu(0, 20);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Idling runs the result handling queued on the main looper before the toast is read.
        AppDriver.idle();
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(1, box.accounts.size());
    }

    @Test
    public void longPressOnAccountRemovesItAfterConfirm() throws Exception {
        openBox();
        signIn();
        AppDriver.longPress(box.gridView, 0);
        answer(null);
        // The -1 default would show up if the count key had been removed instead of set to 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("AccCount", -1));
        assertEquals(0, box.gridView.getCount());
    }

    @Test
    public void openAccountBrowseFoldersFirstAndBackUpToAccounts() throws Exception {
        openAccount();
        // the root folder "0", folders first, then files by date (newest first)
        assertEquals(Arrays.asList("zdir", "a.txt", "doc.pdf", "b.txt"), shown());
        // The subtitle shows the path of the open folder: / at the root and /zdir/ inside zdir.
        assertEquals("/", activity.getSupportActionBar().getSubtitle());
        click(0);
        assertEquals(Arrays.asList("c.txt"), shown());
        assertEquals("/zdir/", activity.getSupportActionBar().getSubtitle());
        back();
        assertEquals(Arrays.asList("zdir", "a.txt", "doc.pdf", "b.txt"), shown());
        back();
        assertEquals(Arrays.asList("me@box"), shown());
        // The second back leaves the folder view for the accounts list and does not close the
        // activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void openTextFileEditsAndUploadsNewVersion_pdfIsDownloadedAndOpened() throws Exception {
        openAccount();
        click(pos("a.txt"));
        Intent note = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
        assertTrue(note.getBooleanExtra("box", false));
        // The intent names the Box root folder "0" and the file by its path. Its data points at a
        // local copy under the app's files directory.
        assertEquals("0", note.getStringExtra("folderId"));
        assertEquals("/a.txt", note.getStringExtra("fileId"));
        File local = new File(note.getData().getPath());
        assertEquals(new File(activity.getFilesDir(), "data/box/me@box/a.txt"), local);
        assertEquals("aaaaa", AppDriver.read(local));
        editAndSave(note, "!");
        // The upload replaces the Box file's content with the edited local copy.
        assertEquals("aaaaa!", AppDriver.read(new File(home, "a.txt")));

        click(pos("doc.pdf"));
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        // The PDF is not opened in the editor. Its downloaded copy is started with its MIME type
        // instead.
        assertEquals("application/pdf", pdf.getType());
        assertEquals("%PDF", AppDriver.read(new File(pdf.getData().getPath())));
    }

    @Test
    public void newFileIsUploadedOnSave_newFolderIsMade() throws Exception {
        openAccount();
        // Group 1 item 31 asks for a new file name. The .txt extension is added, as memo.txt
        // shows, and the file reaches Box only on the first save.
        menu(1, 31);
        answer("memo");
        Intent note = shadowOf(activity).getNextStartedActivity();
        assertTrue(note.getBooleanExtra("newNote", false));
        editAndSave(note, "hi");
        assertEquals("hi", AppDriver.read(new File(home, "memo.txt")));

        // Group 1 item 30 makes a folder. It is listed first because folders come before files.
        menu(1, 30);
        answer("docs");
        assertTrue(new File(home, "docs").isDirectory());
        assertEquals("docs", shown().get(0));
    }

    @Test
    public void selectionDeletesFoldersWithContentsAndRenameKeepsExtension() throws Exception {
        openAccount();
        AppDriver.longPress(box.gridView, pos("zdir"));
        // Action 0 deletes. After the confirmation, the whole folder is gone together with its
        // file.
        action(box.actionMode, 0);
        answer(null);
        assertFalse(new File(home, "zdir").exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

        AppDriver.longPress(box.gridView, pos("b.txt"));
        // Action 1 renames. Typing bee keeps the .txt extension, so the file becomes bee.txt with
        // b.txt's content, and the action mode ends.
        action(box.actionMode, 1);
        answer("bee");
        assertEquals("bee", AppDriver.read(new File(home, "bee.txt")));
        assertTrue(shown().contains("bee.txt"));
        assertNull(box.actionMode);
    }

    @Test
    public void pasteMovesAndCopiesBoxItems_sameFolderRefused() throws Exception {
        new File(home, "docs").mkdir();
        openAccount();
        AppDriver.longPress(box.gridView, pos("b.txt"));
        action(box.actionMode, 2); // cut
        assertEquals("1 item(s) marked to move. Open a folder and Paste.", ShadowToast.getTextOfLatestToast());
        // Group 0 item 14 pastes. Pasting into the item's own folder is refused, and the file
        // stays where it was.
        menu(0, 14);
        assertEquals("Source and destination are the same folder", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(home, "b.txt").exists());

        click(pos("docs"));
        menu(0, 14);
        // After the paste into docs, the cut file exists only under docs.
        assertEquals("bee", AppDriver.read(new File(home, "docs/b.txt")));
        assertFalse(new File(home, "b.txt").exists());
        back();
        AppDriver.longPress(box.gridView, pos("a.txt"));
        action(box.actionMode, 3); // copy
        click(pos("docs"));
        menu(0, 14);
        // docs now holds the moved b.txt and the copied a.txt, while the original a.txt remains in
        // the root.
        assertEquals(Arrays.asList("a.txt", "b.txt"), shown());
        assertTrue(new File(home, "a.txt").exists());
    }

    @Test
    public void pasteUploadsFilesMarkedInFileBrowserAndNotesAsText() throws Exception {
        // The file browser lists this file from the emulated external storage.
        AppDriver.write(new File(Environment.getExternalStorageDirectory(), "sd.txt"), "from sd");
        openAccount();
        FileListFragment files = slide(R.id.storage_option);
        // The position is looked up in the fragment's items because the browser's order comes from
        // its own sorting.
        AppDriver.longPress(files.gridView, files.items.indexOf(files.items.stream().filter(i -> i.name.equals("sd.txt")).findFirst().get()));
        action(files.actionMode, 3); // copy
        slide(R.id.box_option);
        menu(0, 14);
        assertEquals("from sd", AppDriver.read(new File(home, "sd.txt")));

        NoteDatabase db = new NoteDatabase(activity).open();
        db.insertNoteContent("Shop", "milk", File.separator);
        db.close();
        NoteListFragment notes = slide(R.id.database_option);
        // Note rows follow the folder rows, so the first note sits at index folders.size().
        AppDriver.longPress(notes.gridView, notes.folders.size());
        action(notes.actionMode, 3); // copy
        slide(R.id.box_option);
        menu(0, 14);
        // A note is uploaded as a text file named after its title and holding its content.
        assertEquals("milk", AppDriver.read(new File(home, "Shop.txt")));
        assertTrue(shown().contains("Shop.txt"));
    }

    @Test
    public void sortByNameSizeDateAndFolderStyle() throws Exception {
        openAccount();
        // Group 2 sets the order. Item 2 sorts by name, item 3 by size (b.txt 3 bytes, doc.pdf 4,
        // a.txt 5) and item 1 by date again, with zdir first every time.
        menu(2, 2);
        assertEquals(Arrays.asList("zdir", "a.txt", "b.txt", "doc.pdf"), shown());
        menu(2, 3);
        assertEquals(Arrays.asList("zdir", "b.txt", "doc.pdf", "a.txt"), shown());
        menu(2, 1);
        assertEquals(Arrays.asList("zdir", "a.txt", "doc.pdf", "b.txt"), shown());

        // Group 4 item 3 picks folder style 3. The value is found in the BOX preferences once the
        // Box screen has been left.
        menu(4, 3);
        slide(R.id.database_option);
        assertEquals(3, activity.getSharedPreferences("BOX", 0).getInt("FolderStyle", -1));
    }

    @Test
    public void refreshedTokenIsStoredForItsAccount() throws Exception {
        openAccount();
        xWriterApplication app = (xWriterApplication) activity.getApplication();
        refreshToken(app, "refreshed");
        assertEquals("refreshed", PreferenceManager.getDefaultSharedPreferences(activity).getString("AccToken0", null));
        // The refreshed token replaces AccToken0 and becomes accountStore's path, and getBoxClient
        // returns null afterwards.
        assertEquals("refreshed", app.accountStore.getPath());
        assertNull(app.getBoxClient());
    }

    @Test
    public void newFileWhoseFirstUploadFailedIsUploadedOnRetryAndUpdatedAfter() throws Exception {
        openAccount();
        menu(1, 31);
        answer("memo");
        Intent note = shadowOf(activity).getNextStartedActivity();
        File taken = AppDriver.write(new File(home, "memo.txt"), "theirs"); // the name taken on Box meanwhile
        NoteActivity editor = AppDriver.startNote(note);
        if (editor.editMode == 0) AppDriver.selectItem(editor, 0, 8);
        // The first save fails because memo.txt already exists on Box, so the note still counts as
        // a new file.
        assertEquals("Upload failed", typeAndSave(editor, "hi"));
        taken.delete();
        // Once the name is free, saving with nothing typed uploads the earlier text as the new
        // file.
        assertEquals("Uploaded", typeAndSave(editor, ""));
        assertEquals("hi", AppDriver.read(new File(home, "memo.txt")));
        // A later save updates the uploaded file and does not create another one.
        assertEquals("Uploaded", typeAndSave(editor, "!"));
        assertEquals("hi!", AppDriver.read(new File(home, "memo.txt")));
    }

    @Test
    public void folderLoadEndingWhileScreenIsLeftBrieflyIsShown() throws Exception {
        openAccount();
        box.gridView.performItemClick(box.gridView.getChildAt(0), 0, 0); // zdir, its load reports back later
        // The pause and resume happen while the zdir load is still running. Its rows must still
        // appear once it ends.
        controller.pause().resume();
        AppDriver.until(() -> box.loader == null);
        assertEquals(Arrays.asList("c.txt"), shown());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); // up to the root
        controller.pause();
        // The test waits for the tasks to finish while the screen is paused and loader is still
        // set, so the result must be applied on resume.
        AppDriver.until(() -> box.loader.allTasksFinished()); // its load ends while the screen is away
        controller.resume();
        AppDriver.until(() -> box.loader == null);
        assertEquals(Arrays.asList("zdir", "a.txt", "doc.pdf", "b.txt"), shown());
    }

    @Test
    public void tokenRefreshedAfterSignInIsKeptWhenBoxScreenWasLeft() throws Exception {
        openBox();
        signIn();
        slide(R.id.database_option);
        xWriterApplication app = (xWriterApplication) activity.getApplication();
        refreshToken(app, "refreshed");
        assertEquals("refreshed", app.accountStore.getPath());
        // The app-level listener stores the refreshed token even though the Box screen is no
        // longer shown.
        assertNull(app.getBoxClient());
    }
}
