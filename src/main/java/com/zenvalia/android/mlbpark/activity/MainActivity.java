/*
 * Launch screen that brings the stored settings up to the current version, starts
 * AutoLoginCheckTask, opens ListPostActivity and then finishes itself, so it does not stay behind
 * the list.
 */
package com.zenvalia.android.mlbpark.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any exception from parsing or migration is swallowed and the list still opens. An
		// exception thrown before AutoLoginCheckTask starts means that task is skipped for this
		// launch.
		try {
			String prevVersionStr = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_key_settings_about_version", "1");
			
			int prevVersion = Integer.parseInt(prevVersionStr);
			int currVersion = 10;
			
			migrateSettings(prevVersion, currVersion);
			new AutoLoginCheckTask(MainActivity.this).execute();
			
		} catch (Exception e) {
		}
		
		Intent intent = new Intent(this, ListPostActivity.class);
		startActivity(intent);
		
		this.finish();
	}
	
	
	/**
	 * Stores the new version first, then steps prevVersion forward. For example, a stored "5"
	 * clears an enabled login and becomes 6, then 7, and the version-7 step finds login already
	 * off, so only one notice shows. A stored "10" changes nothing. It always returns true.
	 */
	boolean migrateSettings(int prevVersion, int currVersion) {
		ArrayList<String> messages = new ArrayList<String>();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("pref_key_settings_about_version", String.valueOf(currVersion));
		editor.commit();
		
		if(prevVersion < currVersion) {
			if(prevVersion < 6) {
				
				if(preferences.getBoolean("pref_key_setting_bbs_login", false) == true) {
					editor.putBoolean("pref_key_setting_bbs_login", false);
					editor.remove("pref_key_setting_bbs_login_id");
					editor.remove("pref_key_setting_bbs_login_pw");
					editor.commit();
					
					messages.add("자동로그인이 해제되었습니다. 다시 설정 해주세요");
				}
				
				prevVersion = 6;
			}
			
			if(prevVersion == 6) {
				prevVersion = 7;
			}
			
			if(prevVersion == 7) {
				
				if(preferences.getBoolean("pref_key_setting_bbs_login", false) == true) {
					editor.putBoolean("pref_key_setting_bbs_login", false);
					editor.remove("pref_key_setting_bbs_login_id");
					editor.remove("pref_key_setting_bbs_login_pw");
					editor.commit();
					
					messages.add("자동로그인이 해제되었습니다. 다시 설정 해주세요");
				}
			}
			
			
			
			for(String message: messages) {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();	
			}
		}
		
		return true;
	}
	
}
