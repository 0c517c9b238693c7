/*
 * Checks each entry of the editor's share submenu: PDF export with page settings, failure when the
 * folder is missing, an encrypted PDF for a locked note, sending the text by email, and saving as
 * a text file. It then checks the settings screen that feeds these exports. Tests read and write
 * the app's default preferences, so folder paths come from pdf_folder and document_folder as
 * startApp created them. Exports finish in the background, so started polls until an activity
 * start is recorded before the result is inspected. PDFs are read back with PdfReader and
 * PdfTextExtractor.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lowagie.text.Rectangle;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the editor's share submenu (group 3) on a note opened as the notes list opens it. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /**
     * The app's default preferences. They supply folder paths and are edited before a note opens
     * wherever a setting must apply.
     */
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Starts the app (which makes its folders), then opens a stored note as NoteListFragment.openNote does. */
    NoteActivity open(String content, String password) {
        // startApp runs first because it creates the document and PDF folders the exports write
        // into.
        AppDriver.startApp(null);
        // The password goes both into the stored row and into the opening extras, as for a locked
        // note.
        return AppDriver.openNote(AppDriver.storeNote(content, password), false, password);
    }

    /** Selects View > Share > item, as the platform hands the menu's own item to the activity. */
    static void share(NoteActivity a, int itemId) {
        // itemId picks the entry as the tests below use it: 0 PDF, 1 PDF sent by email, 2 text by
        // email, 3 save as text, 4 save and share.
        AppDriver.select(a, 7, 8, itemId);
    }

    /** Lets the export run in the background and its result reach the main thread. */
    static Intent started(Activity a) throws Exception {
        // Peeks first so the wait does not consume the intent; get then removes it, so a later
        // call sees the next start.
        AppDriver.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(PdfReader r, int page) throws Exception {
        // Text of one page, numbered from 1 as PdfReader counts.
        return new PdfTextExtractor(r).getTextFromPage(page);
    }

    @Test
    public void exportPdfWritesEachPageWithTheSettingsAndOpensIt() throws Exception {
        prefs.edit().putString("pdf_orientation", "2").putString("pdf_size", "1").commit(); // Letter, landscape
        NoteActivity a = open("Hello PDF\fPage two", null);
        share(a, 0);

        // The PDF is opened with a VIEW intent of type application/pdf and is named after the note
        // title inside pdf_folder.
        Intent view = started(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File pdf = new File(view.getData().getPath());
        assertEquals(new File(prefs.getString("pdf_folder", null), "Memo.pdf"), pdf);
        PdfReader r = new PdfReader(pdf.getPath());
        // One PDF page per editor page: the form feed split gives two.
        assertEquals(2, r.getNumberOfPages());
        assertFalse(r.isEncrypted());
        assertTrue(text(r, 1).contains("Hello PDF"));
        assertTrue(text(r, 2).contains("Page two"));
        assertTrue(text(r, 2).contains("2")); // page number
        Rectangle size = r.getPageSizeWithRotation(1);
        // 792 by 612 points is Letter turned landscape. getPageSizeWithRotation applies the page
        // rotation, so the width is the long side.
        assertEquals(792, size.getWidth(), 0.5);
        assertEquals(612, size.getHeight(), 0.5);
    }

    @Test
    public void exportIntoAMissingFolderSaysItFailedAndOpensNothing() throws Exception {
        NoteActivity a = open("Hello PDF", null);
        // Appending "/gone" points pdf_folder at a folder that does not exist. It is set after
        // open, so startApp cannot create it.
        prefs.edit().putString("pdf_folder", prefs.getString("pdf_folder", null) + "/gone").commit();
        for (boolean numbers : new boolean[] {true, false}) { // fails stamping, then writing the pages
            prefs.edit().putBoolean("pdf_page_number", numbers).commit();
            int toasts = ShadowToast.shownToastCount();
            share(a, 0);
            // The failure toast comes from background work, so the test waits until the toast
            // count grows past the count taken before sharing.
            AppDriver.until(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(a.getString(R.string.error_save), ShadowToast.getTextOfLatestToast());
            // A failed export starts no viewer, so getNextStartedActivity returns null.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void lockedNotePdfIsEncryptedAndSharedToTheRecipient() throws Exception {
        prefs.edit().putString("email_recipient", "me@example.com")
            .putString("pdf_owner_password", "boss1").commit(); // user password left empty: the note's
        // The note is stored and opened with "pw12", which the assertions below show becomes the
        // PDF's user password.
        NoteActivity a = open("Secret text", "pw12");
        share(a, 1);

        // The share starts a chooser. Its EXTRA_INTENT holds the SEND with the recipient and the
        // PDF as a stream.
        Intent send = started(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"me@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String path = ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
        try {
            // Opening with no password must fail with BadPasswordException.
            new PdfReader(path);
            fail("opened without a password");
        } catch (BadPasswordException expected) {
        }
        PdfReader user = new PdfReader(path, "pw12".getBytes());
        assertTrue(user.isEncrypted());
        // The user password opens the PDF with restricted permissions; the owner password gives
        // full permissions.
        assertFalse(user.isOpenedWithFullPermissions());
        assertTrue(text(user, 1).contains("Secret text"));
        assertTrue(new PdfReader(path, "boss1".getBytes()).isOpenedWithFullPermissions());
    }

    @Test
    public void sendByEmailSendsTheNoteText() throws Exception {
        prefs.edit().putString("email_recipient", "me@example.com").commit();
        NoteActivity a = open("Line one\fLine two", null);
        share(a, 2);

        Intent send = started(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"me@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the note title, and the text keeps the form feed between pages.
        assertEquals("Memo", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Line one\fLine two", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveAsTextWritesToDocumentsWithAUniqueNameAndShares() throws Exception {
        NoteActivity a = open("Plain\ftext", null);
        File docs = new File(prefs.getString("document_folder", null));
        // Item 3 only saves, writing "Memo.txt" in document_folder, and starts no activity.
        share(a, 3);
        assertEquals("Plain\ftext", new String(Files.readAllBytes(new File(docs, "Memo.txt").toPath())));
        assertNull(shadowOf(a).getNextStartedActivity());

        // Item 4 saves again. "Memo.txt" is taken, so "(1)" goes before the extension and that
        // file is the one shared.
        share(a, 4);
        Intent send = started(a).getParcelableExtra(Intent.EXTRA_INTENT);
        File second = new File(docs, "Memo(1).txt");
        assertEquals(Uri.fromFile(second), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Plain\ftext", new String(Files.readAllBytes(second.toPath())));
    }

    @Test
    public void refusals() throws Exception {
        NoteActivity a = open("", null); // an empty note makes no PDF
        share(a, 0);
        assertEquals(a.getString(R.string.provide_text_pdf), ShadowToast.getTextOfLatestToast());
        // The PDF folder still has no entries, so the refusal happens before any file is written.
        assertEquals(0, new File(prefs.getString("pdf_folder", null)).list().length);

        SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
        AlertDialog d = click(s, "pdf_user_password"); // confirmation differs: nothing is stored
        ((EditText) d.findViewById(R.id.newPasswordInput)).setText("abcd");
        ((EditText) d.findViewById(R.id.confirmPasswordInput)).setText("abce");
        AppDriver.press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(s.getString(R.string.passwordMismatch), ShadowToast.getTextOfLatestToast());
        // contains checks that nothing was written under the key, not even an empty value.
        assertFalse(prefs.contains("pdf_user_password"));
    }

    /** Clicks the preference's row on the settings screen and returns the dialog it opens. */
    static AlertDialog click(SettingsActivity s, String key) {
        // Matches the row whose adapter item is the very Preference object for key and clicks it.
        // If no row matches, nothing is clicked and the latest earlier dialog is returned.
        ListView list = s.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == s.findPreference(key)) list.performItemClick(null, i, i);
        }
        // Idles so the dialog opened by the click is shown before it is fetched.
        AppDriver.idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static CharSequence summary(SettingsActivity s, String key) {
        return s.findPreference(key).getSummary();
    }

    @Test
    public void settingsScreenFromTheSlidingMenuShowsEachChangeInItsSummary() throws Exception {
        // Reaches the settings screen as a user does: the sliding menu starts it, and the activity
        // is built from that started intent.
        xWriterActivity app = AppDriver.startApp(null).get();
        AppDriver.slideTo(app, R.id.settings_option);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        AlertDialog d = click(s, "email_recipient");
        ((EditText) d.findViewById(android.R.id.edit)).setText("me@example.com");
        AppDriver.press(d, AlertDialog.BUTTON_POSITIVE);
        // Each change appears in its preference's summary, with the label before the value.
        assertEquals("Default recipient: me@example.com", summary(s, "email_recipient"));

        d = click(s, "pdf_orientation");
        // Row 1 of the orientation list is Landscape, stored as "2", the same value the PDF test
        // sets.
        AppDriver.tap(d.getListView(), 1);
        assertEquals("Page orientation: Landscape", summary(s, "pdf_orientation"));
        assertEquals("2", prefs.getString("pdf_orientation", null));

        d = click(s, "pdf_font_size");
        ((SeekBar) d.findViewById(R.id.seekBarView)).setProgress(14 - 6);
        AppDriver.press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Font size: 14", summary(s, "pdf_font_size"));
        assertEquals(14, prefs.getInt("pdf_font_size", 0));

        d = click(s, "pdf_owner_password");
        ((EditText) d.findViewById(R.id.newPasswordInput)).setText("boss1");
        ((EditText) d.findViewById(R.id.confirmPasswordInput)).setText("boss1");
        AppDriver.press(d, AlertDialog.BUTTON_POSITIVE);
        // The owner password is stored as typed, unlike the note password, which is stored as
        // md5Base64.
        assertEquals("boss1", prefs.getString("pdf_owner_password", null));

        // Each folder path is typed into the edit field; OK both updates the summary and creates
        // the folder.
        for (String[] folder : new String[][] {{"document_folder", "Document folder"}, {"pdf_folder", "PDF folder"}}) {
            File dir = new File(s.getExternalCacheDir(), "My" + folder[0]);
            d = click(s, folder[0]);
            ((EditText) d.findViewById(android.R.id.edit)).setText(dir.getPath());
            AppDriver.press(d, AlertDialog.BUTTON_POSITIVE);
            assertEquals(folder[1] + ": " + dir.getPath(), summary(s, folder[0]));
            assertTrue(dir.isDirectory());
        }

        // The developer entry starts a chooser whose inner intent carries a fixed support address.
        click(s, "email_developer");
        Intent mail = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"support@solmetec.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
