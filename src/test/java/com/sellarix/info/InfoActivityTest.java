/*
 * Drives the info tab the way a user would. open() builds MainTabActivity either as a returning
 * user sent straight to the info tab, or as a first run where a GPS fix moves the tabs there; it
 * then takes InfoActivity from the tab host's LocalActivityManager. The helpers find views on the
 * page the details ViewFlipper is showing, click and settle the looper, press dialog buttons, and
 * read the account stored under the saved uid. Assertions combine GameServer.requests, which
 * records what the app sent to the local test server, with the "iButterflyData" preferences and
 * the account store.
 */
package com.sellarix.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sellarix.R;
import com.sellarix.TestSupport;
import com.sellarix.application.Global;
import com.sellarix.bean.RegisterInfoBean;
import com.sellarix.data.AccountManager;
import com.sellarix.http.MD5;
import com.sellarix.main.MainTabActivity;

import gameserver.GameServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import t4j.TBlog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The info tab's jobs, run through MainTabActivity, the real InfoActivity and its pages. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
	private MainTabActivity main;
	private InfoActivity info;

	/** Starts the program (a first run unless questioned) and opens the info tab. */
	private void open(boolean questioned) throws Exception {
		TestSupport.fresh();
		if (questioned) {
			// With isquestioned set, the program takes the returning-user path and skips the
			// first-run hint.
			prefs().edit().putBoolean("isquestioned", true).commit();
		} else {
			// The first run's hint arrow animates without end: paused frames keep it from holding the looper.
			ShadowChoreographer.setPaused(true);
		}
		// setup() takes the activity through create, start, resume and visible in one call.
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		if (questioned) {
			main.getTabHost().setCurrentTabByTag("info_tab");
		} else {
			// A first run: the map's first fix locks the tabs on the info tab.
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(31.2304);
			fix.setLongitude(121.4737);
			// The shadow LocationManager hands this fix to whatever listeners the map registered,
			// just as a real GPS fix would.
			shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		}
		settle();
		// After settling, the info tab's embedded activity is the current one; the cast fails if
		// the tabs ended up elsewhere.
		info = (InfoActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** TestSupport.settle with the looper clock moving on, which the first run needs. */
	private static void settle() throws InterruptedException {
		// Twenty rounds of a 50 ms real sleep plus 50 ms of looper time, about 1 s of each. The
		// sleep gives work off the main thread time to post its results back, and idleFor then
		// runs whatever is due.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("iButterflyData", 0);
	}

	private int page() {
		// The displayed child index of the details flipper. In these tests, 1 is the page reached
		// after login, 3 the first-run page, 4 the login form, 5 the register form and 6 the
		// modify form.
		return ((ViewFlipper) info.findViewById(R.id.details)).getDisplayedChild();
	}

	/** A view of the page on show (the pages share some ids). */
	private View view(int id) {
		return ((ViewFlipper) info.findViewById(R.id.details)).getCurrentView().findViewById(id);
	}

	private void click(int id) throws InterruptedException {
		view(id).performClick();
		settle();
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	/** Presses a button of the newest dialog and returns the dialog's message. */
	private static String dialog(int button) throws InterruptedException {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView message = (TextView) d.findViewById(R.id.alert_message);
		// The message is read before the click, since the click may dismiss the dialog. It is null
		// for dialogs that have no alert_message view, such as the sign-in choice dialogs.
		String text = message == null ? null : message.getText().toString();
		d.findViewById(button).performClick();
		settle();
		return text;
	}

	private static RegisterInfoBean account() {
		// The uid defaults to 0 when none is saved, and the tests treat the resulting null as "no
		// account stored".
		return AccountManager.getInstance(RuntimeEnvironment.getApplication()).getAccount(prefs().getInt("uid", 0));
	}

	/** Makes an account on the server the way another device would. */
	private static void serverAccount(String userid, String passwd, String nickname) throws Exception {
		// Posts straight to the local test server's register endpoint, bypassing the app. The JSON
		// is built by concatenation, so the arguments must not contain quotes or backslashes.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8480/register").openConnection();
		c.setDoOutput(true);
		OutputStream os = c.getOutputStream();
		os.write(("{\"userid\":\"" + userid + "\",\"passwd\":\"" + passwd + "\",\"nickname\":\"" + nickname + "\"}")
				.getBytes(StandardCharsets.UTF_8));
		os.close();
		// getResponseCode sends the request and waits for the reply; 200 means the server holds
		// the account before the app tries to log in.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void firstRunQuickLoginOpensSettingsAndPointsToTheCatchTab() throws Exception {
		open(false);
		// A first run opens on page 3.
		assertEquals(3, page());

		// the device's own id names it, not the placeholder MAC address every device gives
		Settings.Secure.putString(info.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		click(R.id.jump_login_btn);

		// The first quicklogin request must carry the MD5 of that id.
		assertTrue(GameServer.requests("quicklogin").get(0).contains(MD5.getMD5("9774d56d682e549c")));
		assertTrue(prefs().getBoolean("isquestioned", false));
		assertNotNull(account());
		assertFalse(Global.getInstance().getToken().isEmpty());
		// After quick login, the flipper shows page 1, and the tabs stay locked: only the catch
		// tab's button is enabled and the hint layout is shown.
		assertEquals(1, page());
		View catchButton = main.findViewById(R.id.radio_button1);
		assertTrue(catchButton.isEnabled());
		assertFalse(main.findViewById(R.id.radio_button0).isEnabled());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tis_layout).getVisibility());

		// Tapping the catch tab unlocks the other buttons and hides the hint.
		catchButton.performClick();
		assertTrue(main.findViewById(R.id.radio_button0).isEnabled());
		assertEquals(View.GONE, main.findViewById(R.id.tis_layout).getVisibility());
	}

	@Test
	public void loginStoresTheAccount() throws Exception {
		open(false);
		serverAccount("ann@example.com", "secret", "Ann");
		// setting_regbutton opens the login form, page 4.
		click(R.id.setting_regbutton);
		assertEquals(4, page());

		type(R.id.input_name, "ann@example.com");
		type(R.id.input_password, "secret");
		click(R.id.login_btn);

		// dialog() returns the success message and presses OK; the flipper is then back on page 1.
		assertEquals("登录成功！", dialog(R.id.alert_ok));
		assertEquals("ann@example.com", account().username);
		assertEquals("secret", account().pwd);
		assertEquals(1, page());
	}

	@Test
	public void loginWithAWrongPasswordSaysSoAndStoresNothing() throws Exception {
		open(false);
		serverAccount("ann@example.com", "secret", "Ann");
		click(R.id.setting_regbutton);
		// With both fields empty the app sends no login request at all.
		click(R.id.login_btn);
		assertEquals(0, GameServer.requests("login").size());

		type(R.id.input_name, "ann@example.com");
		type(R.id.input_password, "wrong");
		click(R.id.login_btn);

		assertEquals("登录失败,密码错误！", ShadowToast.getTextOfLatestToast());
		assertNull(account());
		// A failed login stays on the login form.
		assertEquals(4, page());
	}

	@Test
	public void registerNeedsAnEmailAndStoresTheNewAccount() throws Exception {
		open(false);
		click(R.id.setting_regbutton);
		click(R.id.register_btn);
		// register_btn on the login form leads to the questionnaire, and skip_btn passes it to
		// reach the register form, page 5.
		click(R.id.skip_btn);
		assertEquals(5, page());

		type(R.id.register_name, "bob");
		type(R.id.register_nike, "Bob");
		type(R.id.register_pwd, "pw");
		click(R.id.register_btn);
		// A name without an email form is rejected on the device, so the register request count
		// stays 0.
		assertEquals("请输入正确的邮箱帐号！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, GameServer.requests("register").size());

		type(R.id.register_name, "bob@example.com");
		click(R.id.register_btn);
		assertEquals("恭喜您，注册成功！", dialog(R.id.alert_ok));
		assertEquals("bob@example.com", account().username);
		assertEquals(1, page());
	}

	@Test
	public void aQuickLoginAccountIsCompletedOnTheModifyPage() throws Exception {
		// Returning-user start: the account here is the one created by the startup quick login.
		open(true);
		click(R.id.info_btn);
		Button modify = (Button) view(R.id.modify_account);
		// The modify button offers to complete the account, because a quick-login account has only
		// a nickname.
		assertEquals(account().nickName, ((EditText) view(R.id.name_edit_text)).getText().toString());
		assertEquals("完善账号", modify.getText().toString());

		click(R.id.modify_account);
		assertEquals(6, page());
		type(R.id.modify_name, "cat@example.com");
		type(R.id.modify_pwd, "pw");
		type(R.id.modify_age, "30");
		// No settle is needed here; the save click that follows settles.
		view(R.id.sex_girl).performClick();
		click(R.id.modify_save_btn);

		String sent = GameServer.requests("modify").get(0);
		// The girl button is sent as sex 0, and the age field as the number 30 rather than a
		// string; the request text serves as the failure message.
		assertTrue(sent, sent.contains("\"sex\":0") && sent.contains("\"age\":30"));
		assertEquals("信息修改成功！", dialog(R.id.alert_ok));
		assertEquals("cat@example.com", account().username);
		assertEquals("女", account().sex);
		assertEquals(1, page());
		// Once the account has an email, the same button's label changes to the modify wording.
		assertEquals("修改账号", modify.getText().toString());
	}

	@Test
	public void settingsSignInToSinaAndSohuAndOut() throws Exception {
		open(true);
		click(R.id.info_btn);

		click(R.id.weibo_Button1);
		// sina_button in the chooser signs in to Sina: logintype becomes 1, and the new user_id
		// reaches the server in the first share request.
		dialog(R.id.sina_button);
		assertEquals(1, prefs().getInt("logintype", 0));
		String sinaId = prefs().getString("user_id", "");
		assertTrue(GameServer.requests("share").get(0).contains(sinaId));
		assertEquals(View.VISIBLE, view(R.id.weibo_Button2).getVisibility());

		click(R.id.weibo_Button2);
		// Confirming the sign-out with alert_ok clears the flag and leaves an empty access token.
		dialog(R.id.alert_ok);
		assertFalse(prefs().getBoolean("weiboLogined", true));
		assertEquals("", prefs().getString("access_token", null));

		click(R.id.weibo_Button1);
		dialog(R.id.sohu_button);
		// The Sohu dialog: title, message, then its row of sign-in and cancel buttons.
		ViewGroup sohu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) sohu.getChildAt(2)).getChildAt(0).performClick();
		settle();
		// A Sohu sign-in sets logintype 2 and keeps a non-empty token.
		assertEquals(2, prefs().getInt("logintype", 0));
		assertTrue(prefs().getBoolean("weiboLogined", false));
		assertFalse(prefs().getString("access_token", "").isEmpty());
		assertTrue(GameServer.requests("share").get(1).contains(prefs().getString("user_id", "?")));

		// a Sohu sign-in whose user lookup fails is not kept, and no empty id is sent
		click(R.id.weibo_Button2);
		dialog(R.id.alert_ok);
		String server = TBlog.SERVER;
		TBlog.SERVER = "http://127.0.0.1:1/";
		try {
			click(R.id.weibo_Button1);
			dialog(R.id.sohu_button);
			sohu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
			((ViewGroup) sohu.getChildAt(2)).getChildAt(0).performClick();
			settle();
		} finally {
			TBlog.SERVER = server;
		}
		assertFalse(prefs().getBoolean("weiboLogined", true));
		assertFalse(Global.getInstance().getWeiboLogined());
		assertEquals(View.VISIBLE, view(R.id.weibo_Button1).getVisibility());
		// Still 2 share requests: the failed sign-in sent nothing.
		assertEquals(2, GameServer.requests("share").size());
	}

	@Test
	public void theAgreementOpensOverTheInfoPageAndCloses() throws Exception {
		open(true);
		// The agreement button adds a MyWebView as the second child of infoLayout, which loads
		// kBaseURL plus static_android/agreement.html; its back button removes that view again.
		click(R.id.agreement_btn);
		ViewGroup infoLayout = (ViewGroup) view(R.id.infoLayout);
		MyWebView agreement = (MyWebView) infoLayout.getChildAt(1);
		assertEquals(Global.getInstance().getkBaseURL() + "static_android/agreement.html",
				shadowOf((WebView) agreement.findViewById(R.id.wv)).getLastLoadedUrl());
		agreement.findViewById(R.id.back_btn).performClick();
		settle();
		assertEquals(1, infoLayout.getChildCount());
	}

	@Test
	public void theHelpPageLoadsItsTwoWebPagesFromTheServer() throws Exception {
		open(true);
		click(R.id.info_btn);
		click(R.id.user_Button);
		assertEquals(2, page());
		// The help page's onlineLayout holds one web view at a time. Each button loads its page,
		// the test fetches the same URL to check that the server answers 200, and back leaves the
		// layout empty for the next round.
		ViewGroup online = (ViewGroup) view(R.id.onlineLayout);
		int[] buttons = {R.id.user_Button, R.id.agreement_btn};
		String[] pages = {"index.html", "agreement.html"};
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			MyWebView web = (MyWebView) online.getChildAt(0);
			String url = shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl();
			assertEquals(Global.getInstance().getkBaseURL() + "static_android/" + pages[i], url);
			assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
			web.findViewById(R.id.back_btn).performClick();
			settle();
			assertEquals(0, online.getChildCount());
		}

		// return_Button leaves the help page for page 1.
		click(R.id.return_Button);
		assertEquals(1, page());
	}

	@Test
	public void theQuestionnaireComesBeforeRegistering() throws Exception {
		open(false);
		click(R.id.setting_regbutton);
		click(R.id.register_btn);
		assertNotNull(view(R.id.submit_btn));

		click(R.id.submit_btn);
		// Submitting with no age chosen is stopped by a toast.
		assertEquals("请选择年龄", ShadowToast.getTextOfLatestToast());
		((Spinner) view(R.id.age_spinner)).setSelection(2);
		((Spinner) view(R.id.jop_spinner)).setSelection(1);
		((Spinner) view(R.id.channel_spinner)).setSelection(3);
		click(R.id.sex_btn2);
		click(R.id.submit_btn);

		// Each spinner value is sent as one less than its position (age 2 becomes generation=1,
		// job 1 becomes job=0, channel 3 becomes why=2), and the second sex button is sent as
		// sex=1.
		String sent = GameServer.requests("question").get(0);
		assertTrue(sent, sent.contains("generation=1") && sent.contains("job=0") && sent.contains("sex=1") && sent.contains("why=2"));
		// After the questionnaire is submitted, the flipper shows the register form.
		assertEquals(5, page());
	}
}
