/*
 * Drives the Dropbox screen from the sliding menu against an account folder under a temporary
 * directory named by the dropbox.stub.root property. Accounts come either from the add-account
 * menu item or from preferences written directly into DROPBOX_ACC. Tapping an account lists its
 * root, tapping a folder enters it, and long-press actions fetch files into local storage. Every
 * action ends with idle, which returns only once the fragment's progress dialog is gone, so
 * assertions see the finished task.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The Dropbox fragment from the sliding menu's Dropbox entry, against the stand-in of stubs/,
 * which keeps the account "user" in <TemporaryFolder>/user/.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    ActivityController<xWriterActivity> controller;
    xWriterActivity activity;
    DropboxFragment fragment;
    File account;

    @Before
    public void setUp() throws Exception {
        System.setProperty("dropbox.stub.root", tmp.getRoot().getPath());
        account = tmp.newFolder("user");
        // c.txt is newer than a.txt, which gives the root order dir, c.txt, a.txt in date order.
        write("a.txt", "older", 1500000000000L);
        write("c.txt", "newer", 1600000000000L);
        write("dir/b.txt", "inside", 1550000000000L);
        // .deleted sits in the account folder but never appears among the listed names.
        write(".deleted", "gone.txt\n", 1550000000000L);
    }

    @After
    public void tearDown() {
        System.clearProperty("dropbox.stub.root");
    }

    void write(String name, String text, long modified) throws Exception {
        AppDriver.write(new File(account, name), text).setLastModified(modified);
    }

    /** Starts the app and clicks the sliding menu's Dropbox entry. */
    void openDropbox() {
        controller = AppDriver.startApp(null);
        activity = controller.get();
        fragment = AppDriver.slideTo(activity, R.id.dropbox_option);
    }

    /** An account linked earlier, as AddAccountTask stores it. */
    void storeAccount() {
        // The keys, including the AccScret0 spelling, must match what the fragment reads, or no
        // account row is shown.
        RuntimeEnvironment.getApplication().getSharedPreferences("DROPBOX_ACC", 0).edit().putInt("AccCount", 1)
                .putString("AccKey0", "user").putString("AccScret0", "secret-user")
                .putString("AccName0", "user").commit();
    }

    /** Runs the main looper until the fragment's task (on its background thread) is done. */
    void idle() {
        AppDriver.idle();
        // With no Dropbox screen open, fragment is null and the wait ends at once.
        AppDriver.until(() -> fragment == null || fragment.progressDialog == null);
    }

    void tap(int position) {
        AppDriver.tap(fragment.gridView, position);
        idle();
    }

    /** Long-presses the item and picks an action of its action mode (0 Open, 1 Download). */
    void longPress(int position, int action) {
        AppDriver.longPress(fragment.gridView, position);
        // The action is picked through the action mode's menu, the way a tap on it would pick it.
        fragment.actionMode.getMenu().performIdentifierAction(action, 0);
        idle();
    }

    List<String> names() {
        List<String> names = new ArrayList<String>();
        // The names come from the fragment's item list and not from views, so entries off screen
        // are counted too.
        for (Object o : fragment.items) names.add(((DropboxItem) o).name);
        return names;
    }

    @Test
    public void addAccountMenuItemLinksAndListsTheAccount() throws Exception {
        openDropbox();
        // Item 0 of the options menu links an account.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, AppDriver.optionsMenu(activity).getItem(0));
        // The real SDK's sign-in page is an activity: coming back from it resumes the fragment.
        controller.pause().resume();
        idle();

        assertEquals(1, fragment.gridView.getAdapter().getCount());
        TextView desc = (TextView) fragment.gridView.getAdapter().getView(0, null, fragment.gridView)
                .findViewById(R.id.description);
        assertEquals("user", desc.getText().toString());
        assertEquals("user", activity.getSharedPreferences("DROPBOX_ACC", 0).getString("AccName0", null));

        // a second account linked, then the first chosen: its own files are listed
        System.setProperty("dropbox.stub.account", "lee");
        try {
            AppDriver.write(new File(tmp.getRoot(), "lee/lee.txt"), "lee's");
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, AppDriver.optionsMenu(activity).getItem(0));
            controller.pause().resume();
            idle();
        } finally {
            System.clearProperty("dropbox.stub.account");
        }
        assertEquals(2, fragment.gridView.getAdapter().getCount());
        AppDriver.longPress(fragment.gridView, 0); // an account row has no actions
        assertNull(fragment.actionMode);
        tap(0);
        // Row 0 is still user, so tapping it lists user's files and not lee's.
        assertEquals(Arrays.asList("dir", "c.txt", "a.txt"), names());
    }

    @Test
    public void choosingAccountListsRootFoldersFirstThenNewestLeavingOutDeleted() {
        storeAccount();
        openDropbox();
        tap(0);
        assertEquals(Arrays.asList("dir", "c.txt", "a.txt"), names());
    }

    @Test
    public void rotationListsEachStoredAccountOnce() {
        storeAccount();
        openDropbox();
        // Recreating rebuilds the fragment. A count of 1 shows the stored account was not added a
        // second time.
        activity = controller.recreate().get();
        fragment = AppDriver.content(activity);
        assertEquals(1, fragment.gridView.getAdapter().getCount());
    }

    @Test
    public void storedNameOrderSortsByName() {
        storeAccount();
        // OrderBy 2 in the DROPBOX preferences gives name order, with the folder still first.
        RuntimeEnvironment.getApplication().getSharedPreferences("DROPBOX", 0).edit().putInt("OrderBy", 2).commit();
        openDropbox();
        tap(0);
        assertEquals(Arrays.asList("dir", "a.txt", "c.txt"), names());
    }

    @Test
    public void tappingFolderEntersIt() {
        storeAccount();
        openDropbox();
        tap(0);
        // The second tap hits dir, which is the first row of the root listing.
        tap(0);
        assertEquals(Arrays.asList("b.txt"), names());
        // Item paths are full paths from the account root.
        assertEquals("/dir/b.txt", ((DropboxItem) fragment.items.get(0)).path);
    }

    @Test
    public void openFetchesIntoTempAndOpensNote() throws Exception {
        storeAccount();
        openDropbox();
        tap(0);
        // Position 2 of dir, c.txt, a.txt is a.txt, and action 0 opens it.
        longPress(2, 0);

        // Open fetches into the folder getStoragePath(4, ...) returns and starts the editor with
        // ACTION_VIEW on that copy.
        File local = new File(xWriterActivity.getStoragePath(4, activity.getResources()), "a.txt");
        assertEquals("older", AppDriver.read(local));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(local.getPath(), intent.getData().getPath());
    }

    @Test
    public void downloadFetchesIntoDocuments() throws Exception {
        storeAccount();
        openDropbox();
        tap(0);
        // Position 1 is c.txt. Download saves it into the getStoragePath(1, ...) folder and starts
        // no activity.
        longPress(1, 1);

        File local = new File(xWriterActivity.getStoragePath(1, activity.getResources()), "c.txt");
        assertEquals("newer", AppDriver.read(local));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void folderGoneMeanwhileShowsLoadErrorAndEndsProgress() throws Exception {
        storeAccount();
        openDropbox();
        tap(0);
        new File(account, "dir/b.txt").delete();
        new File(account, "dir").delete();
        // dir was removed after the root was listed, so its load fails. The progress dialog is
        // still cleared and a load_error toast is shown.
        tap(0);

        assertNull(fragment.progressDialog);
        assertEquals(activity.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
    }
}
