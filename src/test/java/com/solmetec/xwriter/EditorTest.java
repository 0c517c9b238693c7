/*
 * Drives the note editor through AppDriver and checks the editor's text, pages and title, and the
 * database row written back. Each test first stores a note and opens it with the notes list's
 * extras. The content is split on form feeds into the activity's pages list. Edits reach the row
 * only through a save: the toolbar button, back with auto-save, or the Save button of the dialog
 * that appears on leaving.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solmetec.xwriter.editor.ETWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Editor jobs 1-3 on a note opened as the notes list opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Row of the note most recently stored by open. It is reassigned on every call, so inside a
     * loop savedContent reads the latest note.
     */
    long rowId;

    /** Inserts a note as the notes list does and opens it with the list's extras. */
    NoteActivity open(String content) {
        rowId = AppDriver.storeNote(content, null);
        return AppDriver.openNote(rowId, true, null);
    }

    /**
     * Reads column 3 at once without moving the cursor, so the cursor from queryNote must already
     * be on the row. Closing both cursor and database lets each call stand alone.
     */
    String savedContent() {
        NoteDatabase db = AppDriver.openDatabase();
        Cursor c = db.queryNote(rowId);
        String content = c.getString(3);
        c.close();
        db.close();
        return content;
    }

    @Test
    public void typeMarksTitleAndToolbarSaveWritesPagesToRow() {
        // A form feed separates pages: "one\ftwo" gives two pages, and the current writer holds
        // only the first.
        NoteActivity a = open("one\ftwo");
        assertEquals(2, a.pages.size());
        ETWriter w = a.getCurrentWriter();
        assertEquals("one", w.getText().toString());
        // Offset 3 is the end of "one", so the typed character is appended and the page reads
        // "one!".
        w.setSelection(3);
        AppDriver.type(w, "!");
        // The asterisk after the title marks unsaved changes, and the save below removes it.
        assertEquals("Memo*", AppDriver.noteTitle(a));

        AppDriver.click(a, R.id.do_sync_file);
        // Pages are joined back with the form feed when written to the row.
        assertEquals("one!\ftwo", savedContent());
        assertEquals("Memo", AppDriver.noteTitle(a));
    }

    @Test
    public void backSavesWithAutoSave() {
        // No preference is set here, so this checks that back saves when AutoSave has never been
        // changed.
        NoteActivity a = open("one");
        a.getCurrentWriter().setSelection(3);
        AppDriver.type(a.getCurrentWriter(), "!");
        a.onBackPressed(); // leaves edit mode
        assertFalse(a.isFinishing());
        // The second back finishes the activity and writes "one!" to the row.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals("one!", savedContent());
    }

    @Test
    public void backWithoutAutoSaveAsksThenSavesOrLeaves() {
        // Uses commit, not apply, so the value is stored before the first note opens; it holds for
        // both loop rounds.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("AutoSave", false).commit();
        // Negative first, then positive. Each round opens a fresh note, so the row checked belongs
        // to that round only.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            NoteActivity a = open("one");
            a.getCurrentWriter().setSelection(3);
            AppDriver.type(a.getCurrentWriter(), "!");
            a.onBackPressed();
            a.onBackPressed();
            // With auto-save off, the second back does not finish; it shows a dialog and waits for
            // the answer.
            assertFalse(a.isFinishing());
            android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Save", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()); // it saves
            AppDriver.press(button);
            assertTrue(a.isFinishing());
            // Only the positive button writes the edit; the negative one leaves with the row still
            // "one".
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "one!" : "one", savedContent());
        }
    }

    @Test
    public void undoRedoSelectAllCutCopyPaste() {
        NoteActivity a = open("hello");
        ETWriter w = a.getCurrentWriter();
        w.setSelection(5);
        AppDriver.type(w, " world");
        // Undo drops the typed " world" in one step, and redo puts it back whole.
        AppDriver.click(a, R.id.do_undo);
        assertEquals("hello", w.getText().toString());
        AppDriver.click(a, R.id.do_redo);
        assertEquals("hello world", w.getText().toString());

        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Select all followed by cut empties the page and leaves "hello world" on the clipboard
        // for the paste that follows.
        AppDriver.click(a, R.id.do_select_all);
        AppDriver.click(a, R.id.do_cut);
        assertEquals("", w.getText().toString());
        AppDriver.click(a, R.id.do_paste);
        assertEquals("hello world", w.getText().toString());
        w.selectRange(0, 5);
        AppDriver.click(a, R.id.do_copy);
        assertEquals("hello", cb.getText().toString());
        // Offset 11 is the end of "hello world", so the copied "hello" is appended there.
        w.setSelection(11);
        AppDriver.click(a, R.id.do_paste);
        assertEquals("hello worldhello", w.getText().toString());
    }

    @Test
    public void swipeToNextPage() {
        NoteActivity a = open("one\ftwo");
        a.getCurrentWriter().setSelection(3);
        AppDriver.type(a.getCurrentWriter(), "!");
        EditViewPager p = a.pager;
        // One drag on the pager: down 10 px from the right edge, then ten moves each a twelfth of
        // the width further left, then up at x = 10.
        long t = SystemClock.uptimeMillis();
        float y = p.getHeight() / 2f;
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.getWidth() - 10, y, 0));
        // Move i lands at width - 10 - i*width/12. For a 1200 px pager the last move is at 190,
        // well past half the width.
        for (int i = 1; i <= 10; i++) {
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    p.getWidth() - 10 - i * p.getWidth() / 12f, y, 0));
        }
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, y, 0));
        // Lets the pager's settle animation and page-change callbacks run on the paused main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, p.getCurrentItem());
        // Leaving page 0 writes its edited text back into pages before the next writer is shown.
        assertEquals("one!", a.pages.get(0));
        assertEquals("two", a.getCurrentWriter().getText().toString());
    }

    /** Opens the navigation popup from the action bar and presses one of its buttons. */
    static void nav(NoteActivity a, int id) {
        // Opens the navigation popup through the home button in the action bar's custom view, then
        // clicks the chosen button inside the popup.
        a.getSupportActionBar().getCustomView().findViewById(R.id.do_home).performClick();
        a.homePopup.getContentView().findViewById(id).performClick();
        AppDriver.idle();
        // Every button closes the popup and clears homePopup, so the next nav call opens a new
        // one.
        assertNull(a.homePopup);
    }

    @Test
    public void navigationPopupScrollsMovesCaretAndTurnsPages() {
        // Eighty "line\n" lines make page 0 taller than the view, so a scroll change can be seen;
        // two short pages follow.
        NoteActivity a = open(new String(new char[80]).replace("\0", "line\n") + "\ftwo\fthree");
        ETWriter w = a.getCurrentWriter();
        int end = w.getScrollY(); // the caret starts at the end of the page
        nav(a, R.id.do_move_top);
        // Moving to the top scrolls up from the end; moving to the bottom must return to exactly
        // the same scroll offset.
        assertTrue(w.getScrollY() < end);
        nav(a, R.id.do_move_bottom);
        assertEquals(end, w.getScrollY());
        // With the caret at 1, right and left each shift it by one character: 1 to 2 and back to
        // 1.
        w.setSelection(1);
        nav(a, R.id.do_move_right);
        assertEquals(2, w.getSelectionStart());
        nav(a, R.id.do_move_left);
        assertEquals(1, w.getSelectionStart());
        // Each page button acts on where the previous one left the pager: last gives 2, left gives
        // 1, first gives 0, right gives 1.
        int[] ids = {R.id.do_page_last, R.id.do_page_left, R.id.do_page_first, R.id.do_page_right};
        int[] expect = {2, 1, 0, 1};
        for (int i = 0; i < ids.length; i++) {
            nav(a, ids[i]);
            assertEquals(expect[i], a.pager.getCurrentItem());
        }
    }

    @Test
    public void volumeKeysTurnPagesOnlyWithTheOption() {
        NoteActivity a = open("one\ftwo");
        // Without useVolume the key is not handled: onKeyDown returns false and the page stays 0.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(0, a.pager.getCurrentItem());
        // The field is set directly; after that, volume down turns forward and volume up turns
        // back.
        a.useVolume = true;
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The pager is checked only after the main looper has been idled.
        AppDriver.idle();
        assertEquals(1, a.pager.getCurrentItem());
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        AppDriver.idle();
        assertEquals(0, a.pager.getCurrentItem());
    }
}
