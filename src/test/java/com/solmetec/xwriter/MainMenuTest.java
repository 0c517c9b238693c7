/*
 * Checks the entries of the sliding menu in a Robolectric-started xWriterActivity. It checks which
 * content fragment and action-bar title each storage entry brings up, and that the last choice is
 * restored on the next start. It also checks that settings starts SettingsActivity and that the
 * charset dialog saves the "DefCharset" preference. The help dialog opens the bundled user guide
 * as a PDF and links to the app's store page. A fresh controller is started before each test and
 * torn down after it.
 */
package com.solmetec.xwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 3, job 1: the sliding menu's entries. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    ActivityController<xWriterActivity> controller;
    xWriterActivity activity;

    @Before
    public void start() {
        controller = AppDriver.startApp(null);
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void entriesSwitchContentAndTitleAndTheChoiceSurvivesARestart() {
        // no external SD card here: its entry is hidden
        assertEquals(View.GONE, activity.findViewById(R.id.sd_card_option).getVisibility());
        // Each row holds the menu id, the expected content fragment class and the expected
        // action-bar title. My Documents comes last, after Notes, so the restart below must bring
        // back My Documents rather than the first screen.
        Object[][] entries = {
            {R.id.storage_option, FileListFragment.class, "SD card"},
            {R.id.my_documents_option, FileListFragment.class, "My Documents"},
            {R.id.pdf_export_option, FileListFragment.class, "PDF export"},
            {R.id.box_option, BoxFolderFragment.class, "Box"},
            {R.id.dropbox_option, DropboxFragment.class, "Dropbox"},
            {R.id.database_option, NoteListFragment.class, "Notes"},
            {R.id.my_documents_option, FileListFragment.class, "My Documents"},
        };
        for (Object[] entry : entries) {
            AppDriver.slideTo(activity, (Integer) entry[0]);
            assertEquals(entry[1], AppDriver.content(activity).getClass());
            assertEquals(entry[2], activity.getSupportActionBar().getTitle());
        }

        // The @After method then tears down the controller created by this second start().
        controller.pause().stop().destroy();
        start();
        assertEquals(FileListFragment.class, AppDriver.content(activity).getClass());
        assertEquals("My Documents", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void settingsOpensAndCharsetSetsTheDefault() {
        AppDriver.slideTo(activity, R.id.settings_option);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppDriver.slideTo(activity, R.id.charset_option);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.charsetSpinner);
        // The spinner starts on UTF-8. The loop selects ISO-8859-1 by value, so the test does not
        // depend on the list's order, and OK stores that value as the default.
        assertEquals("UTF-8", spinner.getSelectedItem());
        for (int i = 0; i < spinner.getCount(); i++) {
            if ("ISO-8859-1".equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        dialog.findViewById(R.id.charsetOk).performClick();
        assertEquals("ISO-8859-1",
                PreferenceManager.getDefaultSharedPreferences(activity).getString("DefCharset", null));
    }

    @Test
    public void helpOpensTheUserGuideAndOffersNoUpgradeInThisVersion() {
        AppDriver.slideTo(activity, R.id.help_option);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // the package is not the free one: no upgrade button, no free-version entry in the menu
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.free_version_option).getVisibility());

        AppDriver.press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", intent.getType());
        File guide = new File(intent.getData().getPath());
        // The intent's data path must name an existing, non-empty file whose name begins with
        // "user_guide_v".
        assertTrue(guide.getName().startsWith("user_guide_v") && guide.length() > 0);

        AppDriver.slideTo(activity, R.id.help_option);
        // The dialog is opened again because the positive press dismissed it. The neutral button
        // starts a view of the store page for the app's package.
        AppDriver.press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("market://details?id=com.solmetec.xwriter",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
