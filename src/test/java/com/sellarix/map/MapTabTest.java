/*
 * Tests the map tab through SecondA as MainTabActivity starts it, plus MapDialogActivity. mapAt
 * starts a returning user, feeds the LocationManager a GPS fix, settles and returns the "map_tab"
 * activity. The tests read private state through reflection (field), move the looper clock with
 * idle, and check the "area" and Weibo requests seen by the test server. LooperTimer replaces
 * WeiboView's private timer so that the news ticker's cycle follows looper time. The Weibo token
 * is cleared after each test, because Weibo.getInstance() returns one shared object.
 */
package com.sellarix.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.garteno.map.SecondA;
import com.sellarix.R;
import com.sellarix.TestSupport;
import com.sellarix.application.Global;
import com.sellarix.main.MainTabActivity;
import com.weibo.net.Weibo;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The map tab's jobs, through SecondA as the tab starts it, and the map dialog of a butterfly card. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
	@After
	public void signOut() {
		// Without this, a signed-in token would carry over into the next test.
		Weibo.getInstance().setAccessToken(null);
	}

	@Test
	public void areasAroundTheFixReachTheMapAndMovingItAsksForTheNewCentre() throws Exception {
		SecondA map = mapAt(31.2304, 121.4737);
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// Once the fix arrives, the map view holds six overlays.
		assertEquals(6, view.getOverlays().size());
		// SecondA's markers in the order of the areas: the two single-series areas got their icon.
		List<OverlayItem> markers = field(map, "areaItems");
		assertNull(markers.get(0).getMarker());
		assertNotNull(markers.get(1).getMarker());
		assertNotNull(markers.get(2).getMarker());
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// Drawing into a bitmap canvas records the first circle, whose centre must lie within 1 px
		// of the view's centre.
		assertEquals(view.getWidth() / 2, shadowOf(canvas).getDrawnCircle(0).centerX, 1);
		assertEquals(view.getHeight() / 2, shadowOf(canvas).getDrawnCircle(0).centerY, 1);

		// A drag at y 300 from x 240 to 140 moves the map, and the second area request (the first
		// was for the fix) asks for areas 1, 2 and 3 around a centre east of the fix.
		touch(view, MotionEvent.ACTION_DOWN, 240);
		touch(view, MotionEvent.ACTION_MOVE, 140);
		touch(view, MotionEvent.ACTION_UP, 140);
		TestSupport.settle();
		JSONObject moved = new JSONObject(GameServer.requests("area").get(1));
		assertEquals("1,2,3", moved.getString("area_ids"));
		assertTrue(moved.getDouble("center_lon") > 121.4737);
	}

	@Test
	public void theFilterHidesAndShowsAreasBySeries() throws Exception {
		SecondA map = mapAt(31.2304, 121.4737);
		List<Overlay> overlays = ((MapView) map.findViewById(R.id.bmapView)).getOverlays();
		List<Overlay> all = new ArrayList<Overlay>(overlays);

		toggleInFilter(map, 2);
		// Toggling series row 2 removes the overlays at positions 2 and 3 and keeps the others in
		// order. Toggling it again brings all six back, though not necessarily in their old order.
		assertEquals(Arrays.asList(all.get(0), all.get(1), all.get(4), all.get(5)), overlays);
		toggleInFilter(map, 2);
		assertEquals(6, overlays.size());
		assertTrue(overlays.containsAll(all));
	}

	@Test
	public void theNewsLinesCycleAndTheListOpensAndPosts() throws Exception {
		ActivityController<MainTabActivity> start = returningUser();
		// The Weibo sign-in is written before create, so the ticker starts out signed in.
		RuntimeEnvironment.getApplication().getSharedPreferences("iButterflyData", 0).edit().putBoolean("weiboLogined", true)
				.putString("access_token", "1000000002-a").putString("expires_in", "86400").putInt("logintype", 1).commit();
		start.create();
		SecondA map = (SecondA) start.get().getLocalActivityManager().getActivity("map_tab");
		View ticker = ((ViewGroup) map.findViewById(R.id.weiboLayout)).getChildAt(0);
		// The timer is swapped after create, when the field exists, and before start; the cycle
		// timed below runs only through this LooperTimer.
		LooperTimer timer = LooperTimer.into(ticker);
		start.start().postCreate(null).resume().visible().topActivityResumed(true);
		TestSupport.settle();
		// 2 s of looper time: the first system news line is on show.
		idle(2000);
		// The system news come first, in order of date, ahead of the Weibo timeline; the next line 10 s later.
		TextView line = (TextView) ticker.findViewById(R.id.weiboTitleText);
		assertEquals("春日花园系列已在人民广场上线", line.getText().toString());
		// At 9 s the first line is still shown, and by 11 s it has changed, so the next line
		// arrives about 10 s in.
		idle(7000);
		assertEquals("春日花园系列已在人民广场上线", line.getText().toString());
		idle(2000);
		assertNotEquals("春日花园系列已在人民广场上线", line.getText().toString());
		// a line for each of the two system news and the two Weibo messages, none twice, then round again
		List<String> cycle = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			idle(10000);
			cycle.add(line.getText().toString());
		}
		assertEquals(4, new HashSet<String>(cycle).size());
		idle(10000);
		assertEquals(cycle.get(0), line.getText().toString());

		ticker.findViewById(R.id.weibo_btn).performClick();
		idle(100);
		ViewFlipper details = (ViewFlipper) map.findViewById(R.id.details);
		// weibo_btn flips to page 2, the news list.
		assertEquals(2, details.getDisplayedChild());
		View news = ((ViewGroup) map.findViewById(R.id.weiboListLayout)).getChildAt(0);
		assertTrue(((ListView) news.findViewById(R.id.newlistview)).getAdapter().getCount() >= 2);
		news.findViewById(R.id.topic_btn).performClick();
		ListView topics = (ListView) news.findViewById(R.id.topiclistview);
		assertEquals(2, topics.getAdapter().getCount());
		// Tapping the first of the two topics posts it; the request body is URL-encoded, hence the
		// decode before matching.
		topics.performItemClick(null, 0, 0);
		String post = URLDecoder.decode(GameServer.requests("weibo/statuses/update.json").get(0), "UTF-8");
		assertTrue(post, post.contains("status=RT @花间客:今天捉到了红凤蝶 #iButterfly#"));
		news.findViewById(R.id.map_btn).performClick();
		idle(100);
		// map_btn flips back to the map, page 0.
		assertEquals(0, details.getDisplayedChild());

		// the ticker's timer ends with the app's screens
		start.pause().stop().destroy();
		// Destroying the screens cancels the ticker's timer.
		assertTrue(timer.cancelled);

		// Opened again, the app already holds the system news: the Weibo reply puts them in front,
		// and the reply to its lasttime, with nothing newer, keeps them.
		ActivityController<MainTabActivity> again = Robolectric.buildActivity(MainTabActivity.class).create();
		ticker = ((ViewGroup) again.get().getLocalActivityManager().getActivity("map_tab").findViewById(R.id.weiboLayout)).getChildAt(0);
		LooperTimer.into(ticker);
		again.start().postCreate(null).resume().visible().topActivityResumed(true);
		TestSupport.settle();
		idle(600);
		assertEquals(2, Global.getInstance().sysInfoList.size());
		assertEquals("春日花园系列已在人民广场上线", ((TextView) ticker.findViewById(R.id.weiboTitleText)).getText().toString());
	}

	@Test
	public void theMapDialogShowsTheButterflysPlaceAndCloses() throws Exception {
		TestSupport.fresh();
		// Global's screen size is set before the dialog is built.
		Global.getInstance().setGlobalScreenWidth(480);
		Global.getInstance().setGlobalScreenHeight(800);
		Intent jump = new Intent(RuntimeEnvironment.getApplication(), MapDialogActivity.class)
				.putExtra("data", "{\"coords_id\":1,\"coords_title\":\"去人民广场\",\"coords_lat\":\"31.2304\",\"coords_lng\":\"121.4737\"}");
		MapDialogActivity dialog = Robolectric.buildActivity(MapDialogActivity.class, jump).setup().get();
		MapView view = (MapView) dialog.findViewById(R.id.my_map_view);
		// The coordinate strings end up as E6 integers: 31.2304 × 1,000,000 = 31230400 and
		// 121.4737 × 1,000,000 = 121473700.
		assertEquals(31230400, view.getMapCenter().getLatitudeE6());
		assertEquals(121473700, view.getMapCenter().getLongitudeE6());
		assertEquals(1, view.getOverlays().size());
		dialog.findViewById(R.id.my_map_back).performClick();
		// The back button finishes the dialog activity.
		assertTrue(dialog.isFinishing());
	}

	/** The app of a user who has been through the first-run questions, so it opens on the map tab. */
	private static ActivityController<MainTabActivity> returningUser() throws Exception {
		TestSupport.fresh();
		RuntimeEnvironment.getApplication().getSharedPreferences("iButterflyData", 0).edit().putBoolean("isquestioned", true).commit();
		return Robolectric.buildActivity(MainTabActivity.class);
	}

	/** Starts the app, gives the device a location fix and returns the map tab. */
	private static SecondA mapAt(double lat, double lng) throws Exception {
		MainTabActivity main = returningUser().setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestSupport.settle();
		TestSupport.settle();
		return (SecondA) main.getLocalActivityManager().getActivity("map_tab");
	}

	/** Choose button, a tap on each given series row, back button; then the areas' icons load. */
	private static void toggleInFilter(SecondA map, int... rows) throws Exception {
		ViewFlipper details = (ViewFlipper) map.findViewById(R.id.details);
		map.findViewById(R.id.choose_btn).performClick();
		idle(100);
		idle(1000);
		ListView list = (ListView) map.findViewById(R.id.listview);
		for (int row : rows) {
			// getChildAt(row) assumes the list's first visible child is position 0, so the child
			// index matches the row position.
			list.performItemClick(list.getChildAt(row), row, row);
		}
		map.findViewById(R.id.back_btn).performClick();
		idle(100);
		idle(1000);
		TestSupport.settle();
	}

	private static void touch(View view, int action, float x) {
		// A single-pointer event at height 300, with its down time equal to its event time and no
		// meta keys.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 300, 0));
	}

	private static void idle(long ms) {
		// Moves the main looper's clock forward and runs every task that falls due, with no real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/**
	 * The ticker's Timer, running its task on the main looper so that idleFor, not the wall clock,
	 * drives the 10-second cycle. Like a Timer, it takes a task once and stops when cancelled.
	 */
	static class LooperTimer extends Timer {
		private final Handler main = new Handler(Looper.getMainLooper());
		/**
		 * A second schedule call throws, as it would on a Timer.
		 */
		private boolean scheduled;
		boolean cancelled;

		static LooperTimer into(View ticker) throws Exception {
			Field f = WeiboView.class.getDeclaredField("timer");
			f.setAccessible(true);
			((Timer) f.get(ticker)).cancel();
			LooperTimer timer = new LooperTimer();
			f.set(ticker, timer);
			return timer;
		}

		LooperTimer() {
			// The Timer constructor starts a background thread; cancelling it at once ends that
			// thread, since all work here goes through the handler.
			super.cancel();
		}

		@Override
		public void cancel() {
			cancelled = true;
			// Dropping every pending post stops the repeating runnable.
			main.removeCallbacksAndMessages(null);
		}

		@Override
		public void schedule(final TimerTask task, long delay, final long period) {
			if (scheduled) {
				throw new IllegalStateException("Task already scheduled or cancelled");
			}
			scheduled = true;
			// The first run comes after delay; each run then reposts itself, so the next one comes
			// period ms after the previous run ends, on looper time.
			main.postDelayed(new Runnable() {
				public void run() {
					task.run();
					main.postDelayed(this, period);
				}
			}, delay);
		}
	}
}
