/*
 * Builds a settings panel that inflates the set_up layout and passes its navigation buttons to the
 * host's Handler as empty messages (3, 2 and 7). Two social-login buttons alternate so that
 * exactly one is visible, chosen by Global's logged-in flag. Login runs either through
 * Weibo.authorize with AuthDialogListener or through a WeiboDialog with SohuListener. Each path
 * sets the access token on the Weibo singleton, marks Global as logged in, writes the token into
 * the "iButterflyData" preferences and posts the user id to request 112. Logout clears those same
 * preference keys, and refreshData fills the nickname and account button from the stored uid.
 */
package com.sellarix.info;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.NormalResultBean;
import com.sellarix.bean.RegisterInfoBean;
import com.sellarix.data.AccountManager;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;
import com.sellarix.sohu.ConfigUtil;
import com.sellarix.sohu.SohuAuthListener;
import com.sellarix.sohu.WeiboDialog;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.util.HashMap;

import t4j.OAuthVersion;
import t4j.TBlog;
import t4j.data.User;

public class SetView extends AbsoluteLayout implements View.OnClickListener{
	private Context web_context;
	private Button return_Button;
	private Button weibo_btnButton;
	private Button weibo_btnButton2;
	private Button user_Button;
	private Handler infoHandler;
	private Button modify_Button;
	private EditText name_edit_text;
	private Activity myinfoActivity;
	/**
	 * Receives the response to each request-112 post made after a login, logs it and parses it
	 * into a NormalResultBean.
	 */
	private Handler myHandler = new HttpHandlerString(null) {
		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);
			Log.d("result", "weibo result : " + jObject);
			NormalResultBean info = JsonParserManager.getInstance().parserNormalResult(jObject);
			int status = info.status;
		}
	};
	
	/**
	 * Both the Handler and the Activity are needed. The Handler receives the navigation messages,
	 * and the Activity hosts the authorize and WeiboDialog flows. Name and account label stay at
	 * their layout defaults until refreshData runs, because the constructor does not call
	 * initAccount.
	 */
	public SetView(Context context, Handler _infoHandler,Activity _myActivity){
		super(context);
		web_context = context;
		infoHandler=_infoHandler;
		myinfoActivity = _myActivity;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.set_up, this);
		weibo_btnButton = (Button)findViewById(R.id.weibo_Button1);
		weibo_btnButton.setOnClickListener(this);
		weibo_btnButton2 = (Button)findViewById(R.id.weibo_Button2);
		weibo_btnButton2.setOnClickListener(this);
		user_Button = (Button)findViewById(R.id.user_Button);
		user_Button.setOnClickListener(this);
		return_Button = (Button)findViewById(R.id.return_Button);
		return_Button.setOnClickListener(this);
		modify_Button = (Button)findViewById(R.id.modify_account);
		modify_Button.setOnClickListener(this);
		name_edit_text = (EditText)findViewById(R.id.name_edit_text);
		// Sets the starting state of the only-one-visible pair. The login and logout handlers
		// below keep that pair in step with Global's flag.
		if(Global.getInstance().getWeiboLogined()){
			weibo_btnButton2.setVisibility(View.VISIBLE);
			weibo_btnButton.setVisibility(View.GONE);
		}else{
			weibo_btnButton.setVisibility(View.VISIBLE);
			weibo_btnButton2.setVisibility(View.GONE);
		}
		setLayout();
	}
	public void refreshData()
	{
		initAccount();
	}
	private void setLayout()
	{
	}
	private void initAccount()
	{
		// A missing "uid" falls back to 0, which is passed on to AccountManager as it is. A null
		// account leaves the name field untouched.
		SharedPreferences shareData = web_context.getSharedPreferences("iButterflyData", Context.MODE_PRIVATE);
		int loginId = shareData.getInt("uid", 0);
		Log.d("setview", "loginid = " + loginId);
		RegisterInfoBean info = AccountManager.getInstance(web_context).getAccount(loginId);
		if(info!=null)
			name_edit_text.setText(info.nickName);
		// An account with a non-empty username gets "modify"; a null account, or one whose
		// username is the empty string (a quick login), still has to be completed.
		if(info!=null&&!info.username.equals(""))
			((Button)findViewById(R.id.modify_account)).setText("修改账号");
		else
			((Button)findViewById(R.id.modify_account)).setText("完善账号");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			// Each case only reports a statistics event and posts a message code. What codes 3, 2
			// and 7 do is decided by the host's Handler.
			case R.id.user_Button:
				StatService.onEvent(web_context, "1024", "阅读使用说明");
				infoHandler.sendEmptyMessage(3);
				break;
			case R.id.return_Button:
				StatService.onEvent(web_context, "1023", "选项设置返回");
				infoHandler.sendEmptyMessage(2);
				break;
			case R.id.modify_account:
				// The branch is chosen by the button's current text, which initAccount set. If
				// refreshData has not run, the layout's own text decides it.
				if(modify_Button.getText().toString().equals("完善账号"))
					StatService.onEvent(web_context, "1001", "完善信息");
				else{
					StatService.onEvent(web_context, "1027", "修改账号");
				}
				infoHandler.sendEmptyMessage(7);
				break;
			case R.id.weibo_Button1:
				StatService.onEvent(web_context, "1026", "新浪微博登陆");
				// The first listener starts the authorize-based login. The second opens the web
				// dialog handled by SohuListener. Both close the choice dialog first so it does
				// not stay on top of the login screen.
				Global.getInstance().showWeiboDialog(web_context, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Global.getInstance().closeAlertDialog();
						weiboLogin();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Global.getInstance().closeAlertDialog();
						// Creates the CookieSyncManager singleton before the dialog's web view
						// runs.
						CookieSyncManager.createInstance(myinfoActivity);
						SohuAuthListener sohuListener = new SohuListener();
						WeiboDialog sohuDialog = new WeiboDialog(myinfoActivity,sohuListener);
						sohuDialog.show();
					}
				});
				break;
			case R.id.weibo_Button2:
				Global.getInstance().showAlertDialog(web_context, "提示", "是否真的退出微博？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Global.getInstance().closeAlertDialog();
						weiboLogout();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Global.getInstance().closeAlertDialog();
					}
				});
				break;
		}
	}
	private void weiboLogin()
	{
		// When Global already shows a login, this branch clears the stored token the way
		// weiboLogout does and swaps the buttons back.
		if(Global.getInstance().getWeiboLogined()){
			//微博登出动作
			Global.getInstance().setWeiboLogined(false);
			Global.getInstance().setWeiboId("");
			SharedPreferences shareData = web_context.getSharedPreferences("iButterflyData", Context.MODE_PRIVATE);
			SharedPreferences.Editor sharedata = shareData.edit();
			sharedata.putBoolean("weiboLogined", false);
			sharedata.putString("user_id", "");
			sharedata.putString("access_token", "");
			sharedata.putString("expires_in", "");
			// commit writes synchronously, so the cleared values are on disk before the alert
			// appears.
			sharedata.commit();
			
			weibo_btnButton.setVisibility(View.VISIBLE);
			weibo_btnButton2.setVisibility(View.GONE);
			
			Global.getInstance().showAlertDialog(web_context, "提示", "登出成功！", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Global.getInstance().closeAlertDialog();
				}
			}, null);
		}else{
			//微博登录动作
			Weibo weibo = Weibo.getInstance();
			// Consumer key, secret and redirect URL come from string resources and must be set on
			// the singleton before authorize is called.
			weibo.setupConsumerConfig(Global.getInstance().getString(R.string.CONSUMER_KEY), Global.getInstance().getString(R.string.CONSUMER_SECRET));
			weibo.setRedirectUrl(Global.getInstance().getString(R.string.CONSUMER_URL));
			weibo.authorize(myinfoActivity, new AuthDialogListener());
		}
	}
	private void weiboLogout()
	{
		// Does nothing when Global shows no login, so a repeated tap cannot show a second "logged
		// out" alert.
		if(Global.getInstance().getWeiboLogined()){
			//微博登出动作
			Global.getInstance().setWeiboLogined(false);
			Global.getInstance().setWeiboId("");
			
			SharedPreferences shareData = web_context.getSharedPreferences("iButterflyData", Context.MODE_PRIVATE);
			SharedPreferences.Editor sharedata = shareData.edit();
			sharedata.putBoolean("weiboLogined", false);
			sharedata.putString("user_id", "");
			sharedata.putString("access_token", "");
			sharedata.putString("expires_in", "");
			// Unlike the logout branch of weiboLogin, this path also resets logintype.
			sharedata.putInt("logintype", 0);
			sharedata.commit();
			
			weibo_btnButton.setVisibility(View.VISIBLE);
			weibo_btnButton2.setVisibility(View.GONE);
			
			Global.getInstance().showAlertDialog(web_context, "提示", "登出成功！", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Global.getInstance().closeAlertDialog();
				}
			}, null);
		}
	}
	
	private void testWeibo()
	{
	}
	class AuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// This flow returns the token under "access_token" and the user under "uid".
			// SohuListener instead reads "accessToken" and gets the id from a separate showUser
			// call.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String user_id = values.getString("uid");
			HashMap<String, Object> weiboMap = new HashMap<String, Object>();
			// The id is posted as "shareid" before any local state changes. The reply only reaches
			// myHandler, so the login below does not wait for it.
			weiboMap.put("shareid", user_id);
			HttpPostJson.getInstance().post(112,
					weiboMap, myHandler);
			Log.d("weibo", "expires_in: "
					+ expires_in +" user_id:"+user_id);
			// Here the token is paired with the CONSUMER_SECRET resource. The SohuListener path
			// pairs it with ConfigUtil's app secret.
			AccessToken accessToken = new AccessToken(token,Global.getInstance().getString(R.string.CONSUMER_SECRET));
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
			
			weibo_btnButton2.setVisibility(View.VISIBLE);
			weibo_btnButton.setVisibility(View.GONE);
			
			Global.getInstance().setWeiboLogined(true);
			Global.getInstance().setWeiboId(user_id);
			
			SharedPreferences shareData = web_context.getSharedPreferences("iButterflyData", Context.MODE_PRIVATE);
			SharedPreferences.Editor sharedata = shareData.edit();
			sharedata.putBoolean("weiboLogined", true);
			// logintype records which path signed in: 1 here, 2 in SohuListener, and 0 after
			// weiboLogout.
			sharedata.putInt("logintype", 1);
			sharedata.putString("user_id", user_id);
			sharedata.putString("access_token", token);
			sharedata.putString("expires_in", expires_in);
			sharedata.commit();
			
			Global.getInstance().showAlertDialog(web_context, "提示", "登录成功！", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Global.getInstance().closeAlertDialog();
				}
			}, null);
		}

		/**
		 * Errors, cancel and exceptions only print a line. The buttons, Global flag and
		 * preferences stay as they were, so the panel still shows the logged-out state.
		 */
		@Override
		public void onError(DialogError e) {
			System.out.println("onError");
		}

		@Override
		public void onCancel() {
			System.out.println("onCancel");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			System.out.println("onWeiboException");
		}

	}
		class SohuListener implements SohuAuthListener {

			@Override
			public void onComplete(Bundle values) {

				// Removes every web view cookie once the dialog reports completion, before the
				// token is used.
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				
				String token = values.getString("accessToken");
				String expires_in = values.getString("expires_in");
				// The client is switched to OAuth 2 and given the token. showUser then fetches the
				// profile whose id becomes user_id.
				TBlog tblog = new TBlog(OAuthVersion.V2);

				tblog.setOAuth2AccessToken(token);
				// Without the user's id the sign-in fails here, before anything marks it or stores it.
				String user_id = "";
				try {
					User weiboUser = tblog.showUser();
					user_id = weiboUser.getId();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(web_context, "登录失败！", Toast.LENGTH_SHORT).show();
					return;
				}
				AccessToken accessToken = new AccessToken(token,ConfigUtil.getInstance().getAppSecret());
				accessToken.setExpiresIn(expires_in);
				Weibo.getInstance().setAccessToken(accessToken);
				
				weibo_btnButton2.setVisibility(View.VISIBLE);
				weibo_btnButton.setVisibility(View.GONE);
				// Here the buttons and login flag change before the shareid post, whereas
				// AuthDialogListener posts first. Neither path depends on the post's result.
				Global.getInstance().setWeiboLogined(true);
				
				HashMap<String, Object> weiboMap = new HashMap<String, Object>();
				weiboMap.put("shareid", user_id);
				HttpPostJson.getInstance().post(112,
						weiboMap, myHandler);
				
				Global.getInstance().setWeiboId(user_id);
				
				SharedPreferences shareData = web_context.getSharedPreferences("iButterflyData", Context.MODE_PRIVATE);
				SharedPreferences.Editor sharedata = shareData.edit();
				sharedata.putBoolean("weiboLogined", true);
				// Marks this path as logintype 2, so later code can tell which provider's token is
				// stored under the shared "access_token" key.
				sharedata.putInt("logintype", 2);
				sharedata.putString("user_id", user_id);
				sharedata.putString("access_token", token);
				sharedata.putString("expires_in", expires_in);
				sharedata.commit();
				
				Global.getInstance().showAlertDialog(web_context, "提示", "登录成功！", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Global.getInstance().closeAlertDialog();
					}
				}, null);
				
			}

			/**
			 * Cancelling leaves all state unchanged, so the logged-out button stays visible.
			 */
			@Override
			public void onCancel() {
			}
		}
	
}
