/*
 * Builds a plain-text send intent with a fixed subject and the share_app_link string as its text,
 * and opens the system chooser from the settings activity when the preference is clicked.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.Intent;
import android.preference.Preference;

import com.zenvalia.android.mlbpark.R;

/**
 * 친구초대하기 클릭이벤트
 */
class ShareClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	ShareClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// Any exception from building the intent or starting the chooser is printed and swallowed,
		// so the click is still reported as handled.
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "MLBPARK BULLPEN");
			sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_link));

			activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_via)));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
}
