package com.zenvalia.android.mlbpark;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenvalia.android.mlbpark.util.CryptoUtil;
import com.zenvalia.android.mlbpark.util.ForumUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.function.BooleanSupplier;

/**
 * Drives the stand-in forum (stubs/forum) from a test. The server lives in the system class loader,
 * outside Robolectric's sandbox, so that every test class talks to the same one.
 */
public final class StandIn {

	private static void call(String method) {
		try {
			Class.forName("standin.ForumServer", true, ClassLoader.getSystemClassLoader()).getMethod(method).invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in forum: " + method, e);
		}
	}

	/**
	 * Starts the stand-in if needed and seeds it anew, and puts the screen in touch mode as a person
	 * uses it (out of touch mode a list keeps its footer selected and scrolls to it).
	 */
	public static void fresh() {
		call("start");
		call("reset");
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	public static void stop() {
		call("stop");
	}

	/** Stores an account the way LoginTask does (encrypted with the device id) and turns auto-login on. */
	public static void signIn(Context context, String id, String password) throws Exception {
		String key = ForumUtil.getDeviceUuid(context);
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("pref_key_setting_bbs_login", true)
				.putString("pref_key_setting_bbs_login_id", CryptoUtil.encrypt(key, id))
				.putString("pref_key_setting_bbs_login_pw", CryptoUtil.encrypt(key, password))
				.commit();
	}

	/** Runs the main looper until the condition holds, for at most 30 seconds. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
