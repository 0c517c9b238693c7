/*
 * Exercises the editor's tools on notes opened through AppDriver: find across pages, the note
 * password, text statistics, the spelling popup, a file opened by a VIEW intent and re-read in
 * another charset, and a SEND intent turned into a note. Menu actions are reached with
 * AppDriver.selectItem by group and id, and their dialogs are fetched as the latest one shown. The
 * two nested shadows replace the platform's text services so that spell checking answers from a
 * fixed table. HostSpellChecker hands out a session, and HostSpellSession keeps that session's
 * listener and replies on the main looper.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.textservice.SpellCheckerInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solmetec.xwriter.editor.ETWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4, jobs 6-10: find, note password, statistics, spell check, VIEW and SEND intents. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EditorToolsTest.HostSpellChecker.class, EditorToolsTest.HostSpellSession.class})
public class EditorToolsTest {
    // Opened by open, or by the SEND test, and kept for later queries in the same test.
    NoteDatabase db;
    long rowId;

    // newNote is passed on as the opening extra. rowId and db are set before the activity starts.
    NoteActivity open(String content, boolean newNote) {
        rowId = AppDriver.storeNote(content, null);
        db = AppDriver.openDatabase();
        return AppDriver.openNote(rowId, newNote, null);
    }

    // Column 4 of the note row holds the stored password value compared below. The cursor is read
    // without moving, so queryNote's cursor must already be on the row.
    String password() {
        Cursor c = db.queryNote(rowId);
        String password = c.getString(4);
        c.close();
        return password;
    }

    @Test
    public void findNextAndPreviousCrossPagesWithCaseSensitivity() {
        // "foo" occurs on page 0 at offset 0 and on page 2 at offset 6 ("gamma " is six
        // characters); page 1 has only "Foo", which differs by case.
        NoteActivity a = open("foo one\fbeta Foo\fgamma foo", true);
        // The first selection opens the dialog holding the case box. The second opens the find
        // action mode, whose custom view holds the search field.
        AppDriver.selectItem(a, 2, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_case_sensivitive).performClick();
        AppDriver.selectItem(a, 0, 4);
        ((EditText) a.actionMode.getCustomView().findViewById(R.id.find_text)).setText("foo");
        com.actionbarsherlock.view.Menu findMenu = a.actionMode.getMenu();

        // The caret starts at the end of page 0; with case sensitivity on, Next passes page 1's "Foo".
        findMenu.performIdentifierAction(1, 0);
        assertEquals(2, a.pager.getCurrentItem());
        assertEquals(6, a.getCurrentWriter().getSelectionStart());
        // Identifier 0 searches backwards from page 2 offset 6, skips page 1's "Foo" again, and
        // stops at page 0 offset 0.
        findMenu.performIdentifierAction(0, 0);
        assertEquals(0, a.pager.getCurrentItem());
        assertEquals(0, a.getCurrentWriter().getSelectionStart());
        // Finishing the mode clears the activity's actionMode field.
        a.actionMode.finish();
        assertNull(a.actionMode);
    }

    @Test
    public void passwordSetThenWrongOneRefusedThenRemoved() {
        // newNote is false, so the note opens as an existing one.
        NoteActivity a = open("secret", false);
        AppDriver.selectItem(a, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("abcd");
        ((EditText) dialog.findViewById(R.id.et_confirm_password)).setText("abcd");
        // With no password yet, matching new and confirm values set one. The row stores md5Base64
        // of it, not the typed text.
        AppDriver.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(NoteActivity.md5Base64("abcd"), password());

        AppDriver.selectItem(a, 1, 1);
        // Once a password exists, the new-password field is checked against it. "wxyz" is refused
        // with a toast and the stored hash stays.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("wxyz");
        AppDriver.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.wrongPassword), ShadowToast.getTextOfLatestToast());
        assertEquals(NoteActivity.md5Base64("abcd"), password());

        AppDriver.selectItem(a, 1, 1);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("abcd");
        AppDriver.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("", password());
    }

    @Test
    public void statisticsCountPageAndNote() {
        // Page 0 is "one two\nthree": 2 lines, 3 words, and 7 + 1 + 5 = 13 characters.
        NoteActivity a = open("one two\nthree\ffour five six", false);
        AppDriver.selectItem(a, 1, 5);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String page = ((TextView) dialog.findViewById(R.id.txt_lines)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.txt_words)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.txt_chars)).getText();
        String note = ((TextView) dialog.findViewById(R.id.txt_lines_a)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.txt_words_a)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.txt_chars_a)).getText();
        assertEquals("2 3 13", page);
        // Across the note there are 2 + 1 lines and 3 + 3 words. The 13 + 1 + 13 = 27 characters
        // show that the form feed between pages is counted.
        assertEquals("3 6 27", note);
    }

    @Test
    public void spellingButtonOffersSuggestionsAndReplacesSelection() {
        // Offsets 6 to 10 cover "wrld", the only word the shadow session has suggestions for.
        NoteActivity a = open("hello wrld", true);
        ETWriter writer = a.getCurrentWriter();
        writer.selectRange(6, 10);
        AppDriver.click(a, R.id.do_spelling);

        // Suggestions fill the popup's choice fields in the order the session returned them.
        TextView first = (TextView) a.suggestionPopup.getContentView().findViewById(R.id.txt_suggest_choice1);
        TextView second = (TextView) a.suggestionPopup.getContentView().findViewById(R.id.txt_suggest_choice2);
        assertEquals("world", first.getText().toString());
        assertEquals("word", second.getText().toString());
        // Picking a suggestion replaces the selected range, closes the popup and clears
        // suggestionPopup.
        first.performClick();
        assertEquals("hello world", writer.getText().toString());
        assertNull(a.suggestionPopup);
    }

    @Test
    public void viewedFileReReadWithOtherCharsetEditedAndSavedBack() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "latin.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as one byte per character in ISO-8859-1.
            out.write("caf\u00e9".getBytes("ISO-8859-1"));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        NoteActivity a = AppDriver.startNote(intent);
        // The editor's first read turns the é byte into the replacement character U+FFFD.
        assertEquals("caf\ufffd", a.getCurrentWriter().getText().toString());

        AppDriver.selectItem(a, 1, 7);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner_change_encoding);
        // Picks the spinner row by its text, so the test does not depend on the list's order. The
        // selection re-reads the file and previews the result.
        for (int i = 0; i < spinner.getCount(); i++) {
            if ("ISO-8859-1".equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        AppDriver.idle();
        assertEquals("caf\u00e9", ((EditText) dialog.findViewById(R.id.et_encoding_result)).getText().toString());
        // Open loads the re-read text into the writer.
        dialog.findViewById(R.id.btn_open).performClick();
        AppDriver.idle();
        assertEquals("caf\u00e9", a.getCurrentWriter().getText().toString());

        AppDriver.selectItem(a, 0, 8);
        a.getCurrentWriter().getText().append(" au lait");
        a.findViewById(R.id.do_sync_file).performClick();
        // saved back in the charset it was read with
        assertArrayEquals("caf\u00e9 au lait".getBytes("ISO-8859-1"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void sentTextBecomesNewNote() {
        // A SEND with a subject and text, as another app would share it.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Shared");
        intent.putExtra(Intent.EXTRA_TEXT, "from another app");
        NoteActivity a = AppDriver.startNote(intent);
        assertEquals("from another app", a.getCurrentWriter().getText().toString());

        db = AppDriver.openDatabase();
        Cursor c = db.findNotesByFolder("/");
        // The shared text becomes one stored note in the root folder "/", titled with the subject.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Shared", c.getString(c.getColumnIndex("title")));
        c.close();

        intent.removeExtra(Intent.EXTRA_SUBJECT); // most apps send no subject
        // Each SEND creates a new row, so the count goes to 2.
        AppDriver.startNote(intent);
        c = db.findNotesByFolder("/");
        assertEquals(2, c.getCount()); // stored under the app's "New note"
        String titles = "";
        // Titles are joined with ";" so the check finds the whole title "New note" without
        // depending on row order.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) titles += c.getString(c.getColumnIndex("title")) + ";";
        assertTrue(titles.contains("New note;"));
        c.close();
    }

    /** The host's spell checker service: Robolectric offers none, so it answers from a small word list. */
    @Implements(TextServicesManager.class)
    public static class HostSpellChecker {
        /**
         * The shadowed manager, passed on to the session it creates.
         */
        @RealObject TextServicesManager manager;

        @Implementation
        protected SpellCheckerSession newSpellCheckerSession(Bundle bundle, Locale locale,
                SpellCheckerSession.SpellCheckerSessionListener listener, boolean referToSpellCheckerLanguageSettings) {
            // The session's constructor is replaced by HostSpellSession.__constructor__, so the
            // null info and executor are never used; only the listener is kept.
            return new SpellCheckerSession(null, manager, listener, null);
        }
    }

    // Shadow for the session: keeps the listener and answers every request with one result.
    @Implements(SpellCheckerSession.class)
    public static class HostSpellSession {
        SpellCheckerSession.SpellCheckerSessionListener listener;

        @Implementation
        protected void __constructor__(SpellCheckerInfo info, TextServicesManager manager,
                SpellCheckerSession.SpellCheckerSessionListener listener, Executor executor) {
            // Stored so getSuggestions can reply to the same listener the activity supplied.
            this.listener = listener;
        }

        @Implementation
        protected void getSuggestions(TextInfo textInfo, int limit) {
            // Only "wrld" gets suggestions, "world" then "word"; any other text gets an empty
            // list.
            String[] words = "wrld".equals(textInfo.getText()) ? new String[] {"world", "word"} : new String[0];
            // Replies by posting to the main looper rather than inside the call, so the listener
            // runs only when the looper is idled.
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetSuggestions(new SuggestionsInfo[] {
                    new SuggestionsInfo(SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO, words)}));
        }

        /**
         * Does nothing, since the session holds nothing to release.
         */
        @Implementation
        protected void close() {
        }
    }
}
