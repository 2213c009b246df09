/*
 * Launches MainActivity with a chosen stored settings version and checks what start-up does to the
 * login preferences. A stored version of 7 is migrated: auto-login is turned off, both credentials
 * removed, the version rewritten to "10", a toast shown and the board list started while
 * MainActivity finishes. Version 8 keeps the stored account. With version 10 the auto-login check
 * runs and turns the flag off when the account is refused or absent.
 */
package com.zenvalia.android.mlbpark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvalia.android.mlbpark.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher's settings migration and the auto-login check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Toast text start-up shows whenever it turns auto-login off; compared verbatim.
	 */
	static final String LOGIN_OFF = "자동로그인이 해제되었습니다. 다시 설정 해주세요";

	Context context;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		StandIn.fresh();
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	private MainActivity launch(String storedVersion) {
		// The version is written before the activity is built because start-up reads it during
		// setup.
		prefs.edit().putString("pref_key_settings_about_version", storedVersion).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startMigratesAnOldVersionAndOpensTheBoardList() throws Exception {
		// The account is stored before launch so the migration has credentials to remove.
		StandIn.signIn(context, "tester", "test1234");

		MainActivity main = launch("7");

		assertFalse(prefs.getBoolean("pref_key_setting_bbs_login", true));
		assertFalse(prefs.contains("pref_key_setting_bbs_login_id"));
		assertFalse(prefs.contains("pref_key_setting_bbs_login_pw"));
		assertEquals("10", prefs.getString("pref_key_settings_about_version", null));
		// Read without waiting, so the migration and its toast must already have happened during
		// setup.
		assertEquals(LOGIN_OFF, ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ListPostActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void versionEightKeepsAutoLogin() throws Exception {
		StandIn.signIn(context, "tester", "test1234");
		MainActivity main = launch("8");

		// checkLogin is called directly on a new task and must succeed for the stored account, and
		// the launch must not have shown any toast.
		assertTrue(new AutoLoginCheckTask(main).checkLogin());
		assertTrue(prefs.getBoolean("pref_key_setting_bbs_login", false));
		assertTrue(prefs.contains("pref_key_setting_bbs_login_id"));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void autoLoginCheckTurnsOffARefusedAccount() throws Exception {
		// The stored password is one the sign-in refuses; the test then waits for the toast the
		// check raises.
		StandIn.signIn(context, "tester", "wrong-password");

		launch("10");
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals(LOGIN_OFF, ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("pref_key_setting_bbs_login", true));
		assertFalse(prefs.contains("pref_key_setting_bbs_login_id"));
		assertFalse(prefs.contains("pref_key_setting_bbs_login_pw"));
	}

	@Test
	public void autoLoginWithoutAStoredAccountIsTurnedOff() {
		// Only the flag is set, with no id or password stored.
		prefs.edit().putBoolean("pref_key_setting_bbs_login", true).commit();

		launch("10");
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertFalse(prefs.getBoolean("pref_key_setting_bbs_login", true));
	}
}
