/*
 * Runs the book tab's pages through BookActivityGroup, on butterflies that CollectedButterflies
 * stores with the catch screen's collect button before each test. A test collects butterflies by
 * id, then picks the book's radio button or calls openOn to land on one butterfly's page, and
 * after each click reads the page now on top from the group's getCurActivity. Clicks that send
 * requests are followed by TestSupport.settle, so the server's replies run on the main looper;
 * card turns and page changes only need passTime. Claim dialogs are taken from
 * ShadowDialog.getLatestDialog, and GameServer.requests shows what reached the server.
 */
package com.sellarix.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarix.R;
import com.sellarix.TestSupport;
import com.sellarix.application.Global;
import com.sellarix.data.AccountManager;
import com.sellarix.map.MapDialogActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The book tab's jobs, through BookActivityGroup's pages, on butterflies stored by the catch's collect. */
@RunWith(RobolectricTestRunner.class)
public class BookTabTest extends CollectedButterflies {
	/**
	 * A lone ACTION_UP at (0, 0), with down and event time 0 and no ACTION_DOWN before it;
	 * passTime then lets the card's turn run out before the caller reads the page.
	 */
	private static void touch(View view) throws Exception {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		passTime();
	}

	/**
	 * Takes an Activity or a Dialog only; anything else fails the Dialog cast, and the view found
	 * must be a TextView.
	 */
	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	@Test
	public void theSeriesListCountsWhatIsHeldAndOpensASeriesNotCaughtFromYet() throws Exception {
		collect("1001");
		collect("1004");
		main.findViewById(R.id.radio_button2).performClick();
		TestSupport.settle();
		BookActivityGroup group = BookActivityGroup.group;
		ExpandableListView list = (ExpandableListView) group.getCurActivity().findViewById(R.id.third_view);
		// Rows are read by position, so these indexes depend on the order of the series in the
		// list; the assertions name the garden row and the bund row.
		View garden = list.getChildAt(1), bund = list.getChildAt(2);
		assertEquals("1/2", ((TextView) garden.findViewById(R.id.all_num)).getText().toString());
		assertEquals(View.VISIBLE, bund.findViewById(R.id.list_complete).getVisibility());

		// the garden opens out to its sub-series 花园夜蝶, of which nothing is caught
		list.expandGroup(1);
		// Position 2 is a flat position: with group 0 collapsed, group 0 is row 0, group 1 is row
		// 1 and its first child, made here by the adapter, is row 2.
		list.performItemClick(list.getExpandableListAdapter().getChildView(1, 0, true, null, list), 2, 0);
		TestSupport.settle();
		Activity collection = group.getCurActivity();
		assertEquals("花园夜蝶", text(collection, R.id.onetitlelabel));
		assertEquals(0, ((ListView) collection.findViewById(R.id.butterflych)).getCount());
	}

	@Test
	public void aCatchOpensItsButterflyAndBackWalksOnePageAtATime() throws Exception {
		collect("1001");
		BookActivityGroup group = openOn("1001", "1");
		assertEquals("红凤蝶", text(group.getCurActivity(), R.id.onetitlelabel));

		// Back leaves the butterfly page for its series' collection, one page at a time rather
		// than straight back to the series list.
		group.getCurActivity().findViewById(R.id.backbutton).performClick();
		TestSupport.settle();
		Activity collection = group.getCurActivity();
		assertEquals("春日花园", text(collection, R.id.onetitlelabel));
		ListView flies = (ListView) collection.findViewById(R.id.butterflych);
		flies.performItemClick(flies.getChildAt(0), 0, 0);
		passTime();
		assertTrue(group.getCurActivity() instanceof MyButterflyScrollView);

		group.getCurActivity().findViewById(R.id.backbutton).performClick();
		// Two backs in a row, one from the butterfly page and one from the collection, return to
		// the series list; a single settle follows both.
		collection.findViewById(R.id.backbutton).performClick();
		TestSupport.settle();
		assertTrue(group.getCurActivity() instanceof TabHostTestThree);
	}

	@Test
	public void aButterflyShowsItsCatchAndItsCardTurnsOverToItsLinksAndMap() throws Exception {
		// The location is set before the collect, so the stored catch carries 人民广场 as its place.
		Global.getInstance().setCurrentLocation("人民广场");
		collect("1001");
		Activity page = openOn("1001", "1").getCurActivity();
		assertEquals("1", text(page, R.id.butterflynum));
		View window = page.getWindow().getDecorView();
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		// withText matches by suffix, so this finds the line that starts with today's date in
		// yyyy/MM/dd and ends with the place.
		assertTrue(((TextView) withText(window, "  人民广场")).getText().toString().startsWith(today));
		assertTrue(withText(window, "  10pt") != null);
		ImageView front = (ImageView) page.findViewById(R.id.front_image);
		assertTrue(front.getDrawable() != null);

		touch(front);
		assertEquals(View.VISIBLE, page.findViewById(R.id.sv_back).getVisibility());
		View back = page.findViewById(R.id.fullcontentlayout);
		for (String link : new String[] {"花园介绍", "红凤蝶视频", "花园热线"}) {
			assertTrue(link, withText(back, link) != null);
		}
		// Robolectric records the activities the app starts without running them, so the map's
		// intent is read from the application's queue.
		withText(back, "去人民广场").performClick();
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MapDialogActivity.class.getName(), map.getComponent().getClassName());
		assertTrue(map.getStringExtra("data").contains("\"coords_nextid\":1002"));
	}

	/** The coupon on the card's front turns it to the prize side, whose button opens the claim. */
	private Dialog openClaim(Activity page) throws Exception {
		// The coupon must be on screen, or the touch below would not reach it and no claim dialog
		// would open.
		assertTrue(page.findViewById(R.id.front_icon).isShown());
		touch(page.findViewById(R.id.front_icon));
		withText(page.findViewById(R.id.fullcontentlayout), "兑奖").performClick();
		passTime();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aPasswordClaimShowsThePrizeNumberAndUsesTheButterflyUp() throws Exception {
		collect("1001");
		BookActivityGroup group = openOn("1001", "1");
		Activity page = group.getCurActivity();
		Dialog claim = openClaim(page);
		((EditText) claim.findViewById(R.id.confirm_prize_pwd)).setText("8888");
		// The password 8888 is accepted; aWrongPasswordIsRefusedAndTheButterflyKept shows that
		// 1234 is refused.
		claim.findViewById(R.id.confirm_prize_ok_btn).performClick();
		TestSupport.settle();
		assertEquals("0", text(page, R.id.butterflynum));
		assertFalse(page.findViewById(R.id.front_icon).isEnabled());

		Intent prize = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The prize page is built by hand from the recorded intent, and its result goes back
		// through group.onActivityResult with request code 1004, just as a started page's result
		// would.
		Activity shown = Robolectric.buildActivity(PrizeDialogActivity.class, prize).setup().get();
		assertTrue(text(shown, R.id.prize_num).endsWith("A01-0001"));
		shown.findViewById(R.id.prize_ok_btn).performClick();
		group.onActivityResult(1004, shadowOf(shown).getResultCode(), null);
		assertFalse(claim.isShowing());
		ImageView coupon = (ImageView) page.findViewById(R.id.front_icon);
		assertEquals(R.drawable.coupon_used, shadowOf(coupon.getDrawable()).getCreatedFromResId());

		page.findViewById(R.id.backbutton).performClick();
		TestSupport.settle();
		ListView flies = (ListView) group.getCurActivity().findViewById(R.id.butterflych);
		// getView with a null convertView builds the row afresh, so its text can be read without
		// the list being laid out.
		assertEquals("红凤蝶  ×0", ((TextView) flies.getAdapter().getView(0, null, flies)).getText().toString());
	}

	@Test
	public void aWrongPasswordIsRefusedAndTheButterflyKept() throws Exception {
		collect("1001");
		Activity page = openOn("1001", "1").getCurActivity();
		Dialog claim = openClaim(page);
		((EditText) claim.findViewById(R.id.confirm_prize_pwd)).setText("1234");
		claim.findViewById(R.id.confirm_prize_ok_btn).performClick();
		TestSupport.settle();
		// A refused password shows an alert and leaves both the count and the coupon as they were.
		assertEquals("密码错误！", text(ShadowDialog.getLatestDialog(), R.id.alert_message));
		assertEquals("1", text(page, R.id.butterflynum));
		assertTrue(page.findViewById(R.id.front_icon).isEnabled());
	}

	@Test
	public void completingASeriesOpensItsPageWithTheRewardAndItsOwnClaim() throws Exception {
		collect("1001");
		// With 1002 collected after 1001, opening on 1002 lands on the series page instead of the
		// butterfly page.
		collect("1002");
		BookActivityGroup group = openOn("1002", "1");
		Activity about = group.getCurActivity();
		assertTrue(about instanceof SeriesAboutActivity);
		assertEquals("春日花园", text(about, R.id.onetitlelabel));
		ViewGroup content = (ViewGroup) about.findViewById(R.id.fullcontentlayout);
		// Child 2 of the content is the congratulations picture; its bitmap's resource id is
		// checked, not its pixels.
		ImageView congratulations = (ImageView) content.getChildAt(2);
		Bitmap shown = ((BitmapDrawable) congratulations.getDrawable()).getBitmap();
		assertEquals(R.drawable.congratulations, shadowOf(shown).getCreatedFromResId());

		// Delivers what the password page returns, result code 1 and the password in the extra
		// "code", under request code 1003.
		group.onActivityResult(1003, 1, new Intent().putExtra("code", "8888"));
		TestSupport.settle();
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.prize_num).endsWith("A01-0001"));
		assertTrue(AccountManager.getInstance(about).ifPrizeSeries("1"));

		about.findViewById(R.id.backbutton).performClick();
		passTime();
		// Back from the series page goes to the butterfly it was opened on, 1002, whose title is
		// 黄粉蝶.
		assertEquals("黄粉蝶", text(group.getCurActivity(), R.id.onetitlelabel));
	}

	@Test
	public void aCompletedSeriesOffersItsPrizeOnItsPageForThePassword() throws Exception {
		collect("1001");
		collect("1002");
		Activity about = openOn("1002", "1").getCurActivity();
		View prize = about.findViewById(R.id.series_prize_btn);
		assertEquals(View.VISIBLE, prize.getVisibility());

		prize.performClick();
		Dialog claim = ShadowDialog.getLatestDialog();
		((EditText) claim.findViewById(R.id.confirm_prize_pwd)).setText("1234");
		claim.findViewById(R.id.confirm_prize_ok_btn).performClick();
		TestSupport.settle();
		// The first prize request names series "1" as serialsid, whether or not its password is
		// accepted.
		assertTrue(GameServer.requests("prize").get(0).contains("\"serialsid\":\"1\""));
		assertEquals("密码错误！", text(ShadowDialog.getLatestDialog(), R.id.alert_message));
		// After a refusal the prize button stays visible; only an accepted claim hides it.
		assertEquals(View.VISIBLE, prize.getVisibility());

		((EditText) claim.findViewById(R.id.confirm_prize_pwd)).setText("8888");
		claim.findViewById(R.id.confirm_prize_ok_btn).performClick();
		TestSupport.settle();
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.prize_num).endsWith("A01-0001"));
		assertEquals(View.GONE, prize.getVisibility());
		assertTrue(AccountManager.getInstance(about).ifPrizeSeries("1"));
	}

	@Test
	public void rankingsShowTodayAndOneButterflyAndAreKeptTenMinutes() throws Exception {
		collect("1001");
		main.findViewById(R.id.radio_button2).performClick();
		TestSupport.settle();
		BookActivityGroup group = BookActivityGroup.group;
		group.getCurActivity().findViewById(R.id.ranking).performClick();
		TestSupport.settle();
		Activity ranking = group.getCurActivity();
		assertEquals(3, ((ListView) ranking.findViewById(R.id.todaylistview)).getCount());
		assertTrue(text(ranking, R.id.myText).endsWith("3   10pt"));

		ranking.findViewById(R.id.activity_btn).performClick();
		ListView act = (ListView) ranking.findViewById(R.id.activitylistview);
		act.performItemClick(act.getAdapter().getView(0, null, act), 0, 0);
		TestSupport.settle();
		Activity one = group.getCurActivity();
		assertEquals("红凤蝶排行榜", text(one, R.id.activity_titleText));
		assertTrue(text(one, R.id.activity_myText).endsWith("3   10pt"));

		// Three clicks: back from the single-butterfly ranking, back from the rankings, then open
		// the rankings again.
		one.findViewById(R.id.activity_top_button).performClick();
		group.getCurActivity().findViewById(R.id.top_Button).performClick();
		group.getCurActivity().findViewById(R.id.ranking).performClick();
		TestSupport.settle();
		// The second visit falls within ten minutes of the first, so it is answered from kept
		// rankings and only one request reaches the server.
		assertEquals(1, GameServer.requests("ranking").size());
	}

	@Test
	public void rankingsThatCouldNotBeLoadedAreAskedForAgainOnTheNextVisit() throws Exception {
		main.findViewById(R.id.radio_button2).performClick();
		TestSupport.settle();
		BookActivityGroup group = BookActivityGroup.group;
		// The first ranking request fails, so nothing is kept and the next visit has to ask again.
		serverGone();
		group.getCurActivity().findViewById(R.id.ranking).performClick();
		TestSupport.settle();
		group.getCurActivity().findViewById(R.id.top_Button).performClick();
		// The revived server holds no earlier data, which is why the list's count differs from the
		// test above.
		GameServer.start();
		group.getCurActivity().findViewById(R.id.ranking).performClick();
		TestSupport.settle();
		assertEquals(2, ((ListView) group.getCurActivity().findViewById(R.id.todaylistview)).getCount());
	}

	@Test
	@Config(qualifiers = "w480dp-h640dp-mdpi")
	public void onAScreenLowerThan800PixelsTheRankingsKeepTheirBackButton() throws Exception {
		main.findViewById(R.id.radio_button2).performClick();
		TestSupport.settle();
		BookActivityGroup.group.getCurActivity().findViewById(R.id.ranking).performClick();
		TestSupport.settle();
		Activity ranking = BookActivityGroup.group.getCurActivity();
		View back = ranking.findViewById(R.id.top_Button);
		// The back button and imageTest are measured in pixels: 72 by 36 for the button and 72
		// high for the image.
		assertEquals(72, back.getWidth());
		assertEquals(36, back.getHeight());
		assertEquals(72, ranking.findViewById(R.id.imageTest).getHeight());
	}
}
