/*
 * Checks the saved auto-login in the background and turns auto-login off when it fails.
 * doInBackground hands off to checkLogin, which reads the login switch and the stored id and
 * password from the default SharedPreferences, decrypts them and sends them to LoginClient.
 * onPostExecute then runs handleLoginResult on the main thread. On a false result it clears the
 * saved credentials, switches auto-login off and shows a toast.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zenvalia.android.mlbpark.http.LoginClient;
import com.zenvalia.android.mlbpark.util.CryptoUtil;
import com.zenvalia.android.mlbpark.util.ForumUtil;

class AutoLoginCheckTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Used both as the Context for preferences and toasts, and as the source of the device UUID.
	 */
	final MainActivity activity;
	
	AutoLoginCheckTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return checkLogin(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		handleLoginResult(result);
	}
	
	/**
	 * ret starts true, so auto-login being off, or any exception during decryption or login,
	 * counts as success. Only empty stored credentials or a login reply of exactly "-1" give
	 * false.
	 */
	protected Boolean checkLogin(Void ... params) {
		boolean ret = true;
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
    		boolean autoLogin = prefs.getBoolean("pref_key_setting_bbs_login", false);
    		if (autoLogin) {
	    		String id = prefs.getString("pref_key_setting_bbs_login_id", "");
	    		String pwd = prefs.getString("pref_key_setting_bbs_login_pw", "");
	    		if (id != null && id.length() > 0 && pwd != null && pwd.length() > 0){
	    			// Both stored strings are decrypted with the device UUID as the key.
	    			String decryptedId = CryptoUtil.decrypt(ForumUtil.getDeviceUuid(this.activity), id);
	    			String decryptedPwd = CryptoUtil.decrypt(ForumUtil.getDeviceUuid(this.activity), pwd);
	    			
	    			String res = LoginClient.login(decryptedId, decryptedPwd);
	    			if (res != null && res.equals("-1")) {
	    				ret = false;
	    			}
	    		} else {
	    			ret = false;
	    		}
    		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	
	protected void handleLoginResult(Boolean result) {
		// result is never null here, because checkLogin returns an autoboxed boolean.
		if (!result.booleanValue()) {
    		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
    		editor.putBoolean("pref_key_setting_bbs_login", false);
    		editor.remove("pref_key_setting_bbs_login_id");
    		editor.remove("pref_key_setting_bbs_login_pw");
    		// commit writes synchronously on the main thread, so the cleared keys are stored
    		// before the toast appears.
    		editor.commit();
    		
			Toast.makeText(this.activity, "자동로그인이 해제되었습니다. 다시 설정 해주세요", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}

}
