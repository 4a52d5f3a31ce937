/*
 * Hosts the app's five screens (map, catch, book, info, scan) as tabs switched by a bottom radio
 * bar. At start-up it stores the screen size, device id and app version in the Global singleton.
 * If the questionnaire flag is saved, it logs in again and keeps the returned token, and it
 * restores a saved Weibo token. A timer polls request 118 every ten minutes: received butterflies
 * are written to the local database and the book tab is opened. Other code can switch tabs through
 * tabHandler messages; on a first run every tab button is disabled until the catch button is
 * checked.
 */
package com.sellarix.main;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.baidu.mobstat.StatService;
import com.garteno.map.SecondA;
import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.QuickLoginReaultBean;
import com.sellarix.bean.ReceiveResultBean;
import com.sellarix.bean.RegisterInfoBean;
import com.sellarix.bean.ResourceBean;
import com.sellarix.bluetooth.BluetoothChat;
import com.sellarix.book.BookActivityGroup;
import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.d3dloader.CatchBufferly;
import com.sellarix.data.AccountManager;
import com.sellarix.data.ButterflySeries;
import com.sellarix.data.SeriesManager;
import com.sellarix.data.SqliteData;
import com.sellarix.http.ConnectionManager;
import com.sellarix.http.DebugUtil;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;
import com.sellarix.http.MD5;
import com.sellarix.http.SeriesDataParser;
import com.sellarix.info.InfoActivity;
import com.weibo.net.AccessToken;
import com.weibo.net.Oauth2AccessTokenHeader;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainTabActivity extends TabActivity implements  CompoundButton.OnCheckedChangeListener
{
	/**
	 * Content intents, one per tab, built in onCreate before setupIntent hands them to
	 * buildTabSpec, so they must exist by then.
	 */
	private Intent mMapIntent;
	private Intent mCatchIntent;
	private Intent mBookIntent;
	private Intent mInfoIntent;
	private Intent mScanIntent;

	/**
	 * Bottom-bar buttons, matched by id in onCheckedChanged: 0 map, 1 catch, 2 book, 3 info, 4
	 * scan.
	 */
	RadioButton radio_button0;
	RadioButton radio_button1;
	RadioButton radio_button2;
	RadioButton radio_button3;
	RadioButton radio_button4;
	/**
	 * Set in setupIntent; tabHandler, setradiobutton3/4, setButtonEnabled and onCheckedChanged all
	 * switch tabs through it, so they need onCreate to have reached setupIntent.
	 */
	private TabHost mHost;
	
	
	/**
	 * Filled by myHandler from a series response just before SeriesManager inserts it.
	 */
	ButterflySeries butterflySeries;
	SeriesDataParser seriesDataParser;
	
	private QuestionView questionView;
	/**
	 * Launcher overlay from the layout, hidden when tabHandler gets message 5.
	 */
	private RelativeLayout lancherLayout=null;
	/**
	 * The timer runs receiveTask on its own background thread, not the UI thread; onDestroy
	 * cancels it.
	 */
	private Timer receiveTimer;
	private TimerTask receiveTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  
	{  
		super.onCreate(savedInstanceState); 
		
		// Pixel size in the current orientation; tis_Animation later scales positions drawn for
		// 480x800 by these values.
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		DebugUtil.debug("screenWidth = "+screenWidth +"   screenHeight = "+screenHeight);
		((Global)getApplication()).setGlobalScreenHeight(screenHeight);
		((Global)getApplication()).setGlobalScreenWidth(screenWidth);		
		
		// The telephony id is stored as the machine code as returned.
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
		String machineNum = tm.getDeviceId();
		Global.getInstance().setMachineCode(machineNum);
		
		
		// An empty string is stored when the package has no version name.
		String versionName = getAppVersionName(this);
		Global.getInstance().setVersionName(versionName);
		
		
		// Mode 0 is private mode. Every default below is empty or false, so a first run has no
		// user name, no weibo id and no questionnaire flag.
		SharedPreferences userInfo  = getSharedPreferences("iButterflyData", 0);
		final String username = userInfo.getString("user_name", "");
		final  String user_id = userInfo.getString("user_id", "");
		Boolean isquestioned = userInfo.getBoolean("isquestioned", false);
		
		Global.getInstance().setUserName(username);
		Global.getInstance().setWeiboId(user_id);
		
		Boolean weiboLogined = userInfo.getBoolean("weiboLogined", false);
		Global.getInstance().setWeiboLogined(weiboLogined);
		
		// Re-login only happens once the questionnaire flag is set. A stored account with a
		// username logs in with name and password (request 102); a missing account or an empty
		// username falls back to a quick login by device id (request 103).
		if(isquestioned){
			// With no uid saved this is 0, and 0 is still looked up; a null account takes the
			// quick-login branch below.
			int userid = userInfo.getInt("uid",0);
			RegisterInfoBean info=AccountManager.getInstance(this).getAccount(userid);
			if(info!=null){
				if(!info.username.equals("")){
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("userid", info.username);
					data.put("passwd", info.pwd);
					data.put("version", "1");				
					// Password login; handler keeps the returned token only when the status is 0.
					HttpPostJson.getInstance().post(102, data, handler);
				}else{
					HashMap<String, Object> data = new HashMap<String, Object>();
					// The device id is sent only as its MD5 hash.
					data.put("macid", MD5.getMD5(getLocalMacAddress()));
					data.put("version", "1");				
					// qhandler saves the uid it gets back and adds a local account for it if none
					// exists.
					HttpPostJson.getInstance().post(103, data, qhandler);
				}
			}else{
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("macid", MD5.getMD5(getLocalMacAddress()));
				data.put("version", "1");				
				HttpPostJson.getInstance().post(103, data, qhandler);
			}
			
		}
		
		// The Weibo token is restored only when the token and the expiry are both non-empty and
		// logintype is 1; for example, a saved token with an empty expires_in is skipped.
		String token = userInfo.getString("access_token", "");
		String expires_in = userInfo.getString("expires_in", "");
		int weiboType = userInfo.getInt("logintype", 0);
		System.out.println("token length:"+token.length()+"    expires_in:"+expires_in);
		if(token.length()>0 && expires_in.length()>0 && weiboType==1){
			// Weibo requests switch to the OAuth2 header form, and the saved token is paired with
			// the app's consumer secret from resources.
			Utility.setAuthorization(new Oauth2AccessTokenHeader());
			AccessToken accessToken = new AccessToken(token, Global.getInstance().getString(R.string.CONSUMER_SECRET));
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
		}
		
		
		// 设置常亮模式：屏幕休眠不会关闭
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.main);
		// Views can only be found after setContentView, so this and initRadios must come after it.
		lancherLayout=(RelativeLayout)findViewById(R.id.lancher);
		
		mMapIntent = new Intent(this, SecondA.class);
		mCatchIntent = new Intent(this, CatchBufferly.class);
		mBookIntent = new Intent(this, BookActivityGroup.class);
		mInfoIntent = new Intent(this, InfoActivity.class);
		mScanIntent = new Intent(this, ScanActivityGroup.class);
	
		initRadios();
		((Global)getApplication()).setmytabactivity(this);
		
		// Needs the five intents built just above.
		setupIntent();

		
		// On a first run the external-storage folder "cache" is emptied and then removed.
		if(!isquestioned){
			 File file =  new File(Environment.getExternalStorageDirectory(), "cache");
			 delFolder(file.getPath());
		}
		
	
		
		Global.getInstance().setBluetoothChat(new BluetoothChat(this));
		
		// Each run posts request 118 with an empty body; receiveHandler gets the answer.
		receiveTimer = new Timer();
		receiveTask = new TimerTask() {
			
			@Override
			public void run() {
				
				Log.d("timer", "timer go------------------------");
				
				
				HashMap<String, Object> data = new HashMap<String, Object>();
				HttpPostJson.getInstance().post(118, data, receiveHandler);
				
				
			}
		};
		// A 1 ms delay polls almost at once, then every 600000 ms (ten minutes). Timer.schedule is
		// fixed-delay, so a late run pushes the following ones back.
		receiveTimer.schedule(receiveTask, 1l, 600000l);

	}   
	
	

	/**
	 * The device's id (ANDROID_ID): current devices give every app the same placeholder MAC
	 * address, so the id stands for it in the quick login.
	 */
	private String getLocalMacAddress() {        
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        
    } 
	
	
	

	//删除文件夹
    //param folderPath 文件夹完整绝对路径
    public  void delFolder(String folderPath) 
    {
             // File.delete reports failure by returning false rather than throwing, so the catch
             // only sees unexpected errors such as a SecurityException.
             try 
             {
                       delAllFile(folderPath); //删除完里面所有内容
                       File myFilePath = new File(folderPath);
                       myFilePath.delete(); //删除空文件夹

            }
             catch (Exception e) 
             {
                       System.out.println("删除文件夹操作出错");
                       e.printStackTrace();

            }
    }
	//删除文件夹里面的所有文件
    //param path 文件夹完整绝对路径

       public void delAllFile(String path) 
       {
               File file = new File(path);
               // A missing path or a plain file returns without deleting anything.
               if (!file.exists()) 
               {
                       return;

              }
               if (!file.isDirectory()) 
               {
                       return;

               }
               String[] tempList = file.list();
               File temp = null;
               // Each child path gets exactly one separator: "/sd/cache" plus "a" gives
               // "/sd/cache/a", and "/sd/cache/" plus "a" gives the same.
               for (int i = 0; i < tempList.length; i++) {
                      if (path.endsWith(File.separator)) 
                      {
                              temp = new File(path + tempList[i]);
                      }
                      else 
                      {
                              temp = new File(path + File.separator + tempList[i]);

                       }
                      // Files are deleted directly. A directory is first emptied recursively and
                      // then removed by delFolder, whose own delAllFile pass finds it already
                      // empty. The recursive path joins with "/", which is the separator on
                      // Android.
                      if (temp.isFile()) 
                      {
                                temp.delete();

                    }
                      if (temp.isDirectory()) 
                      {
                                delAllFile(path+"/"+ tempList[i]);          //先删除文件夹里面的文件
                                delFolder(path+"/"+ tempList[i]);           //再删除空文件夹

                       }

             }

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Page-stay statistics; each onResume is paired with the onPause below.
		StatService.onResume(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		
	}
	
	
	@Override
	protected void onDestroy() {
		
		// Cancelling stops further ten-minute polls once the activity goes; a run already in
		// progress still finishes.
		receiveTimer.cancel();
		
		super.onDestroy();
	}
	
	
	/**
	 * Returns "" when the version name is null or empty, or when the package lookup throws (that
	 * error is logged).
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	/**
	 * Switches tabs for callers by message code: 1 catch, 2 info, 3 book, 4 map, 5 hides the
	 * launcher overlay. Only the current tab changes; the checked radio button stays as it was.
	 * Code 3 skips clearAllWait, as the book button does in onCheckedChanged.
	 */
	final Handler tabHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case 1:
				Global.getInstance().clearbitmap();
				ConnectionManager.getInstance().clearAllWait();
				mHost.setCurrentTabByTag("catch_tab");
				break;
			case 2:
				Global.getInstance().clearbitmap();
				ConnectionManager.getInstance().clearAllWait();
				mHost.setCurrentTabByTag("info_tab");
				break;
			case 3:
				Global.getInstance().clearbitmap();
				mHost.setCurrentTabByTag("book_tab");
				break;
			case 4:
				Global.getInstance().clearbitmap();
				ConnectionManager.getInstance().clearAllWait();
				mHost.setCurrentTabByTag("map_tab");
				break;
			case 5:
				lancherLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * true hides the radio bar with GONE, so it takes no layout space; false shows it again.
	 */
	public void hidebutton(boolean hide){
		
		RadioGroup gp=(RadioGroup)findViewById(R.id.main_radio);
		if(hide==false){
			gp.setVisibility(View.VISIBLE);
		}else{
			gp.setVisibility(View.GONE);
		}	
	}
	
	
	/**
	 * Quick-login reply: the uid is saved before anything else, so the next start's re-login looks
	 * up this account. The token goes into Global, and a local account is added only if no account
	 * with this uid is found.
	 */
	private Handler qhandler = new HttpHandlerString(null) {
		
		@Override
		protected void succeed(String jObject) {
			Log.d("result", "quick login ServerNotice ====jObject:" + jObject);
			super.succeed(jObject);
			
			QuickLoginReaultBean info = JsonParserManager.getInstance()
					.parserQuickLoginResult(jObject);
			
			
			// This is the same preferences file onCreate reads, so the uid saved here is what the
			// next start looks up.
			SharedPreferences sharedata = Global.getInstance().getSharedPreferences("iButterflyData", 0);
			SharedPreferences.Editor editor = sharedata.edit();
			editor.putInt("uid", info.uid);
			editor.commit();
			
			Global.getInstance().setToken(info.tokenid);
			
			RegisterInfoBean searchInfo= AccountManager.getInstance(MainTabActivity.this).getAccount(info.uid);
			if(searchInfo==null){
				RegisterInfoBean newAccount = new RegisterInfoBean();
				newAccount.nickName = info.nickname;
				newAccount.tokenid = info.tokenid;
				newAccount.uid = info.uid;
				AccountManager.getInstance(MainTabActivity.this).insertAccount(newAccount);
			}
			
			
		}
		
		protected void failed(String jObject) {
			
			Log.d("result", "quick login ServerNotice ==failed==jObject:" + jObject);
			super.failed(jObject);
		};
	};
	
	
	private Handler receiveHandler = new HttpHandlerString(null) {

		protected void succeed(String jObject) {

			super.succeed(jObject);
			Log.d("result", "receive result = "+jObject);
			
			ReceiveResultBean result = JsonParserManager.getInstance().parserReceiveResult(jObject);
			
			// The received butterflies are stored only when status is 0. On any other status the
			// previous list is kept. Each gift goes into the collection as a catch does, and the book
			// opens on the first one, which flies in there.
			if(result.status==0)
			{ 
				// The list is published to Global before the database writes.
				Global.getInstance().receiveButterfly = result.butterflys;
				for (ButterflyData gift : result.butterflys) {
					gift.setcatch_date(new Date());
					// One row per unit of the gift's count: a count of 3 inserts three rows and a
					// count of 0 inserts none. Every gift in one reply gets the current time as
					// its catch date.
					for (int i = 0; i < gift.getcount(); i++) {
						SqliteData.insertbutterfly(MainTabActivity.this, gift);
					}
				}
				// The info tab is shown first. The first gift's butterfly and series ids are then
				// stored before setradiobutton3 makes the book tab current, so they are set when
				// the book shows.
				if (result.butterflys.size() > 0) {
					setradiobutton4();
					Global.getInstance().setpbutterflyid(result.butterflys.get(0).getbutterfly_id());
					Global.getInstance().catchButtflySeriesId = result.butterflys.get(0).getseries_id();
					setradiobutton3();
				}
			}
			
			
		}
	};
	
	
	private Handler myHandler=new HttpHandlerString(null){
		protected void succeed(String jObject) {
			super.succeed(jObject);
			System.out.println("=====系列加载数据=jObject:"+jObject);
			// The body is read with the platform's default charset and parsed as series data. Any
			// parse or insert exception is caught and only printed, so nothing is stored on
			// failure.
			InputStream is=new ByteArrayInputStream(jObject.getBytes());
			try{
				////把这个系列信息插入数据库
				 seriesDataParser = new SeriesDataParser();
				 
				 butterflySeries= 
					 seriesDataParser.seriesXmlData( is);
				 
				 
				// The insert result is only logged; nothing retries.
				boolean inserted = SeriesManager.insertbutterflySeries(MainTabActivity.this, butterflySeries);
				if(inserted){
					System.out.println("插入成功");
				}else{
					System.out.println("插入失败");
				}
			}catch(Exception e){
				System.out.println("cuow"+e.toString());
			}


	}
	};
	
	
	/**
	 * Password-login reply: a status of 0 replaces Global's token, and any other status keeps the
	 * previous one.
	 */
	private Handler handler = new HttpHandlerString(null) {

		protected void succeed(String jObject) {
			
			Log.d("http", " ServerNotice ====jObject:" + jObject);
			RegisterInfoBean info = JsonParserManager.getInstance()
					.parserRegisterResult(jObject);
			if(info.status==0){
				Global.getInstance().setToken(info.tokenid);
			}
			
			super.succeed(jObject);
		}

		protected void failed(String jObject) {
			Log.d("http", " ServerNotice ==failed==jObject:" + jObject);
			super.failed(jObject);
		};
	};

	
	
	/**
	 * Reply to request 100 from fetchResource; only the status and config info are logged.
	 */
	private Handler resHandler = new HttpHandlerString(null) {

		protected void succeed(String jObject) {
			Log.d("http", " ServerNotice ====jObject:" + jObject);
			ResourceBean info = JsonParserManager.getInstance().parserResResult(jObject);
			DebugUtil.debug("status = "+info.status+"    detail = "+info.configInfo);
			
			super.succeed(jObject);
		}

		protected void failed(String jObject) {
			Log.d("http", " ServerNotice ==failed==jObject:" + jObject);
			super.failed(jObject);
		};
	};

	
	
	
	/**
	 * Checking radio_button2 fires onCheckedChanged, which clears bitmaps and opens book_tab. The
	 * explicit switch afterwards covers a button that was already checked, where no event fires.
	 */
	public void setradiobutton3(){
		hidebutton(false);
		((RadioButton)findViewById(R.id.radio_button2)).setChecked(true);
		mHost.setCurrentTabByTag("book_tab");
	}
	
	/**
	 * Same pattern for the info tab. Through the listener this also clears pending connection
	 * waits.
	 */
	public void setradiobutton4(){
		hidebutton(false);
		((RadioButton)findViewById(R.id.radio_button3)).setChecked(true);
		mHost.setCurrentTabByTag("info_tab");
	}
	
	public TabHost getmhost(){
		return mHost;
	}
	
	/**
	 * Re-enables only the catch and about buttons. Checking about opens info_tab through the
	 * listener; tis_Animation then points the user at the catch button.
	 */
	public void firstView(){
		radio_button1.setEnabled(true);
		radio_button3.setEnabled(true);
		
			//选中关于按钮
			radio_button3.setChecked(true);
			//提示动画
			tis_Animation();
					
	}	
	
	
	public void mapSunfun(){
		// 隐藏启动界面
		DebugUtil.debug("mapSunfun===---------------------------");
		
		// Hides the launcher through tabHandler's queue rather than touching the view directly.
		tabHandler.sendEmptyMessage(5);
		
		Boolean isquestioned = getSharedPreferences("iButterflyData", 0).getBoolean("isquestioned", false);
		// A first run disables every tab button and shows info_tab.
		if(!isquestioned){
			//首次进入
			setButtonEnabled();
		}
	}
	
	/**
	 * Set by setButtonEnabled2. The arrow animation restarts on every end until this is true, and
	 * nothing sets it back to false.
	 */
	boolean isStop;
	private void tis_Animation(){
		
		RelativeLayout tis_layout=(RelativeLayout)findViewById(R.id.tis_layout);
		tis_layout.setVisibility(View.VISIBLE);
		
		// Sizes are scaled from a 480x800 design. On a 720x1280 screen the width is 720/480*218 =
		// 327 and the height is 1280/800*45 = 72. The bottom margin is a fixed 49 dp instead.
		int loc_w = (int)(Global.getInstance().getGlobalScreenWidth() / 480f * 218);
		int loc_h = (int)(Global.getInstance().getGlobalScreenHeight() / 800f * 45);		
		float loc_x = Global.getInstance().getGlobalScreenWidth() / 480f * 110;
		float loc_y = Global.getInstance().getGlobalScreenHeight() / 800f * (673-18);		
		int loc_xx = (int)loc_x;
		int loc_yy = (int)loc_y;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(loc_w, loc_h);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.leftMargin = loc_xx;
		lp.bottomMargin = (int) (49 * getResources().getDisplayMetrics().density);		
		tis_layout.setLayoutParams(lp);
		
		
		
		
		ImageView arrView = (ImageView) findViewById(R.id.arrow_view);
		
		float loc_x2 = Global.getInstance().getGlobalScreenWidth() / 480 * 29;
		float loc_y2 = Global.getInstance().getGlobalScreenHeight() / 800 * 15;
		
		int arrowX = (int)loc_x2;
		int arrowY = (int)loc_y2;
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Arrow offsets are fixed in dp: at density 2.0 they are 50 px left and 20 px top.
		lp2.leftMargin = (int)(25 * getResources().getDisplayMetrics().density);
		
		lp2.topMargin = (int)(10 * getResources().getDisplayMetrics().density);
		arrView.setLayoutParams(lp2);
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.arrow);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Starting the same animation again on each end makes an endless loop until isStop
				// is set.
				if(!isStop)
				{
					ImageView arrView = (ImageView) findViewById(R.id.arrow_view);
					arrView.startAnimation(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) 
			{
				
			}

			@Override
			public void onAnimationStart(Animation animation) 
			{
				
			}
		});
		arrView.startAnimation(animation);
	}
	
	
	/**
	 * First-run lock: all five buttons are disabled, info_tab is shown, and the map button is
	 * unchecked.
	 */
	private void setButtonEnabled(){
		radio_button0.setEnabled(false);
		radio_button1.setEnabled(false);
		radio_button2.setEnabled(false);
		radio_button3.setEnabled(false);
		radio_button4.setEnabled(false);
		mHost.setCurrentTabByTag("info_tab");
		radio_button0.setChecked(false);
	}
	
	/**
	 * Runs each time the catch button is checked. It unlocks all five buttons, hides the hint and
	 * stops the arrow loop.
	 */
	private void setButtonEnabled2(){
		radio_button0.setEnabled(true);
		radio_button1.setEnabled(true);
		radio_button2.setEnabled(true);
		radio_button3.setEnabled(true);
		radio_button4.setEnabled(true);
		RelativeLayout tis_layout=(RelativeLayout)findViewById(R.id.tis_layout);
		tis_layout.setVisibility(View.GONE);
		isStop=true;
	}
	
	/**
	 * Registering a listener does not fire it for a button's current state.
	 */
	private void initRadios() {
		radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
		radio_button0.setOnCheckedChangeListener(this); //监听状态 里面有currentTab函数
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button1.setOnCheckedChangeListener(this); //监听状态 里面有currentTab函数
		radio_button2= (RadioButton) findViewById(R.id.radio_button2);		
		radio_button2.setOnCheckedChangeListener(this); //监听状态 里面有currentTab函数
		radio_button3= (RadioButton) findViewById(R.id.radio_button3);	
		radio_button3.setOnCheckedChangeListener(this); //监听状态 里面有currentTab函数
		radio_button4= (RadioButton) findViewById(R.id.radio_button4);		
		radio_button4.setOnCheckedChangeListener(this); //监听状态 里面有currentTab函数
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the previous button in the group fires with false and is ignored, so each
		// switch acts once. Each case logs a stats event, clears bitmaps and, except for book,
		// clears pending connection waits before switching.
		if (isChecked) { 
			switch (buttonView.getId()) {
				case R.id.radio_button0:
					DebugUtil.debug("地图----------------------------");
					StatService.onEvent(this, "1002", "地图");
					Global.getInstance().clearbitmap();
					ConnectionManager.getInstance().clearAllWait();
					mHost.setCurrentTabByTag("map_tab");
					break;
				case R.id.radio_button1: 
					DebugUtil.debug("捕捉----------------------------");
					StatService.onEvent(this, "1009", "捕捉");
					Global.getInstance().clearbitmap();
					ConnectionManager.getInstance().clearAllWait();
					mHost.setCurrentTabByTag("catch_tab");
					setButtonEnabled2();
					break;
				case R.id.radio_button2: 
					DebugUtil.debug("收藏----------------------------");
					StatService.onEvent(this, "1010", "收藏");
					Global.getInstance().clearbitmap();
					mHost.setCurrentTabByTag("book_tab");
					break;
				case R.id.radio_button3: 
					DebugUtil.debug("关于----------------------------");
					StatService.onEvent(this, "1020", "关于");
					Global.getInstance().clearbitmap();
					ConnectionManager.getInstance().clearAllWait();
					mHost.setCurrentTabByTag("info_tab");
					break;
				case R.id.radio_button4:
					DebugUtil.debug("扫码----------------------------");
					StatService.onEvent(this, "1019", "扫码");
					Global.getInstance().clearbitmap();
					ConnectionManager.getInstance().clearAllWait();
					mHost.setCurrentTabByTag("scan_tab");
					break;
				default:
					break; 
			}
		}
	}

	/**
	 * Tab order fixes indices 0 to 4; other methods switch by these tag strings, so a renamed tag
	 * must be renamed everywhere.
	 */
	private void setupIntent() {
		this.mHost = getTabHost();

		mHost.addTab(buildTabSpec("map_tab", R.string.map,
				R.xml.menu_map, mMapIntent));
		mHost.addTab(buildTabSpec("catch_tab", R.string.catch_0,
				R.xml.menu_catch, mCatchIntent));
		mHost.addTab(buildTabSpec("book_tab", R.string.book,
				R.xml.menu_book, mBookIntent));
		mHost.addTab(buildTabSpec("info_tab", R.string.info,
				R.xml.menu_info, mInfoIntent));

		mHost.addTab(buildTabSpec("scan_tab", R.string.scan,
				R.xml.menu_scan, mScanIntent));


	}


	/**
	 * The label and icon come from resources, and the tab host starts the given intent as the
	 * tab's content.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return this.mHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon)).setContent(content);
	}
	
	
	private  void fetchResource()
	{
		HashMap<String, Object> data = new HashMap<String, Object>();
		// Requests resource.xml; the reply goes to resHandler.
		data.put("filename", "resource.xml");				
		
		
		HttpPostJson.getInstance().post(100, data, resHandler);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is only logged; super.onKeyDown gives it the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			DebugUtil.debug("main  onBackPressed-----------------------------------------");			
		}
		return super.onKeyDown(keyCode, event);
	}	
}
