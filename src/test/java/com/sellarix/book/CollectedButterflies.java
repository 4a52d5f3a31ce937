package com.sellarix.book;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sellarix.TestSupport;
import com.sellarix.application.Global;
import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.d3dloader.CatchBufferly;
import com.sellarix.http.ButterfiyDataFetch;
import com.sellarix.main.MainTabActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The program started signed in, with butterflies collected by the catch screen's collect button. */
abstract class CollectedButterflies {
	MainTabActivity main;
	CatchBufferly catcher;

	@Before
	public void start() throws Exception {
		TestSupport.fresh();
		// the device plays the app's sounds (catch, collect, complete) as one-second clips
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		RuntimeEnvironment.getApplication().getSharedPreferences("iButterflyData", 0).edit()
				.putBoolean("isquestioned", true).commit();
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Only create() runs: the catch screen is never shown, and only its field and button are
		// used.
		catcher = Robolectric.buildActivity(CatchBufferly.class).create().get();
		TestSupport.settle();
	}

	/** The catch screen's collect button on the butterfly the server sent (108, then its series, 115). */
	void collect(String id) throws Exception {
		List<ButterflyData> sent = new ArrayList<ButterflyData>();
		ButterfiyDataFetch fetch = new ButterfiyDataFetch();
		// The list collects every butterfly the server sends for series 1, 2 and 3.
		fetch.setmypar(sent::addAll);
		fetch.butterflyData("1,2,3");
		TestSupport.settle();
		for (ButterflyData b : sent) {
			if (b.getbutterfly_id().equals(id)) {
				// An id that is not among those sent leaves bttdata as it was, and the click below
				// collects that one.
				ReflectionHelpers.setField(catcher, "bttdata", b);
			}
		}
		((Button) ReflectionHelpers.getField(catcher, "bt2")).performClick();
		TestSupport.settle();
	}

	/** What the end of the catch's rise does (OnePageButterfly, message 3): the book tab opens on it. */
	BookActivityGroup openOn(String id, String series) throws Exception {
		Global.getInstance().setpbutterflyid(id);
		Global.getInstance().catchButtflySeriesId = series;
		main.setradiobutton3();
		passTime();
		return BookActivityGroup.group;
	}

	/** The game server can no longer be reached; GameServer.start() brings it back, without what it held. */
	static void serverGone() {
		// start() returns the running server, which is then stopped. Nulling the static field
		// makes the next start() build a fresh one.
		GameServer.start().stop(0);
		ReflectionHelpers.setStaticField(GameServer.class, "server", null);
	}

	/** Lets animations and timers run out. */
	static void passTime() throws Exception {
		// 20 × 200 ms is 4 s of looper time, with 1 s of real sleep for background threads.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	static View withText(View view, String text) {
		// Matches on endsWith, so a text with a prefix still matches. The first match depth-first
		// wins, hidden views included.
		if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
