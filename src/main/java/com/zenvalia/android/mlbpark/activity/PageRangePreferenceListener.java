/*
 * Checks a new page-number setting: an empty value or a whole number from 1 to 100 is accepted,
 * and anything else is refused.
 */
package com.zenvalia.android.mlbpark.activity;

import android.preference.Preference;

class PageRangePreferenceListener implements Preference.OnPreferenceChangeListener {
	
	final SettingsActivity activity;
	
	PageRangePreferenceListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = (String) newValue;
		boolean ret = false;
		
		if (value.length() == 0) {
			ret = true;
		} else {
			try {
				int page = Integer.parseInt(value);
				// For example, "0" and "101" throw here and "abc" throws in parseInt, so all give
				// false and the old value is kept. "100" gives true.
				if (page < 1 || page > 100) throw new Exception();
				ret = true;
			} catch (Exception ex) {
				// ignored
			}
		}
				
		return ret;
	}
}
