/*
 * Clicking the attached preference asks SettingsActivity to send a feedback email, then returns
 * true to mark the click as handled.
 */
package com.solmetec.xwriter;

import android.preference.Preference;

class SettingsClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity settings;
	
	SettingsClickListener(SettingsActivity settings) {
		this.settings = settings;
	}

	@Override
    public boolean onPreferenceClick(Preference preference) {
		this.settings.sendFeedbackEmail();    		   		
		return true;
    }
}
