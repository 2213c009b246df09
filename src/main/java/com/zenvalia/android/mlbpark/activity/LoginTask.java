/*
 * Runs a forum login off the UI thread and records the outcome in the default shared preferences.
 * The caller builds the task with a plain id and password and calls execute(). onPreExecute shows
 * an indeterminate progress dialog, doInBackground hands off to doLogin on a worker thread, and
 * onPostExecute passes the Boolean to onLoginResult on the UI thread. On success the id and
 * password are stored encrypted, keyed by the device UUID. On failure both stored keys are removed
 * and the remember checkbox is unchecked.
 */
package com.zenvalia.android.mlbpark.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zenvalia.android.mlbpark.http.LoginClient;
import com.zenvalia.android.mlbpark.util.CryptoUtil;
import com.zenvalia.android.mlbpark.util.ForumUtil;

public class LoginTask extends AsyncTask<Void, Void, Boolean> {

	ProgressDialog progressDialog;
	
	final SettingsActivity settings;
	
	@Override
	protected Boolean doInBackground(Void... arg0) {
		
		return doLogin(arg0);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		onLoginResult(result);
	}
	
	Context context;

	CheckBoxPreference rememberBox;

	String loginId;

	String loginPw;

	public LoginTask(SettingsActivity activity, Context c,
			CheckBoxPreference cb, String id, String pw) {
		this.settings = activity;
		this.context = c;
		this.rememberBox = cb;
		this.loginId = id;
		this.loginPw = pw;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("Login");
		progressDialog.setMessage("Please wait while login...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();

		super.onPreExecute();
	}

	/**
	 * Any exception from the crypto helpers or LoginClient is caught and printed and leaves the
	 * result false, so a thrown error is reported the same way as rejected credentials.
	 */
	protected Boolean doLogin(Void... params) {
		boolean loginSuccess = false;
		try {
			// Each credential goes through encrypt and then decrypt with the same device UUID key,
			// and the field is overwritten with the decrypted text before it is sent.
			loginId = CryptoUtil.decrypt(ForumUtil.getDeviceUuid(context),
					CryptoUtil.encrypt(ForumUtil.getDeviceUuid(context), loginId));
			loginPw = CryptoUtil.decrypt(ForumUtil.getDeviceUuid(context),
					CryptoUtil.encrypt(ForumUtil.getDeviceUuid(context), loginPw));

			String result = LoginClient.login(loginId, loginPw);

			// The server reply counts as success only when it is non-null, non-empty and not the
			// literal "-1"; for example "" and "-1" both give false.
			if (result != null && result.length() > 0 && !result.equals("-1")) {
				loginSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginSuccess;
	}

	protected void onLoginResult(Boolean success) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (!success) {
			Toast.makeText(context, "login fail", Toast.LENGTH_SHORT).show();

			SharedPreferences preference = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preference.edit();
			// Removing both keys makes ViewerActivity.onResume see an empty id and password, so it
			// hides the comment editor.
			editor.remove("pref_key_setting_bbs_login_id");
			editor.remove("pref_key_setting_bbs_login_pw");
			editor.commit();

			if (rememberBox != null) {
				rememberBox.setChecked(false);
			}

		} else {
			SharedPreferences preference = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preference.edit();
			String deviceKey = ForumUtil.getDeviceUuid(context);
			// If an encrypt call throws, the remaining puts are skipped, but commit still saves
			// whatever was put before the exception.
			try {
				editor.putString("pref_key_setting_bbs_login_id", CryptoUtil.encrypt(
						deviceKey, loginId));
				editor.putString("pref_key_setting_bbs_login_pw", CryptoUtil.encrypt(
						deviceKey, loginPw));
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.commit();

			Toast.makeText(context, "login success", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(success);
	}

}
