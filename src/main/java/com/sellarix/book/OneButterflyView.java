/*
 * Shows one collected butterfly with its title, count, a 3D view, catch time and place, points and
 * a page view, plus buttons to go back, share it and give it to a microblog friend. The
 * constructor builds and wires everything. Two renderers share the screen: the j3dbutterfly view
 * sits in the layout, and a full-screen fly3dbutterfly surface stays hidden until a fly-in or
 * fly-away, after which backnormalmode swaps them back. Giving chains several asynchronous steps:
 * login (weiboLogin or SohuListener), request 112 answered in myHandler, GetWeiboFriends
 * collecting ids off the UI thread, request 117 answered in weiboHandler, the friend dialog, and
 * request 119 answered in giveHandler. The weiboFlag and loginWeibo fields carry the chosen
 * service and the pending action between these steps.
 */
package com.sellarix.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.garteno.tools.Util;
import com.sellarix.R;
import com.sellarix.adapter.WeiboListAdapter1;
import com.sellarix.application.Global;
import com.sellarix.bean.FriendResultBean;
import com.sellarix.bean.NormalResultBean;
import com.sellarix.bean.WeiboFriendBean;
import com.sellarix.bean.WeiboIdsResultBean;
import com.sellarix.bluetooth.BluetoothButton;
import com.sellarix.bluetooth.BluetoothChatService;
import com.sellarix.bluetooth.ObjectUtil;
import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.d3dloader.fly3dbutterfly;
import com.sellarix.data.AccountManager;
import com.sellarix.data.ButterflySeries;
import com.sellarix.data.SeriesManager;
import com.sellarix.data.SqliteData;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;
import com.sellarix.http.MD5;
import com.sellarix.sohu.ConfigUtil;
import com.sellarix.sohu.ShareWeiboActivity;
import com.sellarix.sohu.SohuAuthListener;
import com.sellarix.sohu.WeiboDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t4j.OAuthVersion;
import t4j.TBlog;
import t4j.data.User;

/**
 * The constructor registers this view as the callback for the fly3dbutterfly surface and for the
 * Bluetooth chat, which report back through the overridden methods below.
 */
public class OneButterflyView extends RelativeLayout implements ButterflyPageView.pageCallInterface, fly3dbutterfly.normalmodeCallInterface{

	/**
	 * The butterfly being shown, held by reference. couponButterfly replaces it, giveHandler
	 * lowers its count, and bfnum mirrors that count.
	 */
	ButterflyData mybdata = null;
	ButterflyPageView pageview;
	float density;
	private Button weiboBtn;
	private Button shareWeiboBtn = null;
	/**
	 * The inline 3D view in the layout. It is hidden with viewGONE while butterfly2 animates, and
	 * backnormalmode mode 1 shows it again.
	 */
	j3dbutterfly butterfly;
	/**
	 * A full-screen overlay that stays GONE except while flyin or flyaway runs.
	 */
	fly3dbutterfly butterfly2;
	BluetoothButton bluetoothButton;
	TextView bfnum;
	Context context1;
	String bidString;
	/**
	 * When it is "1" and the count is 1, the constructor checks whether the butterfly's series is
	 * complete. A null value would throw in that check.
	 */
	String isJump;
	private IWXAPI api;
	private Activity booActivity;
	private SharedPreferences sp;
	/**
	 * Both chat-sharing options compare getWXAppSupportAPI against this value. Below it, they only
	 * show a toast.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Filled by weiboHandler from the reply to request 117 and read by showFriendsDialog. The
	 * selected row index picks the uid sent with request 119.
	 */
	private ArrayList<WeiboFriendBean> friendList = null;
	/**
	 * A value of 1 makes the constructor start on the overlay with a fly-in, with the inline view
	 * hidden.
	 */
	private int receive = 0;
	/**
	 * Service in use: 1 and 2, matching the stored logintype, and 0 until preferences or a login
	 * set it. It chooses the button image, the friend-id source in getWeiboFriends and the posting
	 * path in share2weibo.
	 */
	private int weiboFlag = 0;
	/**
	 * myHandler reads this after request 112 succeeds to pick the follow-up step.
	 */
	private int loginWeibo = -1; // -1：无操作, 1:微博登陆, 2:微博获取好友
	
	/**
	 * Requires non-null bdata and isJumpString, since both are dereferenced here. Global's
	 * Bluetooth chat must also exist, because the callback is registered on it during
	 * construction.
	 */
	public OneButterflyView(Context context, ButterflyData bdata, Activity _booActivity, String bid, String isJumpString,int _receive) {
		super(context);
		context1 = context;
		mybdata = bdata;
		booActivity = _booActivity;
		bidString = bid;
		isJump=isJumpString;
		receive = _receive;
		// This is the same preferences file the login callbacks write to, so logintype,
		// access_token and user_id saved there are read back through sp.
		sp = context1.getSharedPreferences("iButterflyData", Activity.MODE_PRIVATE);
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.onebutterflylayout, this); 
		LayoutParams lp = new LayoutParams(Global.getInstance().getGlobalScreenWidth(),Global.getInstance().getGlobalScreenHeight()); 
		this.setLayoutParams(lp);
		
		density = this.getResources().getDisplayMetrics().density;

		TextView title = (TextView)findViewById(R.id.onetitlelabel);
		title.setText(mybdata.getname());
		
		bfnum = (TextView)this.findViewById(R.id.butterflynum);
		// A single butterfly whose coupon is used counts as zero. The label then shows 0 and the
		// gift button does nothing. couponButterfly applies the same rule.
		if(mybdata.getcount() == 1 && mybdata.getused_coupon()){
			mybdata.setcount(0);
		}
		bfnum.setText(String.valueOf(mybdata.getcount()));
		
		
		
		// 微博转贴条
		shareWeiboBtn = (Button) this.findViewById(R.id.weibo_exchange);
		// Acts only while the count is positive. When logged in, it fetches friends at once.
		// Otherwise both login choices set loginWeibo to 2, so myHandler continues with the friend
		// fetch once the server accepts the login.
		shareWeiboBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mybdata.getcount()>0){
				if (Global.getInstance().getWeiboLogined()) {
						Global.getInstance().showProgressDialog(MyButterflyScrollView.self.getParent());
						new GetWeiboFriends().execute(0);
						StatService.onEvent(context1,"1011","赠送信封");
					} else {
						StatService.onEvent(context1,"1026","新浪微博登陆");
						Global.getInstance().showWeiboDialog(MyButterflyScrollView.self.getParent(),
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										// First choice: the SDK authorization in weiboLogin. The
										// second choice opens the Sohu dialog instead.
										loginWeibo = 2;
										Global.getInstance().closeAlertDialog();
										weiboLogin();
								}
							}, 
								new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										loginWeibo = 2;
										Global.getInstance().closeAlertDialog();
										// CookieSyncManager has to be created before the login
										// dialog's web view uses cookies. SohuListener clears
										// those cookies after authorization.
										CookieSyncManager.createInstance(booActivity);
										new WeiboDialog(MyButterflyScrollView.self.getParent(), new SohuListener()).show();	
									}
								});
					}
				}
			}
		});
		// The Bluetooth button sits beside the gift button; the group hands it the chosen device
		// (request 1).
		bluetoothButton = new BluetoothButton(context, new Handler());
		((LinearLayout) findViewById(R.id.onecountrow)).addView(bluetoothButton);
		// 微博登陆
		weiboBtn = (Button) findViewById(R.id.weibo_btn);
		// Restores the button image from the stored logintype. A missing key falls back to 1.
		if (Global.getInstance().getWeiboLogined()) {
			weiboFlag = sp.getInt("logintype", 1);
			if (weiboFlag == 1) {
				weiboBtn.setBackgroundResource(R.drawable.twitter_button);
			} else if (weiboFlag == 2) {
				weiboBtn.setBackgroundResource(R.drawable.sohu_button);
			}
		}
		// When logged in, it posts the entry text with the cached texture image. Otherwise a
		// four-way dialog offers two logins with loginWeibo 1, so success only shows a toast, or
		// sharing through the chat SDK to a single chat or to the timeline.
		weiboBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StatService.onEvent(context1,"1031","蝴蝶页面-新浪微博");
				if (Global.getInstance().getWeiboLogined()) {
					// Records in Global the id of the butterfly being shared before the post
					// starts.
					Global.getInstance().setisshow(true);
					Global.getInstance().setpbutterflyid(bidString);
					String shareInfo = mybdata.getlabel_entry();
					
					sendWeibo(shareInfo);
				} else {
					StatService.onEvent(context1,"1026","新浪微博登陆");
					Global.getInstance().showWeiboDialog2(MyButterflyScrollView.self.getParent(),
							new OnClickListener() {

									@Override
									public void onClick(View v) {
										loginWeibo = 1;
										Global.getInstance().closeAlertDialog();
										weiboLogin();
								}
							}, 
							new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									loginWeibo = 1;
									Global.getInstance().closeAlertDialog();
									CookieSyncManager.createInstance(booActivity);
									new WeiboDialog(MyButterflyScrollView.self.getParent(), new SohuListener()).show();	
								}
							}, 
							new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The API is created on every click. Only a supported version
									// goes on to registerApp and sending.
									api = WXAPIFactory.createWXAPI(context1, "YOUR_WX_APP_ID");
									int wxSdkVersion = api.getWXAppSupportAPI();
									if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
										api.registerApp("YOUR_WX_APP_ID");
										String shareInfo = "";
										if(mybdata != null){
											shareInfo = mybdata.getlabel_entry();
										}
										
										File cache = new File(Environment.getExternalStorageDirectory(), "cache");
										if (!cache.exists()) {
											cache.mkdirs();
										}
										// The image path is the MD5 of the texture file name
										// inside the external cache folder. sendWeibo builds the
										// same path, so all share routes read one cached file.
										// decodeFile gives null when the file is missing or
										// unreadable.
										String path = cache + "/" + MD5.getMD5(mybdata.gettexture_file());
		
										Bitmap bmp = BitmapFactory.decodeFile(path);
										// false selects WXSceneSession (a single chat). The next
										// option passes true for the timeline.
										sendReq2(context1,"", shareInfo, bmp,false);
										Global.getInstance().closeAlertDialog();
									} else {
										Toast.makeText(context1, getResources().getString(R.string.weixin_no_sup), Toast.LENGTH_LONG).show();
									}
								}
							},
							new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									api = WXAPIFactory.createWXAPI(context1, "YOUR_WX_APP_ID");
								
									int wxSdkVersion = api.getWXAppSupportAPI();
									if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
										api.registerApp("YOUR_WX_APP_ID");
										String shareInfo = "";
										if(mybdata != null){
											shareInfo = mybdata.getlabel_entry();
										}
										
										File cache = new File(Environment.getExternalStorageDirectory(), "cache");
										if (!cache.exists()) {
											cache.mkdirs();
										}
										String path = cache + "/" + MD5.getMD5(mybdata.gettexture_file());
		
										Bitmap bmp = BitmapFactory.decodeFile(path);
										sendReq2(context1,"", shareInfo, bmp,true);
										Global.getInstance().closeAlertDialog();
									} else {
										Toast.makeText(context1, getResources().getString(R.string.weixin_no_sup), Toast.LENGTH_LONG).show();
									}
								}
							}
							);
				}
			}
		});


		
		// Sets up the overlay: RGBA at 8 bits each with a 16-bit depth buffer and no stencil, a
		// translucent surface ordered above the window, and the surface acting as its own
		// renderer. It reports back through setcallback and starts hidden.
		butterfly2 = new fly3dbutterfly(context);
		butterfly2.setonebutterfly(mybdata);
		butterfly2.setEGLConfigChooser(8,8,8,8,16,0);
		butterfly2.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		butterfly2.setRenderer(butterfly2);
		butterfly2.setZOrderOnTop(true);
		butterfly2.setcallback(this);
		LayoutParams lo12 = new LayoutParams(Global.getInstance().getGlobalScreenWidth(),Global.getInstance().getGlobalScreenHeight());
		lo12.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lo12.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(butterfly2,lo12);
		butterfly2.setVisibility(android.view.View.GONE);
		
		
		butterfly = new j3dbutterfly(context, mybdata);
		butterfly.setonecallback(this);
		LinearLayout lo1 = (LinearLayout)findViewById(R.id.oneblinerlayout);
		
		// The inline view is five sixths of the width, centred by giving half the leftover as left
		// margin, and half the height left after 90 dp. Example at 480x800 and density 1.5: width
		// 400, margin 40, height (800-135)/2 = 332.
		int butterflyWidth = Global.getInstance().getGlobalScreenWidth() * 5/6;
		LinearLayout.LayoutParams pg1 = new LinearLayout.LayoutParams(butterflyWidth, (int)((Global.getInstance().getGlobalScreenHeight() - 90*density)/2), 0);
		pg1.leftMargin = (Global.getInstance().getGlobalScreenWidth() - butterflyWidth)/2;
		lo1.addView(butterfly, pg1);
		
		LinearLayout textll = new LinearLayout(context);
		textll.setGravity(Gravity.CENTER_HORIZONTAL);
		// A 30 dp row that holds the catch text and the points label side by side.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Global.getInstance().getGlobalScreenWidth(), (int)(30*density));
		lo1.addView(textll,llp);
		
		TextView text = new TextView(context);
		text.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The catch line appears only when a date exists. A null place leaves the formatted date
		// followed by two spaces.
		if(mybdata.getcatch_date() != null){
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");        
			String timeStr2 = df.format(mybdata.getcatch_date());
			String place = "";
			if(mybdata.getcatch_place() != null){
				place = mybdata.getcatch_place();
			}
			text.setText(timeStr2 + "  " + place);
		}
		text.setTextColor(Color.BLACK);
		text.setTextSize(13);
		text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		text.setGravity(Gravity.CENTER);
		
		
		textll.addView(text);
		
		// Points arrive as a string. Null or empty means 0, and the label is skipped. "15" shows "
		// 15pt". A non-numeric value makes parseInt throw, which aborts construction.
		int point = 0;
		if(mybdata.getpoint() != null &&  !mybdata.getpoint().equals("")){
			point = Integer.parseInt(mybdata.getpoint());
			
		}
		if(point > 0){
			TextView text1 = new TextView(context);
			text1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			text1.setText("  "+point+"pt");
			text1.setTextColor(Color.BLACK);
		text1.setTextSize(13);
		text1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		text1.setGravity(Gravity.CENTER);
		
		textll.addView(text1);
			
		}
		// Back asks the activity group to return to the previous screen.
		Button bt2 = (Button)this.findViewById(R.id.backbutton);
		OnClickListener listen2 = new OnClickListener() {

			public void onClick(View arg0) {
				BookActivityGroup.group.back();
			}
		};
		bt2.setOnClickListener(listen2);
		
		
		// The page view is 5/16 of the screen height, anchored to the bottom with a margin of 1/7
		// of the height. On an 800 px screen that is 250 px tall, 114 px above the bottom. setpar
		// gives it this view for callbacks.
		pageview = new ButterflyPageView(context, mybdata);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Global.getInstance().getGlobalScreenWidth(),Global.getInstance().getGlobalScreenHeight() * 5/16);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.bottomMargin = Global.getInstance().getGlobalScreenHeight() * 1/7;
		pageview.setpar(this);
		this.addView(pageview, rlp);
		
		
		// The series counts as complete when its expected count equals the number of butterflies
		// stored for it. A missing series or list does nothing.
		if(isJump.equals("1") && mybdata.getcount() == 1) {
			ButterflySeries seriesData = SeriesManager.getButterflySeries(context1, mybdata.getseries_id());
			if(	seriesData == null || seriesData.getButterflies() == null){
				
			}
			else{
				if( seriesData.getCount() == seriesData.getButterflies().size() ){
					Handler han = new Handler();
					// Posted with a 6 ms delay, so the series page switch runs on a later pass of
					// this thread's looper, after the constructor has returned.
					han.postDelayed(new Runnable(){

						@Override
						public void run() {
							// Resetting isJump, here and on the page that rebuilds this view on
							// each resume, keeps later logic from treating it as a fresh jump.
							isJump="0";
							MyButterflyScrollView.self.isJump="0";
							// The series page offers its prize while the stored series has one that
							// is not yet claimed.
							AccountManager accountManager = AccountManager.getInstance(context1);
							showCollected(accountManager.getSeriesDetail(mybdata.getseries_id()).getIfPrize() == 1
									&& !accountManager.ifPrizeSeries(mybdata.getseries_id()) ? 1 : 0);
							System.out.println("=isJump======跳转到i界面=====1===============");
						}
					}, 6);
					
				}
				else{
				}
			}
			
		
		}
		
		// Send results from the Bluetooth chat arrive in bluetoothSendSuccess and
		// bluetoothSendFail.
		Global.getInstance().getBluetoothChat().setSendCallback(this);
		// Arriving by transfer: the overlay plays the fly-in instead of showing the inline view.
		if(receive == 1){
			butterfly.viewGONE();
			butterfly2.setVisibility(android.view.View.VISIBLE);
			butterfly2.flyin();
		}
	}
	
	
	@Override
	public void clickpage(boolean boo) {

	}

	public void setbutterflyvisible(boolean boo) {

	}
	/**
	 * Forwards to the page view, which owns the prize icon.
	 */
	public void showPrize(){
		pageview.showPrizeIcon();
	}
	/**
	 * Plays the completion sound, then has the group switch to the series page with the series id,
	 * the prize flag (1 or 0) and complete set to "1".
	 */
	public void showCollected(int prize){
		Global.getInstance().getmysound().playlocalsound("complete.caf");
		Intent aboutintent = new Intent(context1, SeriesAboutActivity.class);
		aboutintent.putExtra("currentSeriesId", mybdata.getseries_id());
		aboutintent.putExtra("ifprize", prize);
		aboutintent.putExtra("complete","1");
		BookActivityGroup.group.switchActivity("SeriesAboutActivity", aboutintent,R.anim.in_right_left,R.anim.out_right_left);
	}
	/**
	 * The scanned code goes straight to the page view. prizeOk forwards in the same way.
	 */
	public void prizeScan(String code) {
		pageview.prizeScan(code);
	}
	public void prizeOk() {
		Log.d("book","3-----------------------");
		pageview.prizeOk();
	}


	@Override
	public void flyButterfly(ButterflyData data) {
		// Sends only when the chat is connected and the data is non-null with a non-zero count. In
		// any other case nothing happens, not even the animation.
		if(Global.getInstance().getBluetoothChatService().getState() == BluetoothChatService.STATE_CONNECTED){
			if(data != null){
				if(data.getcount() != 0){
					byte[] send;
						String sendStr = "<end>";
						byte[] sendStr1 = sendStr.getBytes();
					
					send = ObjectUtil.ObjectToByte(data);
					// serialized butterfly followed by the "<end>" marker
					byte[] bfbuffer = new byte[send.length + sendStr1.length];
					// The buffer holds the serialized object followed by the "<end>" bytes, so a
					// 300-byte object gives 305 bytes. i equals send.length after the first loop,
					// so the marker starts right after the object.
					int i = 0;
					for( int m = 0; m < send.length; m++){
			            bfbuffer[m] = send[m];
			            
			            i++;
			        }
					for( int m = 0; m < sendStr1.length; m++){
			            bfbuffer[i] = sendStr1[m];
			            i++;
			        }
					
					Global.getInstance().getBluetoothChatService().write(bfbuffer);
					System.out.println("====蝴蝶飞===发送==");
					
					// The fly-away starts right after write, before any send result comes back.
					butterfly.viewGONE();
					butterfly2.setVisibility(android.view.View.VISIBLE);
					butterfly2.flyaway();
				}
			}
		}
	}


	@Override
	public void bluetoothSendSuccess() {
		System.out.println("=====蝴蝶接收成功并飞进来=====");
		butterfly.viewGONE();
		butterfly2.setVisibility(android.view.View.VISIBLE);
		butterfly2.flyin();
	}


	@Override
	public void bluetoothSendFail() {
		System.out.println("=====蝴蝶飞回来=====");
		butterfly.viewGONE();
		butterfly2.setVisibility(android.view.View.VISIBLE);
		butterfly2.flyin();
	}

	
	@Override
	public void backnormalmode(int mode) {
		// Mode 1 restores the inline view and hides the overlay. Mode 2 hides only the overlay, so
		// the inline view stays hidden. Other values change nothing.
		if(mode == 1){
			butterfly.viewVISIBLE();
			butterfly2.setVisibility(android.view.View.GONE);
		}
		if(mode == 2){
			butterfly2.setVisibility(android.view.View.GONE);
		}
	}

	@Override
	public void couponButterfly(ButterflyData data) {
		// Takes the new data and reapplies the used-coupon rule from the constructor before
		// refreshing the count label.
		mybdata = data;
		if(mybdata.getcount() == 1 && mybdata.getused_coupon()){
			mybdata.setcount(0);
		}
		bfnum.setText(String.valueOf(mybdata.getcount()));
	}

	/*****************************************************************************************
	 * 微博登陆
	 ****************************************************************************************/
	private void weiboLogin() {
		// Loads the consumer key, secret and redirect from resources, then opens the authorization
		// dialog. Only onComplete acts; errors and cancel leave all state unchanged.
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig(Global.getInstance().getString(R.string.CONSUMER_KEY), Global.getInstance()
				.getString(R.string.CONSUMER_SECRET));
		weibo.setRedirectUrl(Global.getInstance().getString(R.string.CONSUMER_URL)); // 此处回调页内容应该替换为与appkey对应的应用回调页
		weibo.authorize(MyButterflyScrollView.self.getParent(), new WeiboDialogListener() {

			@Override
			public void onWeiboException(WeiboException e) {

			}

			@Override
			public void onError(DialogError e) {
			}

			@Override
			public void onComplete(Bundle values) {
				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				String user_id = values.getString("uid");
				// Set before the post, so myHandler, which runs when the reply arrives, picks the
				// matching button image.
				weiboFlag = 1;
				// 登陆微博成功
				// 调用服务器接口，微博唯一Id
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("shareid", user_id);
				// Sends the account id to the server as request 112. The reply reaches myHandler,
				// while the token and preferences below are stored immediately, without waiting.
				HttpPostJson.getInstance().post(112, data,
						myHandler);
				
				Log.d("weibo", "expires_in: " + expires_in+" user_id:"+user_id);
				AccessToken accessToken = new AccessToken(token, Global.getInstance()
						.getString(R.string.CONSUMER_SECRET));
				accessToken.setExpiresIn(expires_in);
				Weibo.getInstance().setAccessToken(accessToken);
				Global.getInstance().setWeiboLogined(true);
				Global.getInstance().setWeiboId(user_id);
				SharedPreferences.Editor sharedata = context1.getSharedPreferences("iButterflyData", Activity.MODE_PRIVATE).edit();
				sharedata.putBoolean("weiboLogined", true);
				sharedata.putString("user_id", user_id);

				sharedata.putString("access_token", token);
				sharedata.putString("expires_in", expires_in);
				// Persisting logintype 1 with the token and user id lets the constructor and
				// requestWeiboInds read them from sp later.
				sharedata.putInt("logintype", 1);
				sharedata.commit();

			}

			@Override
			public void onCancel() {

			}
		});
	}
	/*****************************************************************************************
	 * 微博登陆成功后操作
	 ****************************************************************************************/
	private Handler myHandler = new HttpHandlerString(null) {

		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);
	
			Log.d("result", "weibo result : " + jObject);
			// Status 0 means the server accepted the login. The button then takes the service's
			// image and loginWeibo picks the follow-up: 2 fetches friends for a gift, 1 shows a
			// toast. Any other status does nothing.
			NormalResultBean info = JsonParserManager.getInstance().parserNormalResult(jObject);
			if (info.status == 0) {
				if(weiboFlag == 1){
					weiboBtn.setBackgroundResource(R.drawable.twitter_button);
				}else if(weiboFlag == 2){
					weiboBtn.setBackgroundResource(R.drawable.sohu_button);
				}
				// 登陆成功
				if (loginWeibo == 2) {
					new GetWeiboFriends().execute(0);
				} else if (loginWeibo == 1) {
					Toast.makeText(context1, "微博登陆成功！", Toast.LENGTH_SHORT).show();
				}
			}
		}

	};
	
	/*****************************************************************************************
	 * 获取好友信息
	 ****************************************************************************************/
	private Handler weiboHandler = new HttpHandlerString(null) {

		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);

			Log.d("result", "weibo friend result : " + jObject);
			// Status 0 stores the friend list and opens the dialog. Every outcome, including a
			// failed request, closes the progress dialog opened for the fetch.
			FriendResultBean info = JsonParserManager.getInstance().parserFriendsResult(jObject);
			if (info.status == 0) {

				friendList = info.friends;
				Global.getInstance().closeProgressDialog();
				showFriendsDialog();
			} else {
				Global.getInstance().closeProgressDialog();
			}
		}

		@Override
		protected void failed(String jObject) {
			super.failed(jObject);
			Global.getInstance().closeProgressDialog();
		}

	};
	
	/*****************************************************************************************
	 * 赠送操作
	 ****************************************************************************************/
	private Handler giveHandler = new HttpHandlerString(null) {

		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);
	
			Log.d("result", "give butterfly result : " + jObject);
			// Only status 0 makes the gift final. One stored record is deleted, the count drops by
			// one but never below zero, and the group goes back. Other statuses change no data,
			// though the fly-away has already played.
			NormalResultBean info = JsonParserManager.getInstance().parserNormalResult(jObject);
			if (info.status == 0) {
				SqliteData.deleteOneButterfly(context1, mybdata);
				
				int count = mybdata.getcount();
				if( count > 0 ){
					mybdata.setcount(count -1);
				}
				bfnum.setText(String.valueOf(mybdata.getcount()));
				
				BookActivityGroup.group.back();
			
			}
		}

	};
	/**
	 * Created once and kept; showFriendsDialog rebuilds its content on each call.
	 */
	Dialog dialog = null;
	/*****************************************************************************************
	 * 显示Dialog
	 **************************************************************************************** 
	 */
	private void showFriendsDialog() {
		// Attached to the parent activity; touching outside the dialog cancels it.
		if (dialog == null) {
			dialog = new Dialog(MyButterflyScrollView.self.getParent(), R.style.dialog);
			dialog.setCanceledOnTouchOutside(true);
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		// Content is set after show(), and each call inflates a fresh list and adapter. The width
		// is the screen width minus 20 px.
		Window win = dialog.getWindow();
		win.setContentView(R.layout.weibo_friends);
		win.setLayout(Global.getInstance().getGlobalScreenWidth() - 20, LayoutParams.WRAP_CONTENT);

		ListView mList = (ListView) win.findViewById(R.id.weibo_friendlist);

		final WeiboListAdapter1 mAdapter = new WeiboListAdapter1(context1, mList);
		mList.setAdapter(mAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The adapter keeps the selection. The send button reads it back, and a negative
				// value means no friend is chosen.
				mAdapter.setSelectItem(arg2);
			}
		});

		mAdapter.setValues(friendList);
		mAdapter.notifyDataSetChanged();
		View sendBtn = win.findViewById(R.id.weibo_send_btn);
		sendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts request 119 with the chosen friend's uid, the butterfly id parsed as an
				// int and a count of 1. It then closes the dialog and starts the fly-away at once;
				// giveHandler updates the count when the reply arrives.
				if (mAdapter.getSelectItem() >= 0) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("tuid", friendList.get(mAdapter.getSelectItem()).uid);
					data.put("butterflyid", Integer.parseInt(mybdata.getbutterfly_id()));
					data.put("count", 1);
					HttpPostJson.getInstance().post(119, data, giveHandler);

					dialog.dismiss();
					butterfly.viewGONE();
					butterfly2.setVisibility(VISIBLE);
					butterfly2.flyaway();
				} else {

					Toast.makeText(context1, "请选择赠送的好友！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/*****************************************************************************************
	 * 获取好友信息
	 ****************************************************************************************/
	
	private String getWeiboFriends() {
		// Called from GetWeiboFriends.doInBackground, off the UI thread, and returns the ids as
		// one string. Flag 1 reads id pages of 5000 and appends each page's ids text. Flag 2
		// follows the friend-list cursor, saves the users to Global and joins their ids with
		// commas. Any other flag returns an empty string.
		int page = 0;
		int cursor = 0;
		StringBuilder friends = new StringBuilder();
		if (weiboFlag == 1) {
			WeiboIdsResultBean result = requestWeiboInds(cursor);
			if (result != null) {
				friends.append(result.ids);
				// 判断有没有下页
				if (result.next_cursor > 0) {
					// 获取完整页数，最后一页不完整
					if (result.total_number % 5000 == 0) {
						page = result.total_number / 5000;
					} else {
						page = result.total_number / 5000 + 1;
					}
					// The first page is already in hand, so the loop requests page - 1 more and
					// stops early when a request returns null.
					for (int i = 0; i < page - 1; i++) {
						// 有，请求；
						cursor += result.next_cursor;
						result = requestWeiboInds(cursor);
						if (result == null) {
							break;
						}
						friends.append(result.ids);
					}
				}
			}
		}else if (weiboFlag == 2) {
			// Starts at cursor -1. Each reply supplies the next cursor and its users. The loop
			// ends when a reply is null or a call throws, and users gathered so far are kept.
			cursor = -1;
			TBlog tblog = new TBlog(OAuthVersion.V2);
			tblog.setOAuth2AccessToken(sp.getString("access_token", ""));
			List<User> sohuUsers = new ArrayList<User>();
			try {
				while (true) {
					Map<String, Object> info = tblog.getFriendsList(cursor);
					if (info == null) {
						break;
					}
					cursor = (Integer) info.get("cursor");
					sohuUsers.addAll((List<User>) info.get("users"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Global.getInstance().setSohuUsers(sohuUsers);
			Log.d("sohu", "friends size = " + sohuUsers.size());
			for (User user : sohuUsers) {
				friends.append(user.getId());
				friends.append(",");
			}
			if(friends.length() > 0)
			{
				// Removes the trailing comma, so ids 7 and 9 become "7,9". An empty list stays
				// empty.
				friends.deleteCharAt(friends.length() - 1);
			}
		}
		Log.d("weibo", "friends : " + friends.toString());
		return friends.toString();
	}
	
	/**
	 * A single GET for the saved user's friend ids, up to 5000 from the given cursor. A
	 * WeiboException is printed and gives null.
	 */
	private WeiboIdsResultBean requestWeiboInds(int cursor) {
		WeiboIdsResultBean result = null;
		String url = Weibo.SERVER + "friendships/friends/ids.json";
		String token = sp.getString("access_token", "");
		WeiboParameters parameter = new WeiboParameters();
		parameter.add("access_token", token);
		parameter.add("uid", sp.getString("user_id", ""));

		parameter.add("cursor", cursor + "");
		parameter.add("count", "5000");
		try {
			String str = Weibo
					.getInstance()
					.request(context1, url, parameter, "GET", Weibo.getInstance().getAccessToken());
			result = JsonParserManager.getInstance().parserWeiboIdsResult(str);

		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Fetches one profile by uid and stamps it with the numeric id passed in. Any exception,
	 * including a null parse result, is printed and gives null.
	 */
	private WeiboFriendBean getWeiboDetail(int id, String uid) {
		WeiboFriendBean result = null;
		String url = Weibo.SERVER + "users/show.json";
		String token = sp.getString("access_token", "");
		WeiboParameters parameter = new WeiboParameters();
		parameter.add("access_token", token);
		parameter.add("uid", uid);
		try {
			String str = Weibo
					.getInstance()
					.request(context1, url, parameter, "GET", Weibo.getInstance().getAccessToken());
			result = JsonParserManager.getInstance().parserWeiboDetailResult(str);
			result.uid = id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The pre-step shows the progress dialog, the ids are gathered in the background, and the
	 * result is posted as shareids in request 117 back on the UI thread. weiboHandler closes the
	 * dialog.
	 */
	class GetWeiboFriends extends AsyncTask<Integer, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Global.getInstance().showProgressDialog(MyButterflyScrollView.self.getParent());
		}

		@Override
		protected String doInBackground(Integer... params) {
			return getWeiboFriends();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("shareids", result);
			HttpPostJson.getInstance().post(117, data, weiboHandler);
		}

	}
	/**
	 * Sohu login. The flow matches Sina, but logintype is 2. If showUser fails, the login stops
	 * there: nothing is marked, sent or saved.
	 */
	private class SohuListener implements SohuAuthListener {
		public void onComplete(android.os.Bundle values) {
			// Clears the web view cookies left over from the login dialog before the token is
			// used.
			CookieManager.getInstance().removeAllCookie();
			String token = values.getString("accessToken");
			String expires_in = values.getString("expires_in");
			TBlog tblog = new TBlog(OAuthVersion.V2);
			tblog.setOAuth2AccessToken(token);
			User showUser;
			String user_id = "";
			try {
				showUser = tblog.showUser();
				user_id = showUser.getId();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context1, "登录失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			AccessToken accessToken = new AccessToken(token, ConfigUtil.getInstance().getAppSecret());
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
			Global.getInstance().setWeiboLogined(true);
			// Set before the post, so myHandler picks the Sohu button image.
			weiboFlag = 2;

			// 调用服务器接口，微博唯一Id
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("shareid", user_id);
			HttpPostJson.getInstance().post(112, data,
					myHandler);

			Global.getInstance().setWeiboId(user_id);
			SharedPreferences.Editor sharedata = context1.getSharedPreferences("iButterflyData", Activity.MODE_PRIVATE).edit();
			sharedata.putBoolean("weiboLogined", true);
			sharedata.putInt("logintype", 2);
			sharedata.putString("user_id", user_id);
			sharedata.putString("access_token", token);
			sharedata.putString("expires_in", expires_in);
			sharedata.commit();
		};

		public void onCancel() {
		};
	}

	/**
	 * Builds the same cached texture path as the chat-share options. Any exception, including a
	 * WeiboException from share2weibo, is only printed.
	 */
	private void sendWeibo(String content) {
		try{
			System.out.println("开始。。。。");
			File cache = new File(Environment.getExternalStorageDirectory(), "cache");
			if (!cache.exists()) {
				cache.mkdirs();
			}
			String path = cache + "/" + MD5.getMD5(mybdata.gettexture_file());
	
				share2weibo(content, path);
	
		}catch(Exception e){
			System.out.println("===错误===="+e);
			e.printStackTrace();
		}
	}
	
	 /*****************************************************************************************
	 * 调微博发文接口
	 ****************************************************************************************/
	private void share2weibo(String content, String picPath) throws WeiboException {
		// Flag 1 posts through the SDK, and only when a token is held. Flag 2 passes the saved
		// token, text and image path to ShareWeiboActivity. Other flags do nothing.
		if (weiboFlag == 1) {
			Weibo weibo = Weibo.getInstance();
			System.out.println("开始。。。。111");
			if (weibo.getAccessToken() != null) {
				System.out.println("===share2weibo===");
				weibo.share2weibo(booActivity, weibo.getAccessToken().getToken(), weibo.getAccessToken()
						.getSecret(), content, picPath);
			}
		} else if (weiboFlag == 2) {
			Intent i = new Intent(booActivity, ShareWeiboActivity.class);
			i.putExtra("com.weibo.android.accesstoken", sp.getString("access_token", ""));
			i.putExtra("com.weibo.android.content", content);
			i.putExtra("com.weibo.android.pic.uri", picPath);
			booActivity.startActivity(i);
		}
	}
	/**
	 * Returns the type followed by the current milliseconds, such as "webpage" plus the time. A
	 * null type gives the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	/**
	 * Needs api created and registered, as both callers do first. The entry text becomes the
	 * message title and the title argument, empty from both callers, becomes the description. The
	 * bitmap is turned into thumbnail bytes.
	 */
	public void sendReq2(Context context, String title, String content, Bitmap bmp,boolean isLine) {
		String url = "http://app.example/appdownload.php";
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = content;
		message.description = title;
		message.thumbData = Util.bmpToByteArray(bmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = message;
		// true posts to the timeline; false posts to a single chat.
		req.scene = isLine? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}


	
	
	
}
