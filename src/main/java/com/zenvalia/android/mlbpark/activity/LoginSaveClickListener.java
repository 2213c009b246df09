/*
 * Save button of the login dialog: it starts a LoginTask with the settings activity, the
 * auto-login checkbox and the id and password as typed.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.widget.EditText;

class LoginSaveClickListener implements DialogInterface.OnClickListener {
	final LoginPreferenceChangeListener parent;
	final EditText idText;
	final EditText passwordText;
	
	LoginSaveClickListener(LoginPreferenceChangeListener parent, EditText idText, EditText passwordText) {
		this.parent = parent;
		this.idText = idText;
		this.passwordText = passwordText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The text is read when Save is pressed, not when the dialog opens. It is passed as typed,
		// and the result is left to LoginTask.
		LoginTask task = new LoginTask(this.parent.activity, this.parent.activity, (CheckBoxPreference) this.parent.activity.findPreference("pref_key_setting_bbs_login"), this.idText.getText().toString(), this.passwordText.getText().toString());
		task.execute();
	}
}
