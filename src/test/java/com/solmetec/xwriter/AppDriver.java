/*
 * Test helpers that drive the app through Robolectric as a user would. Each action calls the real
 * activity, list or dialog, then drains the main looper with idle, so callbacks and posted work
 * have run before the next assertion. Start-up resets the shared note database and mounts external
 * storage. Note helpers write through NoteDatabase and start NoteActivity with intents. Menu
 * helpers fill the options menu on a throwaway PopupMenu and pass items to onMenuItemSelected.
 * Background work is either run inline through runTasksInline or waited for with until.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.box.boxandroidlibv2.activities.OAuthActivity;
import com.solmetec.xwriter.editor.ETWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the test classes do to the app as a user would: start it, open notes, menus, lists, dialogs. */
final class AppDriver {
    /**
     * Static helpers only, so the class is never instantiated.
     */
    private AppDriver() {
    }

    /** Runs what is due on the main looper. */
    static void idle() {
        // Runs only work that is already due. Delayed posts wait until their time comes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs AsyncTasks on the calling thread (Robolectric undoes this after each test). */
    static void runTasksInline() {
        // Each AsyncTask then runs its background work on the calling thread as soon as it is
        // executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Lets background work finish and its results reach the main thread: until done, at most 20 s. */
    static void until(BooleanSupplier done) {
        // 1000 rounds of 20 ms give the 20-second bound. On timeout it returns without failing,
        // and the caller's assertion reports the problem.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                // The sleep gives real background threads time to work, and idle then delivers
                // what they posted.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        // A last idle still runs when done was true from the start and the loop body never ran.
        idle();
    }

    /**
     * Starts xWriterActivity (with the intent, when given) as the launcher does, external storage
     * mounted. A notes list left open by an earlier test holds the static database of another data
     * dir: it is closed first.
     */
    static ActivityController<xWriterActivity> startApp(Intent intent) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (NoteListFragment.db != null) {
            NoteListFragment.db.close();
            NoteListFragment.db = null;
        }
        // setup takes the activity through create, start, resume and making it visible.
        return Robolectric.buildActivity(xWriterActivity.class, intent).setup();
    }

    /** The fragment the main screen shows in its content frame. */
    @SuppressWarnings("unchecked")
    static <T> T content(xWriterActivity a) {
        // Unchecked cast: the type the caller expects is not verified, so a wrong one fails later
        // with a ClassCastException where the value is used.
        return (T) a.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** Clicks the activity's view with this id. */
    static void click(Activity a, int viewId) {
        // performClick runs the listener synchronously, and idle then runs anything it posted.
        a.findViewById(viewId).performClick();
        idle();
    }

    /** Picks an entry of the sliding menu; the content fragment it shows. */
    static <T> T slideTo(xWriterActivity a, int option) {
        click(a, option);
        return content(a);
    }

    /** The app's note database, open; the caller closes it. */
    static NoteDatabase openDatabase() {
        return new NoteDatabase(RuntimeEnvironment.getApplication()).open();
    }

    /** Stores a note "Memo" in "/" with the content and password (when given); its row id. */
    static long storeNote(String content, String password) {
        NoteDatabase db = openDatabase();
        long rowId = db.insertNoteContent("Memo", content, "/");
        if (password != null) db.setNotePassword(rowId, password);
        // Closed before returning, so the code under test opens its own connection.
        db.close();
        return rowId;
    }

    /** Opens a stored note as NoteListFragment.openNote does: extras rowId, newNote, password (when given). */
    static NoteActivity openNote(long rowId, boolean newNote, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .putExtra("rowId", rowId).putExtra("newNote", newNote);
        if (password != null) intent.putExtra("password", password);
        return startNote(intent);
    }

    /** Starts the editor with the intent. */
    static NoteActivity startNote(Intent intent) {
        return Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
    }

    /** The title the editor's action bar shows. */
    static String noteTitle(NoteActivity a) {
        return ((TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.tv_action_bar_title))
                .getText().toString();
    }

    /** Types text at the writer's caret, as the keyboard does. */
    static void type(ETWriter w, String text) {
        // commitText with 1 as the new cursor position leaves the caret after the inserted text.
        w.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
        idle();
    }

    /** The activity's options menu, built as the action bar builds it. */
    static Menu optionsMenu(Activity a) {
        // The PopupMenu is never shown; it only supplies a real Menu for the activity to fill.
        Menu menu = new PopupMenu(a, null).getMenu();
        // Passing the options panel feature makes the activity fill the menu as it does for the
        // action bar.
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /** Selects the options menu item at the ids (an item, then items of its submenus). */
    static void select(Activity a, int... ids) {
        // ids[0] must name a top-level item, and each later id is looked up in the previous item's
        // submenu. A missing id ends in a NullPointerException.
        MenuItem item = optionsMenu(a).findItem(ids[0]);
        for (int i = 1; i < ids.length; i++) {
            item = item.getSubMenu().findItem(ids[i]);
        }
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    /** The item of that group and id in the menu or its submenus, or null. */
    static MenuItem findItem(Menu menu, int group, int id) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Group and id must both match, so items that share an id across groups are told
            // apart.
            if (item.getGroupId() == group && item.getItemId() == id) return item;
            // Depth-first: a submenu is searched before the next item of this menu.
            MenuItem sub = item.hasSubMenu() ? findItem(item.getSubMenu(), group, id) : null;
            if (sub != null) return sub;
        }
        return null;
    }

    /** Selects the options menu item of that group and id, as the platform hands it to the activity. */
    static void selectItem(Activity a, int group, int id) {
        MenuItem item = findItem(optionsMenu(a), group, id);
        // Fails with the group and id in the message, instead of a NullPointerException later.
        assertNotNull("menu item " + group + "/" + id, item);
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    /** Taps the list's item at the position. */
    static void tap(AdapterView<?> list, int position) {
        // idle first so the list has its children laid out before getChildAt is called.
        idle();
        // getChildAt counts visible children, so position equals the child index only while the
        // list is scrolled to its top. position is also passed as the item id.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** Long-presses the list's item at the position. */
    static void longPress(AdapterView<?> list, int position) {
        idle();
        // Calls the long-click listener directly; the list must have one set.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        idle();
    }

    /** Presses the dialog's button. */
    static void press(AlertDialog dialog, int button) {
        // button is one of the DialogInterface BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL
        // constants.
        dialog.getButton(button).performClick();
        idle();
    }

    /** Presses the latest AlertDialog's button. */
    static void press(int button) {
        press(ShadowAlertDialog.getLatestAlertDialog(), button);
    }

    /** Types into the latest AlertDialog's field (when text is given) and presses the button. */
    static void answer(int field, String text, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With null text the button is pressed and the field is left as it is.
        if (text != null) ((EditText) dialog.findViewById(field)).setText(text);
        press(dialog, button);
    }

    /** Presses and releases Back. */
    static void back(Activity a) {
        // Both down and up are sent, so handlers that act on key up see a full press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * On the Box screen, Add account (options menu 0/20); the sign-in activity's answer is handed
     * back as the platform does. The sign-in's start.
     */
    static ShadowActivity.IntentForResult signInToBox(xWriterActivity a) {
        // Options menu group 0, id 20. The activity must already be showing the Box screen.
        selectItem(a, 0, 20);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The OAuth activity is only created, and its result code and intent are read as they
        // stand after create.
        Activity oauth = Robolectric.buildActivity(OAuthActivity.class, started.intent).create().get();
        // Threads are recorded before the result is delivered, so only threads started by the
        // result are joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        shadowOf(a).receiveResult(started.intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        // The sign-in adds the account on its own thread, then posts a reload: both are awaited.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // "Thread-" is the default name of unnamed threads, so only new unnamed threads are
            // awaited, each for up to 20 seconds.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                try {
                    t.join(20000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // idle runs the reload that the sign-in thread posted.
        idle();
        return started;
    }

    /** Writes the text to the file, making its folders; the file. */
    static File write(File f, String text) throws IOException {
        // f must have a parent path, because getParentFile is null for a bare file name.
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    /** The file's text. */
    static String read(File f) throws IOException {
        // Decoded with the platform default charset, the same one FileWriter uses in write.
        return new String(Files.readAllBytes(f.toPath()));
    }
}
