package com.sellarix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sellarix.data.AccountManager;

import java.lang.reflect.Field;

import gameserver.GameServer;

/** What every test of a job needs: a fresh game server and app, and time for replies to arrive. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the game-server stand-in afresh and forgets the app singletons of an earlier test. */
	public static void fresh() throws Exception {
		GameServer.start();
		GameServer.reset();
		Field manager = AccountManager.class.getDeclaredField("manager");
		manager.setAccessible(true);
		manager.set(null, null);
	}

	/** Lets the requests reach the server and their replies run on the main thread. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
