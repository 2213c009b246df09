/*
 * Shows the preference screen built from R.xml.preferences and hooks a listener onto each of three
 * of its keys.
 */
package com.zenvalia.android.mlbpark.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zenvalia.android.mlbpark.R;

public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the findPreference calls below, since findPreference only finds
		// preferences already added to the screen.
		addPreferencesFromResource(R.xml.preferences);

		findPreference("pref_key_setting_bbs_login").setOnPreferenceChangeListener(new LoginPreferenceChangeListener(this));
		findPreference("pref_key_settings_page_range").setOnPreferenceChangeListener(new PageRangePreferenceListener(this));
		findPreference("pref_key_settings_invite").setOnPreferenceClickListener(new ShareClickListener(this));
	}
}
