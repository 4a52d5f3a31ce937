package com.sellarix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.sellarix.data.AccountManager;

import java.lang.reflect.Field;

import gameserver.GameServer;

import org.robolectric.RuntimeEnvironment;

/** What every test of a job needs: a fresh game server and app, and time for replies to arrive. */
public final class TestSupport {
	private TestSupport() {
	}

	/**
	 * Starts the game-server stand-in afresh and forgets the app singletons of an earlier test. The
	 * device gets its id, which every Android device has and Robolectric leaves unset.
	 */
	public static void fresh() throws Exception {
		GameServer.start();
		// reset clears what an earlier test left on the server.
		GameServer.reset();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a71e04b3d68");
		// AccountManager keeps its instance in the static field "manager". Nulling it drops the
		// instance that an earlier test's application left behind.
		Field manager = AccountManager.class.getDeclaredField("manager");
		manager.setAccessible(true);
		manager.set(null, null);
	}

	/** Lets the requests reach the server and their replies run on the main thread. */
	public static void settle() throws InterruptedException {
		// idle() runs only what is already due and never moves the clock forward. The 20 × 50 ms
		// of real sleep, about 1 s, gives network threads time to post their replies.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
