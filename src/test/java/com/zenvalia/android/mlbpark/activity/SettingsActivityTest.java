/*
 * Drives the settings screen through Robolectric after opening it the way the post list does, from
 * the list's settings menu item, and checks each preference against the default shared
 * preferences. setUp builds the list, selects the menu item and builds SettingsActivity from the
 * intent that selection started, so every test sees the screen as the menu produces it. Tests tap
 * preferences, fill dialogs and confirm them through the shared click helper, then read back both
 * the widgets and the stored values. The login tests check that the account is stored only in
 * encrypted form, and that unticking or a refusal removes it again.
 */
package com.zenvalia.android.mlbpark.activity;

import static com.zenvalia.android.mlbpark.activity.ListPostActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvalia.android.mlbpark.R;
import com.zenvalia.android.mlbpark.StandIn;
import com.zenvalia.android.mlbpark.util.CryptoUtil;
import com.zenvalia.android.mlbpark.util.ForumUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen as the list's menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * Application context, preferences and the activity under test are rebuilt by setUp before
	 * each test.
	 */
	Context context;
	SharedPreferences prefs;
	SettingsActivity settings;

	@Before
	public void setUp() {
		// Called before anything else so each test starts from the same StandIn state.
		StandIn.fresh();
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		ListPostActivity list = Robolectric.buildActivity(ListPostActivity.class).setup().get();
		// Selecting the settings item is what starts SettingsActivity, so the started intent is
		// captured rather than built by hand and the screen gets whatever the list passes.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
		Intent intent = shadowOf(list).getNextStartedActivity();
		// Waits for the list's load thread to end and isLoading to drop, so the list's background
		// work does not run on into the settings test.
		StandIn.idleUntil(() -> list.loadThread != null && !list.loadThread.isAlive() && !list.isLoading);
		settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// Clears toasts raised while the list loaded, so later toast checks see only what the
		// settings screen shows.
		ShadowToast.reset();
	}

	private Preference preference(String key) {
		return settings.findPreference(key);
	}

	/**
	 * performClick with the screen as parent is the path that toggles a CheckBoxPreference or
	 * opens a dialog preference's dialog.
	 */
	private void tap(String key) {
		preference(key).performClick(settings.getPreferenceScreen());
		StandIn.idleUntil(() -> true);
	}

	@Test
	public void settingsScreenHoldsEveryPreferenceWithItsListener() {
		// ListPreference values are strings, so the default board is compared with "2"; entries
		// are checked only at indexes 0 and 2.
		ListPreference board = (ListPreference) preference("pref_key_settings_bbs_default");
		assertEquals("2", board.getValue());
		assertEquals("MLB타운", board.getEntries()[0].toString());
		assertEquals("BULLPEN", board.getEntries()[2].toString());
		// Wiring is checked by listener type only; each listener's behaviour is covered by the
		// tests below.
		assertTrue(preference("pref_key_setting_bbs_login").getOnPreferenceChangeListener() instanceof LoginPreferenceChangeListener);
		assertTrue(((CheckBoxPreference) preference("pref_key_settings_image")).isChecked());
		assertTrue(((CheckBoxPreference) preference("pref_key_settings_read_mark")).isChecked());
		assertTrue(preference("pref_key_settings_page_range").getOnPreferenceChangeListener() instanceof PageRangePreferenceListener);
		assertTrue(preference("pref_key_settings_invite").getOnPreferenceClickListener() instanceof ShareClickListener);
	}

	/**
	 * Taps the login checkbox, takes the AlertDialog it raised, fills both fields and returns the
	 * dialog unconfirmed so the caller picks the button.
	 */
	private AlertDialog tickLogin(String id, String password) {
		tap("pref_key_setting_bbs_login");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextId)).setText(id);
		((EditText) dialog.findViewById(R.id.editTextPw)).setText(password);
		return dialog;
	}

	private boolean loginTicked() {
		return ((CheckBoxPreference) preference("pref_key_setting_bbs_login")).isChecked();
	}

	@Test
	public void loginSavesTheAccountEncrypted() throws Exception {
		click(tickLogin("tester", "test1234"), DialogInterface.BUTTON_POSITIVE);
		// The outcome of the sign-in is read from the toast, so the test waits until one appears.
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals("login success", ShadowToast.getTextOfLatestToast());
		assertTrue(loginTicked());
		// The device UUID is the key the stored values must decrypt with, and the stored id must
		// not contain the plain id.
		String key = ForumUtil.getDeviceUuid(context);
		String storedId = prefs.getString("pref_key_setting_bbs_login_id", "");
		assertFalse(storedId.contains("tester"));
		assertEquals("tester", CryptoUtil.decrypt(key, storedId));
		assertEquals("test1234", CryptoUtil.decrypt(key, prefs.getString("pref_key_setting_bbs_login_pw", "")));

		// Tapping the ticked box again unticks it, and both stored keys must be removed, not
		// merely blanked.
		tap("pref_key_setting_bbs_login");
		assertFalse(loginTicked());
		assertFalse(prefs.contains("pref_key_setting_bbs_login_id"));
		assertFalse(prefs.contains("pref_key_setting_bbs_login_pw"));
	}

	@Test
	public void aRefusedLoginUnticksAndRemovesTheAccount() {
		click(tickLogin("tester", "wrong"), DialogInterface.BUTTON_POSITIVE);
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals("login fail", ShadowToast.getTextOfLatestToast());
		assertFalse(loginTicked());
		assertFalse(prefs.contains("pref_key_setting_bbs_login_id"));
	}

	@Test
	public void cancellingTheLoginUnticks() throws Exception {
		// The account is stored and the flag then forced off, so the dialog opens on an unticked
		// box while credentials exist; cancelling must still remove the password.
		StandIn.signIn(context, "tester", "test1234");
		prefs.edit().putBoolean("pref_key_setting_bbs_login", false).commit();

		click(tickLogin("tester", "test1234"), DialogInterface.BUTTON_NEGATIVE);

		assertFalse(loginTicked());
		assertFalse(prefs.getBoolean("pref_key_setting_bbs_login", true));
		assertFalse(prefs.contains("pref_key_setting_bbs_login_pw"));
	}

	@Test
	public void pageRangeTakesAnEmptyValueOrOneToHundred() {
		EditTextPreference range = (EditTextPreference) preference("pref_key_settings_page_range");
		// Through the real dialog "50" is accepted and stored; "101" is then refused and the
		// stored text stays "50".
		tap("pref_key_settings_page_range");
		range.getEditText().setText("50");
		click((AlertDialog) range.getDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("50", range.getText());

		tap("pref_key_settings_page_range");
		range.getEditText().setText("101");
		click((AlertDialog) range.getDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("50", range.getText());

		// The listener is called directly for the edge cases: empty is allowed, 1 and 100 are
		// inclusive bounds, and zero, negative and non-numeric text are refused.
		Preference.OnPreferenceChangeListener bounds = range.getOnPreferenceChangeListener();
		assertTrue(bounds.onPreferenceChange(range, ""));
		assertTrue(bounds.onPreferenceChange(range, "1"));
		assertTrue(bounds.onPreferenceChange(range, "100"));
		assertFalse(bounds.onPreferenceChange(range, "0"));
		assertFalse(bounds.onPreferenceChange(range, "-5"));
		assertFalse(bounds.onPreferenceChange(range, "abc"));
	}

	@Test
	public void inviteFriendsSharesTheAppLink() {
		tap("pref_key_settings_invite");

		// The invite preference starts a chooser wrapping an ACTION_SEND intent whose text is the
		// share_app_link string.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(context.getString(R.string.share_app_link), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void imageAndReadMarkSwitchesChangeTheListAndTheViewer() {
		// Both checkboxes start ticked, so one tap each turns them off.
		tap("pref_key_settings_image");
		tap("pref_key_settings_read_mark");
		assertFalse(prefs.getBoolean("pref_key_settings_image", true));
		assertFalse(prefs.getBoolean("pref_key_settings_read_mark", true));

		// A new list is built after the change so it reads the updated preferences; the wait is
		// for its 30 rows and a finished load.
		ListPostActivity list = Robolectric.buildActivity(ListPostActivity.class).setup().get();
		StandIn.idleUntil(() -> list.items.size() == 30 && !list.loadThread.isAlive() && !list.isLoading);
		// Row 1 is clicked before its view is built, so the row drawn afterwards reflects the
		// click: its image view must be gone and its background the #55f5f5f5 colour.
		list.onItemClick(list.listView, null, 1, 1);
		View row = list.postAdapter.getView(1, null, list.listView);
		assertEquals(View.GONE, row.findViewById(R.id.imageView1).getVisibility());
		assertEquals(Color.parseColor("#55f5f5f5"), ((ColorDrawable) row.getBackground()).getColor());

		// The viewer is built from the intent the click started; with images off both the header
		// image and the first comment's image must be hidden.
		ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		StandIn.idleUntil(() -> !viewer.isLoading && viewer.comments.size() > 0);
		assertEquals(View.GONE, viewer.findViewById(R.id.imageView1).getVisibility());
		ListView comments = viewer.findViewById(android.R.id.list);
		assertEquals(View.GONE, viewer.commentAdapter.getView(0, null, comments).findViewById(R.id.imageView1).getVisibility());
	}
}
