/*
 * Exercises the note editor's page and style tools on a note stored through AppDriver and opened
 * the way the notes list opens it. A note's text is split on form feeds into NoteActivity.pages.
 * Options groups 6 and 7 reach styles and page tools, and their dialogs are answered with
 * AppDriver.press. PagePreview and PageGallery are built from the intents the editor started, and
 * their results are handed back with receiveResult. Settings are then checked in the note's
 * database row or in the default preferences.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.solmetec.xwriter.editor.ETWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Editor jobs 4-5: pages and styles, on a note opened as the notes list opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditorPagesTest {
    long rowId;

    NoteActivity open(String content) {
        // rowId is kept so the style test can read the note's row back.
        rowId = AppDriver.storeNote(content, null);
        return AppDriver.openNote(rowId, true, null);
    }

    @Test
    public void addDeleteSplitAndMergePages() {
        NoteActivity a = open("one\ftwo");
        // Add page inserts an empty page before the first one.
        AppDriver.select(a, 7, 3); // add page
        assertEquals(Arrays.asList("", "one", "two"), a.pages);
        AppDriver.select(a, 7, 4); // delete page
        // Confirming deletes the current page, which is the empty one just added.
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("one", "two"), a.pages);

        a.getCurrentWriter().setSelection(1);
        // Splitting "one" at cursor 1 gives o and ne, and the pager moves to the second half at
        // index 1.
        AppDriver.select(a, 7, 2); // split at the cursor
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("o", "ne", "two"), a.pages);
        assertEquals(1, a.pager.getCurrentItem());

        a.getCurrentWriter().setSelection(1);
        AppDriver.select(a, 7, 2); // merge with the next page
        // The negative button merges instead. At cursor 1 of ne, n stays and e joins the next
        // page, making etwo, which the pager then shows at index 2.
        AppDriver.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("o", "n", "etwo"), a.pages);
        assertEquals(2, a.pager.getCurrentItem());
        assertEquals("etwo", a.getCurrentWriter().getText().toString());
    }

    @Test
    public void pagePreviewEditsAreReplayedOnReturn() {
        NoteActivity a = open("a\fb\fc\fd");
        AppDriver.select(a, 7, 6);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The preview is built from the editor's started intent, the way the platform would start
        // it.
        PagePreview p = Robolectric.buildActivity(PagePreview.class, started.intent).setup().get();
        GridView grid = p.getGridView();

        longPress(grid, 1, 0);                 // delete page 2 -> a c d
        longPress(grid, 0, 1);                 // move page 1 ...
        AppDriver.tap(grid, 2);                // ... after page 3 -> c d a
        AppDriver.press(DialogInterface.BUTTON_NEUTRAL);
        longPress(grid, 2, 2);                 // merge page 3 ...
        AppDriver.tap(grid, 0);                // ... into page 1 -> "c\n\na" d
        longPress(grid, 1, 1);                 // move page 2 ...
        AppDriver.tap(grid, 0);                // ... before page 1 -> d "c\n\na"
        AppDriver.press(DialogInterface.BUTTON_POSITIVE);
        // pageTexts holds the preview's pages after all the edits: d, then c and a joined by a
        // blank line.
        assertEquals(Arrays.asList("d", "c\n\na"), p.pageTexts);
        AppDriver.tap(grid, 1);                // jump to page 2
        // Tapping a page finishes the preview.
        assertTrue(p.isFinishing());

        // The result is handed back directly. After idling, the editor has replayed the edits and
        // jumped to page index 1.
        shadowOf(a).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        AppDriver.idle();
        assertEquals(Arrays.asList("d", "c\n\na"), a.pages);
        assertEquals(1, a.pager.getCurrentItem());
        // The asterisk after the title shows that the replayed edits count as a change.
        assertEquals("Memo*", AppDriver.noteTitle(a));
    }

    @Test
    public void stylesChosenInDialogsAreKeptWithTheNote() {
        NoteActivity a = open("text");
        AppDriver.select(a, 6, 0); // page template gallery
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        PageGallery g = Robolectric.buildActivity(PageGallery.class, started.intent).setup().get();
        AdapterView gallery = (AdapterView) g.findViewById(R.id.galleryView);
        // Gallery position 3 becomes the template value 3 read from the row below.
        gallery.performItemClick(null, 3, 3);
        shadowOf(a).receiveResult(started.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());

        AppDriver.select(a, 6, 1); // text colour: second swatch, then Close
        Dialog d = ShadowDialog.getLatestDialog();
        ColorPickerView picker = (ColorPickerView) d.findViewById(R.id.clrPicker);
        // x at 1.5 cell widths and y at half a cell height hit the centre of the second cell in
        // the first row.
        touch(picker, picker.cellWidth * 1.5f, picker.cellHeight / 2f);
        // This touch lands below four rows of cells and past closeGap, in the middle of the close
        // bar, which closes the dialog.
        touch(picker, picker.cellWidth, picker.cellHeight * 4 + picker.closeGap + picker.closeHeight / 2f);
        assertFalse(d.isShowing());

        AppDriver.select(a, 6, 2); // margins and line spacing
        d = ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.skb_line_spacing, R.id.skb_padding_left, R.id.skb_padding_top}) {
            // One DPAD_RIGHT step each raises line spacing to 6, left padding to 61 and top
            // padding to 41. The untouched bottom and right stay at 40 and 60.
            d.findViewById(id).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals("Line spacing: 6 px", ((TextView) d.findViewById(R.id.txt_line_spacing)).getText().toString());

        AppDriver.select(a, 6, 3); // font face and size
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.rb_bold_font).performClick();
        d.findViewById(R.id.skb_character_spacing).onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));

        ETWriter w = a.getCurrentWriter();
        assertEquals(0xff993300, w.getCurrentTextColor());
        assertEquals(61, w.getPaddingLeft());
        a.getCurrentWriter().setSelection(4);
        AppDriver.type(w, "!");
        // The save button writes the chosen styles into the note's row.
        a.findViewById(R.id.do_sync_file).performClick();

        NoteDatabase db = AppDriver.openDatabase();
        Cursor c = db.queryNote(rowId);
        int[] row = new int[9];
        for (int i = 0; i < 9; i++) {
            // The style values start at column 5 of the row that queryNote returns.
            row[i] = c.getInt(5 + i);
        }
        c.close();
        db.close();
        // template, font, size, colour, line spacing, padding top, bottom, left, right
        assertArrayEquals(new int[] {3, 1, 21, 0xff993300, 6, 41, 40, 61, 60}, row);
    }

    @Test
    public void optionsAreKeptInPreferences() {
        NoteActivity a = open("text");
        AppDriver.select(a, 6, 4); // keyboard suggestions and capitalisation
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.cb_enable_suggest).performClick();
        d.findViewById(R.id.rb_capitalize_words).performClick();
        int type = a.getCurrentWriter().getInputType();
        // The writer's input type changes as soon as the dialog boxes are clicked, before anything
        // is saved.
        assertTrue((type & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0);
        assertTrue((type & InputType.TYPE_TEXT_FLAG_CAP_WORDS) != 0);
        AppDriver.select(a, 6, 5); // find options
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_case_sensivitive).performClick();
        AppDriver.select(a, 6, 6); // volume keys and auto-save
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.cb_use_volume_keys).performClick();
        d.findViewById(R.id.cb_auto_save).performClick();
        AppDriver.select(a, 7, 0); // toolbar
        assertEquals(View.GONE, a.findViewById(R.id.l_toolbar_view).getVisibility());

        // The preferences are checked only after onPause has been called directly.
        a.onPause();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(a);
        // Each default is the opposite of the expected value, so a key that was never written
        // fails its assertion.
        assertFalse(pref.getBoolean("EnableSuggestion", true));
        assertEquals(InputType.TYPE_TEXT_FLAG_CAP_WORDS, pref.getInt("Capitalize", 0));
        assertTrue(pref.getBoolean("CaseSensitive", false));
        assertTrue(pref.getBoolean("UseVolume", false));
        assertFalse(pref.getBoolean("AutoSave", true));
        assertFalse(pref.getBoolean("toolbar", true));
    }

    static void touch(View v, float x, float y) {
        // Only a down event is sent. The colour dialog still closes on it, as the test shows.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        AppDriver.idle();
    }

    /** Long-presses the page and picks an item of the menu that opens. */
    static void longPress(GridView grid, int pos, int menuItem) {
        AppDriver.longPress(grid, pos);
        // The long press opens an alert dialog of page actions, and clickOnItem picks one by its
        // index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
        AppDriver.idle();
    }
}
