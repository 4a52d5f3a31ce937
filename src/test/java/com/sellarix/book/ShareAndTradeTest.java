package com.sellarix.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarix.R;
import com.sellarix.TestSupport;
import com.sellarix.application.Global;
import com.sellarix.bluetooth.DeviceListActivity;
import com.sellarix.bluetooth.ObjectUtil;
import com.sellarix.data.ButterflySeries;
import com.sellarix.data.SqliteData;
import com.sellarix.http.JsonParserManager;
import com.sellarix.http.SeriesDataParser;
import com.sellarix.sohu.ShareWeiboActivity;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.UUID;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sharing, giving, receiving and trading a butterfly, each from the one-butterfly page of a collected one. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndTradeTest extends CollectedButterflies {
	/** A collected 红凤蝶 (series 1) and the book opened on its page, as the end of a catch does. */
	private MyButterflyScrollView collectedPage() throws Exception {
		collect("1001");
		return (MyButterflyScrollView) openOn("1001", "1").getCurActivity();
	}

	private static OneButterflyView oneOf(MyButterflyScrollView page) {
		// The page's first child is its one-butterfly view.
		return (OneButterflyView) page.mylayout.getChildAt(0);
	}

	private static int held(String id) {
		return SqliteData.getOneButterflynum(RuntimeEnvironment.getApplication(), id);
	}

	/** A JSON request to the game server from another device. */
	private static JSONObject post(String path, String json) throws Exception {
		// Uses the app's own base URL, so both sides reach the same game server.
		HttpURLConnection c = (HttpURLConnection) new URL(Global.getInstance().getkBaseURL() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(json.getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The friend's phone signs in to the game server with its Weibo id, one this user's Weibo follows. */
	private static String friendSignedIn() throws Exception {
		// The macid tells phones apart; the tokenid returned is that phone's session.
		String token = post("quicklogin", "{\"macid\":\"friend-phone\",\"version\":\"1\"}").getString("tokenid");
		post("share", "{\"token\":\"" + token + "\",\"shareid\":\"1000000002\"}");
		return token;
	}

	@Test
	public void notSignedInWeChatIsMissingAndSinaSignsInThenShares() throws Exception {
		MyButterflyScrollView page = collectedPage();
		page.findViewById(R.id.weibo_btn).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.weixin_timeline_button).performClick();
		// WeChat is not available here, so the page only toasts weixin_no_sup.
		assertEquals(page.getString(R.string.weixin_no_sup), ShadowToast.getTextOfLatestToast());
		choice.findViewById(R.id.sina_button).performClick();
		TestSupport.settle();
		// The first Sina tap signs in and records the share id. Only the second tap below uploads.
		assertEquals(1, GameServer.requests("share").size());

		page.findViewById(R.id.weibo_btn).performClick();
		TestSupport.settle();
		// The upload body is form-encoded, so it is decoded before the texts are compared.
		String shared = URLDecoder.decode(GameServer.requests("weibo/statuses/upload.json").get(0), "UTF-8");
		assertTrue(shared, shared.contains("status=我捉到了一只红凤蝶"));
		assertTrue(shared, shared.contains("pic=weibo_"));
	}

	@Test
	public void signedInWithSohuTheShareGoesThroughItsSharePage() throws Exception {
		MyButterflyScrollView page = collectedPage();
		page.findViewById(R.id.weibo_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sohu_button).performClick();
		View sohu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		withText(sohu, page.getString(R.string.sohu_login)).performClick();
		TestSupport.settle();
		assertEquals(1, GameServer.requests("share").size());

		page.findViewById(R.id.weibo_btn).performClick();
		// Once signed in to Sohu, the tap opens the share page by intent. The test builds that
		// page from the intent itself.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity sharePage = Robolectric.buildActivity(ShareWeiboActivity.class, share).setup().get();
		sharePage.findViewById(R.id.share_send).performClick();
		TestSupport.settle();
		String shared = URLDecoder.decode(GameServer.requests("sohu/statuses/upload.json").get(0), "UTF-8");
		assertTrue(shared, shared.contains("status=我捉到了一只红凤蝶"));
		assertTrue(shared, shared.contains("pic=sohu_"));
	}

	/** The give button up to the friends dialog: Sina sign-in (112), the Weibo friends' ids, 117. */
	private Dialog friendsDialog(MyButterflyScrollView page) throws Exception {
		page.findViewById(R.id.weibo_exchange).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sina_button).performClick();
		TestSupport.settle();
		Dialog friends = ShadowDialog.getLatestDialog();
		ListView list = (ListView) friends.findViewById(R.id.weibo_friendlist);
		// getView builds a fresh row for position 0, the first friend, and clicks it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return friends;
	}

	@Test
	public void aGiftLeavesTheGiverAndFliesIntoTheFriendsCollection() throws Exception {
		String friend = friendSignedIn();
		MyButterflyScrollView page = collectedPage();
		Dialog friends = friendsDialog(page);
		assertEquals("游客10002", ((TextView) friends.findViewById(R.id.friend_list_name)).getText().toString());
		friends.findViewById(R.id.weibo_send_btn).performClick();
		passTime();
		// The give request names the friend shown in the dialog, 游客10002, by uid.
		assertTrue(GameServer.requests("give").get(0).contains("\"tuid\":10002"));
		assertEquals(0, held("1001"));
		assertTrue(BookActivityGroup.group.getCurActivity() instanceof AllCollectedButterfly);

		// the friend's phone polls (118) with its own session
		Global.getInstance().setToken(friend);
		((TimerTask) ReflectionHelpers.getField(main, "receiveTask")).run();
		passTime();
		assertEquals(1, held("1001"));
		Activity shown = BookActivityGroup.group.getCurActivity();
		// isreceive 1 marks the page as showing a received butterfly.
		assertEquals(1, shown.getIntent().getIntExtra("isreceive", 0));
		assertEquals("红凤蝶", ((TextView) shown.findViewById(R.id.onetitlelabel)).getText().toString());
		Activity all = BookActivityGroup.group.getActivityByTag("AllCollectedButterfly");
		assertEquals(1, ((ListView) all.findViewById(R.id.butterflych)).getCount());
	}

	@Test
	public void aGiftTheServerRefusesStaysWithTheGiver() throws Exception {
		friendSignedIn();
		MyButterflyScrollView page = collectedPage();
		Dialog friends = friendsDialog(page);
		// the game server has dropped this phone's session meanwhile
		Global.getInstance().setToken("expired");
		friends.findViewById(R.id.weibo_send_btn).performClick();
		passTime();
		// The request still goes out. Its refusal must leave the count, the page and the stored
		// butterfly as they were.
		assertEquals(1, GameServer.requests("give").size());
		assertEquals(1, held("1001"));
		assertEquals("1", ((TextView) page.findViewById(R.id.butterflynum)).getText().toString());
		assertSame(page, BookActivityGroup.group.getCurActivity());
	}

	@Test
	public void theGiveButtonFreesThePageWhenTheFriendsCannotBeFetched() throws Exception {
		MyButterflyScrollView page = collectedPage();
		page.findViewById(R.id.weibo_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sina_button).performClick();
		TestSupport.settle();
		// Sina is signed in first, so the give tap below reaches the friend fetch, which now
		// fails.
		serverGone();
		page.findViewById(R.id.weibo_exchange).performClick();
		TestSupport.settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFriendIsChosenFromAListLongerThanTheDialog() throws Exception {
		// twenty friends' phones, signed in with the Weibo id this user follows
		for (int i = 0; i < 20; i++) {
			String token = post("quicklogin", "{\"macid\":\"friend-phone-" + i + "\",\"version\":\"1\"}").getString("tokenid");
			post("share", "{\"token\":\"" + token + "\",\"shareid\":\"1000000002\"}");
		}
		MyButterflyScrollView page = collectedPage();
		Dialog friends = friendsDialog(page);
		friends.findViewById(R.id.weibo_send_btn).performClick();
		passTime();
		assertTrue(GameServer.requests("give").get(0).contains("\"tuid\":10002"));
	}

	@Test
	public void aButterflyDraggedUpIsTradedOverBluetooth() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(phone).setName("friend");
		shadowOf(adapter).setBondedDevices(Collections.singleton(phone));
		// the link to the friend's phone: what this phone writes arrives in sent
		BluetoothSocket link = phone.createRfcommSocketToServiceRecord(UUID.randomUUID());
		// Writes to a full pipe block, so the 64 KiB buffer (1 << 16 = 65536 bytes) must hold
		// everything written before the test reads it.
		PipedInputStream sent = new PipedInputStream(1 << 16);
		shadowOf(link).setOutputStream(new PipedOutputStream(sent));

		MyButterflyScrollView page = collectedPage();
		page.findViewById(R.id.bluetooth_btn).performClick();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
		ListView paired = (ListView) list.findViewById(R.id.paired_devices);
		paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
		// The device list's result is passed to the group by hand, with request code 1.
		BookActivityGroup.group.onActivityResult(1, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		TestSupport.settle();

		j3dbutterfly still = oneOf(page).butterfly;
		// A drag from y = 300 up to y = 0 sends the butterfly.
		still.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		still.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 0, 0));
		// available() takes everything written so far. ISO_8859_1 maps each byte to one char, so
		// the tail compares exactly.
		byte[] butterfly = sent.readNBytes(sent.available());
		assertTrue(new String(butterfly, StandardCharsets.ISO_8859_1).endsWith("<end>"));
		// The butterfly stays held until the friend's phone answers.
		assertEquals(1, held("1001"));

		// the friend's phone stored it and answers
		shadowOf(link).getInputStreamFeeder().write("<success>".getBytes());
		passTime();
		// Only the <success> answer removes it, and a notice with act=3 is sent.
		assertEquals(0, held("1001"));
		assertTrue(GameServer.requests("notice").stream().anyMatch(n -> n.contains("act=3")));

		// a phone on the other end of such a link, where nothing was caught yet, receives those bytes
		Global.getInstance().catchButtflySeriesId = null;
		// This phone's own sent bytes, fed back, act as the receiving side: it stores the
		// butterfly, answers <success> and sends act=4.
		shadowOf(link).getInputStreamFeeder().write(butterfly);
		passTime();
		assertEquals(1, held("1001"));
		assertEquals("<success>", new String(sent.readNBytes(sent.available())));
		assertTrue(GameServer.requests("notice").stream().anyMatch(n -> n.contains("act=4")));
		assertTrue(GameServer.requests("getseries").get(0).contains("seriesid=1"));
		BookActivityGroup group = BookActivityGroup.group;
		assertEquals("红凤蝶", ((TextView) group.getCurActivity().findViewById(R.id.onetitlelabel)).getText().toString());
		assertEquals("春日花园", ((TextView) group.getActivityByTag("AllCollectedButterfly").findViewById(R.id.onetitlelabel)).getText().toString());

		// bytes that hold something other than a butterfly are answered <fail>, and nothing is stored
		shadowOf(link).getInputStreamFeeder().write(ObjectUtil.ObjectToByte(new HashMap<String, String>()));
		shadowOf(link).getInputStreamFeeder().write("<end>".getBytes());
		passTime();
		assertEquals("<fail>", new String(sent.readNBytes(sent.available())));
		assertEquals(1, held("1001"));
	}

	@Test
	public void oneTapTurnsBluetoothOnAndOpensTheDeviceListOnceThoughThePageWasBuiltAgain() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
		MyButterflyScrollView page = collectedPage();
		// a screen shown over the book, which keeps its pages, and closed again: the page builds its views anew
		Global.getInstance().setisshow(true);
		main.getLocalActivityManager().dispatchPause(false);
		main.getLocalActivityManager().dispatchResume();

		page.findViewById(R.id.bluetooth_btn).performClick();
		assertTrue(adapter.isEnabled());
		// The state change is broadcast by hand so that the page's receivers run.
		page.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		TestSupport.settle();
		int lists = 0;
		// Drains every started intent. The page was built twice, but the device list must open
		// exactly once.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (started.getComponent() != null && started.getComponent().getClassName().equals(DeviceListActivity.class.getName())) {
				lists++;
			}
		}
		assertEquals(1, lists);
	}

	@Test
	public void aSeriesKeepsItsJumpPointApartFromItsLabel() throws Exception {
		String xml = "<series id=\"1\" jump_lat=\"31.23\" jump_lon=\"121.47\" jump_label=\"人民广场\"></series>";
		ButterflySeries series = new SeriesDataParser().seriesXmlData(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		// The jump point and its label are separate attributes and must not be mixed up.
		assertEquals("31.23", series.getJump_lat());
		assertEquals("人民广场", series.getJump_label());
	}

	@Test
	public void aWeiboFriendKeepsAnIdPastTheIntRange() {
		// 3500000002 is more than Integer.MAX_VALUE (2147483647), so the id must come through
		// intact as a string.
		String friend = "{\"id\":3500000002,\"screen_name\":\"花间客\",\"description\":\"\",\"profile_image_url\":\"\"}";
		assertEquals("3500000002", JsonParserManager.getInstance().parserWeiboDetailResult(friend).shareid);
	}
}
