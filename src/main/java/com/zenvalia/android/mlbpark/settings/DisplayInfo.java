package com.zenvalia.android.mlbpark.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Display settings. The image and read-mark switches are read from the default preferences on each
 * call, so a change in the settings screen shows on the next bind.
 */
public class DisplayInfo {

	static DisplayInfo instance = null;

	final Context context;

	DisplayInfo(Context context) {
		this.context = context;
	}

	public static DisplayInfo getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new DisplayInfo(appContext);
		}
		return instance;
	}

	public boolean isImageEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_key_settings_image", true);
	}

	public boolean isReadMarkEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_key_settings_read_mark", true);
	}

	// The screen density in tenths of dpi, so a 160 dpi screen gives 16.
	public int getDensity() {
		return context.getResources().getDisplayMetrics().densityDpi / 10;
	}
}
