package com.zenvalia.android.mlbpark;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

	/** Starts the stand-in if needed and seeds it anew. */
	public static void fresh() {
		call("start");
		call("reset");
	}

	public static void stop() {
		call("stop");
	}

	/** Runs the main looper until the condition holds, for at most 30 seconds. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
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
