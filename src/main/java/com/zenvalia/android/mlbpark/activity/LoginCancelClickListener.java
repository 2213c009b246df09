/*
 * Cancel button of the login dialog: it sets the auto-login checkbox back to the opposite of the
 * value the user just chose and, when that leaves it off, removes the stored id and password.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

class LoginCancelClickListener implements DialogInterface.OnClickListener {
	final LoginPreferenceChangeListener parent;
	final Boolean checked;
	
	LoginCancelClickListener(LoginPreferenceChangeListener parent, Boolean checked) {
		this.parent = parent;
		this.checked = checked;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((CheckBoxPreference) this.parent.activity.findPreference("pref_key_setting_bbs_login")).setChecked(!checked);
		
		// The dialog is opened only when the box was being checked, so checked is true here. flag
		// is then false, and the stored credentials are removed.
		boolean flag = !checked.booleanValue();
		if (flag == false) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.parent.activity);
    		SharedPreferences.Editor editor = prefs.edit();
    		editor.remove("pref_key_setting_bbs_login_id");
    		editor.remove("pref_key_setting_bbs_login_pw");
    		editor.commit();
		}
	}
}
