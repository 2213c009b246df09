/*
 * Handles changes to the auto-login checkbox in settings. Unchecking it deletes the stored id and
 * password. Checking it opens a login dialog, whose Save and Cancel buttons pass to
 * LoginSaveClickListener and LoginCancelClickListener.
 */
package com.zenvalia.android.mlbpark.activity;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenvalia.android.mlbpark.R;

class LoginPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	
	final SettingsActivity activity;
	
	LoginPreferenceChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Always returns true, so the new checkbox value is accepted at once. The dialog buttons
		// run later and may set it back.
		boolean ret = true;
		
		try {
			// The checkbox value arrives as a Boolean, and a cast or layout error is only printed.
			Boolean checked = (Boolean) newValue;
			
			if (checked == false) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
	    		SharedPreferences.Editor editor = prefs.edit();
	    		editor.remove("pref_key_setting_bbs_login_id");
	    		editor.remove("pref_key_setting_bbs_login_pw");
	    		editor.commit();

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextWrapper(this.activity));
				LayoutInflater layoutInflater = this.activity.getLayoutInflater();

				View view = layoutInflater.inflate(R.layout.login_dialog, null);
				final EditText idText = (EditText) view.findViewById(R.id.editTextId);
				final EditText passwordText = (EditText) view.findViewById(R.id.editTextPw);
				builder.setTitle("Login");
				builder.setView(view)
				.setPositiveButton("Save", new LoginSaveClickListener(this, idText, passwordText))
				.setNegativeButton("Cancel", new LoginCancelClickListener(this, checked));
				builder.create().show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return ret;
	}
}
