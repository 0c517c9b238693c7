/*
 * Preferences screen whose summaries show each setting's current value. onCreate inflates the
 * preference XML and appends the stored value to each summary, turning the numeric list settings
 * (orientation, size, margin) into names from string arrays by 1-based index. While resumed, the
 * activity listens for preference changes and rebuilds the summary of the changed key. For the
 * three path settings it also creates the directory and shows a toast if that fails. It also puts
 * the app version in a title and opens an email chooser for feedback.
 */
package com.solmetec.xwriter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

public class SettingsActivity extends PreferenceActivity
implements SharedPreferences.OnSharedPreferenceChangeListener 
{
	/**
	 * Base summary texts captured in onCreate before the value is appended, so the change listener
	 * can rebuild "base: value" without stacking suffixes.
	 */
	private String   emailSummary;
	private String   orientationSummary;
	private String   sizeSummary;
	private String   marginSummary;
	private String   fontSizeSummary;

	/**
	 * Returns this package's versionName, or null if the package manager cannot find it; string
	 * concatenation in onCreate then shows "null" in the version title.
	 */
	String getVersionName()
	{
		String result = null;
		try
		{
			PackageInfo packageInfo =
				getPackageManager().getPackageInfo(getPackageName(), 0);
			result = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException n)
		{
		}
		return result;
	}

	void showToast(String message)
	{
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);		
		toast.show();
	}

	/**
	 * Opens the feedback email when the developer preference is tapped; returning true marks the
	 * click as handled.
	 */
	public Preference.OnPreferenceClickListener developerClickListener =
		new Preference.OnPreferenceClickListener()
	{
		public boolean onPreferenceClick(Preference preference)
		{
			sendFeedbackEmail();
			return true;
		}
	};

	public void sendFeedbackEmail()
	{
		// The chooser lists apps that accept ACTION_SEND, with the recipient preset through
		// EXTRA_EMAIL.
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("plain/text");
		email.putExtra(Intent.EXTRA_EMAIL,
		               new String[] { "support@solmetec.com" } );

		email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(email,
			getResources().getString(R.string.sendEmailTitle) ));
	}

	// Creates every missing directory along the path; false if one
	// could not be created.
	boolean ensureDirectory(String path)
	{
		boolean result = true;
		File testFile = new File(path);
		if (!testFile.exists()) {
			StringBuilder partialPath = new StringBuilder();
			// Rebuilds the path one component at a time from "/", so "/a/b/c" checks "/a", "/a/b"
			// and "/a/b/c" in turn; empty components from leading or doubled slashes are skipped.
			for (String component: path.split("/")) {
				if (component.length() > 0) {
					partialPath.append("/").append(component);
					File pathComponent = new File(partialPath.toString());
					if (!pathComponent.exists()) {
						if (!pathComponent.mkdir()) {
							result = false;
							// Stops at the first mkdir failure; any directories made before it are
							// left in place.
							break;
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle saved)
	{
		super.onCreate(saved);
		// The preference tree must be inflated before any findPreference call below can find its
		// entries.
		addPreferencesFromResource(R.xml.settings);

		Preference email = findPreference("email_recipient");
		Preference orientation = findPreference("pdf_orientation");
		Preference size = findPreference("pdf_size");
		Preference margin = findPreference("pdf_margin");
		Preference font = findPreference("pdf_font_size");
		SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(this);

		// The three path preferences take their keys from string resources; each summary gets ": "
		// plus the stored path.
		String key = getResources().getString(R.string.pathPreferenceKey);
		Preference path = findPreference(key);
		path.setSummary(path.getSummary().toString() + ": " +
		                prefs.getString(key, ""));

		key = getResources().getString(R.string.dataPathPreferenceKey);
		Preference dataPath = findPreference(key);
		dataPath.setSummary(dataPath.getSummary().toString() + ": " +
		                    prefs.getString(key, ""));

		key = getResources().getString(R.string.rootPathPreferenceKey);
		Preference rootPath = findPreference(key);
		rootPath.setSummary(rootPath.getSummary().toString() + ": " +
		                    prefs.getString(key,""));

		emailSummary = email.getSummary().toString();
		email.setSummary(emailSummary + ": " +
		                 prefs.getString("email_recipient", ""));

		orientationSummary = orientation.getSummary().toString();
		// List preferences store their choice as a string, so it is parsed here; values are
		// 1-based, so orientation "1" picks orientationNames[0], and a non-numeric value would
		// throw NumberFormatException.
		int orientationValue =
			Integer.parseInt(prefs.getString("pdf_orientation", "1"));
		String[] orientationNames =
			getResources().getStringArray(R.array.orientationNames);
		orientation.setSummary(orientationSummary + ": " +
		                       orientationNames[orientationValue-1]);

		sizeSummary = size.getSummary().toString();
		// With nothing stored, the default "6" selects sizeNames[5].
		int sizeValue =
			Integer.parseInt(prefs.getString("pdf_size", "6"));
		String[] sizeNames =
			getResources().getStringArray(R.array.sizeNames);

		size.setSummary(sizeSummary + ": " + sizeNames[sizeValue-1]);

		marginSummary = margin.getSummary().toString();
		int marginValue =
			Integer.parseInt(prefs.getString("pdf_margin", "1"));
		String[] marginNames =
			getResources().getStringArray(R.array.marginNames);

		margin.setSummary(marginSummary + ": " + marginNames[marginValue-1]);

		fontSizeSummary = font.getSummary().toString();
		// Unlike the list settings, font size is stored as an int, and it defaults to 10.
		int fontSize = prefs.getInt("pdf_font_size", 10);
		font.setSummary(fontSizeSummary + ": " + fontSize);

		Preference version = findPreference("version");
		version.setTitle( getResources().getString(R.string.appName) + " " +
		                  getResources().getString(R.string.versionLabel) + " " +
		                  getVersionName() );

		Preference developer = findPreference("email_developer");
		developer.setOnPreferenceClickListener(developerClickListener);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
		                     .unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Listening only while resumed; onPause unregisters this same instance, so the shared
		// preferences hold no listener for a paused screen.
		getPreferenceScreen().getSharedPreferences()
		                     .registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onSearchRequested()
	{
		// Returning false turns off the search key on this screen.
		return false;
	}

	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		// Dispatches by key, handling each known key in one branch and ignoring any other key.
		String pathKey = getResources().getString(R.string.dataPathPreferenceKey);
		if (key.equals(pathKey)) {
			String dataPath = prefs.getString(pathKey, "");
			Preference pref = findPreference(pathKey);
			// The base text comes from a string resource here, not from the XML summary that
			// onCreate used.
			pref.setSummary(getResources().getString(R.string.dataPathSummary) + ": " +
			                dataPath);
			// The directory is created as soon as the path changes, so a bad path is reported at
			// once; the stored value is kept either way.
			if (!ensureDirectory(dataPath)) {
				showToast(getResources().getString(R.string.cannotCreateDirectory) + " '" +
				          dataPath + "'");
			}
		}
		else {
			pathKey = getResources().getString(R.string.rootPathPreferenceKey);
			if (key.equals(pathKey)) {
				String rootPath = prefs.getString(pathKey, "");
				Preference pref = findPreference(pathKey);
				pref.setSummary(getResources().getString(R.string.rootPathSummary) + ": " +
				                rootPath);
				if (!ensureDirectory(rootPath)) {
					showToast(getResources().getString(R.string.cannotCreateDirectory) + " '" +
					          rootPath + "'");
				}
			}
			else if (key.equals(getResources().getString(R.string.pathPreferenceKey))) {
				String pdfPath = prefs.getString(key, "");
				Preference pref = findPreference(key);
				pref.setSummary(getResources().getString(R.string.pdfPathSummary) + ": " +
				                pdfPath);
				if (!ensureDirectory(pdfPath)) {
					showToast(getResources().getString(R.string.cannotCreateDirectory) + " '" +
					          pdfPath + "'");
				}
			}
			else if (key.equals("email_recipient")) {
				Preference pref = findPreference("email_recipient");
				pref.setSummary(emailSummary + ": " +
				                prefs.getString("email_recipient", ""));
			}
			else if (key.equals("pdf_orientation")) {
				Preference pref = findPreference("pdf_orientation");
				int val = Integer.parseInt(prefs.getString("pdf_orientation","1"));
				String[] names =
					getResources().getStringArray(R.array.orientationNames);
				// Same 1-based name lookup as in onCreate.
				pref.setSummary(orientationSummary + ": " + names[val-1]);
			}
			else if (key.equals("pdf_size")) {
				Preference pref = findPreference("pdf_size");
				int val = Integer.parseInt(prefs.getString("pdf_size","6"));
				String[] names =
					getResources().getStringArray(R.array.sizeNames);

				pref.setSummary(sizeSummary + ": " + names[val-1]);
			}
			else if (key.equals("pdf_margin")) {
				Preference pref = findPreference("pdf_margin");
				int val = Integer.parseInt(prefs.getString("pdf_margin","1"));
				String[] names =
					getResources().getStringArray(R.array.marginNames);
				pref.setSummary(marginSummary + ": " + names[val-1]);
			}
			else if (key.equals("pdf_font_size")) {
				Preference pref = findPreference("pdf_font_size");
				// Re-reads the base summary from the resource, replacing the text captured in
				// onCreate.
				fontSizeSummary = getResources().getString(R.string.fontSizeSummary);
				int val = prefs.getInt("pdf_font_size", 10);
				pref.setSummary(fontSizeSummary + ": " + val);
			}
		}
	}
}
