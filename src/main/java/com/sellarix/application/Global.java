package com.sellarix.application;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sellarix.R;
import com.sellarix.bean.RankingResultBean;
import com.sellarix.bluetooth.BluetoothChat;
import com.sellarix.bluetooth.BluetoothChatService;
import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.data.AreaData;
import com.sellarix.data.ButterflySeries;
import com.sellarix.data.WeiboData;
import com.sellarix.main.MainTabActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import t4j.data.User;

/**
 * The application: the state that the tabs share (server address, screen size, the user, the
 * position, the butterfly and series the book opens next), the shared dialogs and the sound player.
 */
public class Global extends Application {
	private static Global instance;

	public String picURL;
	public String mStrKey;
	public String catchButtflySeriesId;
	public List<ButterflyData> receiveButterfly;
	public List<WeiboData> sysInfoList;

	private int globalScreenWidth;
	private int globalScreenHeight;
	private String machineCode;
	private String versionName;
	private String userName;
	private String weiboId;
	private boolean weiboLogined;
	private String token = "";

	private Double latitude;
	private Double longitude;
	private String center_lat;
	private String center_lon;
	private double delta_lat;
	private double delta_lon;
	private String currentLocation = "";

	private MainTabActivity mytabactivity;
	private String pbutterflyid;
	private boolean isshow;
	private ButterflySeries bSeries;
	private RankingResultBean rankData;
	private long rankTime;
	private List<AreaData> areaDataList;
	private String areaIds;

	private BluetoothChat bluetoothChat;
	private BluetoothChatService bluetoothChatService;
	private List<User> sohuUsers;

	private MySound mysound = new MySound();
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private Dialog alertDialog;
	private ProgressDialog progressDialog;

	public static Global getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		picURL = getkBaseURL() + "file?key=";
	}

	/**
	 * The game server's address, ending in "/".
	 */
	public String getkBaseURL() {
		return getString(R.string.kBaseURL);
	}

	public int getGlobalScreenWidth() {
		return globalScreenWidth;
	}

	public void setGlobalScreenWidth(int globalScreenWidth) {
		this.globalScreenWidth = globalScreenWidth;
	}

	public int getGlobalScreenHeight() {
		return globalScreenHeight;
	}

	public void setGlobalScreenHeight(int globalScreenHeight) {
		this.globalScreenHeight = globalScreenHeight;
	}

	public String getMachineCode() {
		return machineCode;
	}

	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	public boolean getWeiboLogined() {
		return weiboLogined;
	}

	public void setWeiboLogined(boolean weiboLogined) {
		this.weiboLogined = weiboLogined;
	}

	/**
	 * The user's token from the last login; every request to the game server carries it.
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCenter_lat() {
		return center_lat;
	}

	public String getCenter_lon() {
		return center_lon;
	}

	/**
	 * The map's centre, the fallback position of request 106.
	 */
	public void setCenter(String center_lat, String center_lon) {
		this.center_lat = center_lat;
		this.center_lon = center_lon;
	}

	public double getDelta_lat() {
		return delta_lat;
	}

	public double getDelta_lon() {
		return delta_lon;
	}

	/**
	 * The span of the map in degrees.
	 */
	public void setDelta(double delta_lat, double delta_lon) {
		this.delta_lat = delta_lat;
		this.delta_lon = delta_lon;
	}

	public String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public String getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(String currentLocation) {
		this.currentLocation = currentLocation;
	}

	public MainTabActivity getmytabactivity() {
		return mytabactivity;
	}

	public void setmytabactivity(MainTabActivity mytabactivity) {
		this.mytabactivity = mytabactivity;
	}

	public String getpbutterflyid() {
		return pbutterflyid;
	}

	public void setpbutterflyid(String pbutterflyid) {
		this.pbutterflyid = pbutterflyid;
	}

	public boolean getisshow() {
		return isshow;
	}

	public void setisshow(boolean isshow) {
		this.isshow = isshow;
	}

	public ButterflySeries getbSeries() {
		return bSeries;
	}

	public void setbSeries(ButterflySeries bSeries) {
		this.bSeries = bSeries;
	}

	public RankingResultBean getRankData() {
		return rankData;
	}

	public void setRankData(RankingResultBean rankData) {
		this.rankData = rankData;
	}

	public long getRankTime() {
		return rankTime;
	}

	public void setRankTime(long rankTime) {
		this.rankTime = rankTime;
	}

	public void setAreaDataList(List<AreaData> areaDataList) {
		this.areaDataList = areaDataList;
	}

	public void setAreaIds(String areaIds) {
		this.areaIds = areaIds;
	}

	public BluetoothChat getBluetoothChat() {
		return bluetoothChat;
	}

	public void setBluetoothChat(BluetoothChat bluetoothChat) {
		this.bluetoothChat = bluetoothChat;
	}

	public BluetoothChatService getBluetoothChatService() {
		return bluetoothChatService;
	}

	public void setBluetoothChatService(BluetoothChatService bluetoothChatService) {
		this.bluetoothChatService = bluetoothChatService;
	}

	public void setSohuUsers(List<User> sohuUsers) {
		this.sohuUsers = sohuUsers;
	}

	public MySound getmysound() {
		return mysound;
	}

	/**
	 * Plays the sounds kept in the assets.
	 */
	public class MySound {
		public void playlocalsound(String name) {
			try {
				AssetFileDescriptor fd = getAssets().openFd(name);
				MediaPlayer player = new MediaPlayer();
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.prepare();
				player.start();
			} catch (IOException e) {
				Log.e("sound", "cannot play " + name, e);
			}
		}
	}

	/**
	 * Keeps a bitmap until the next tab switch, which recycles it in clearbitmap.
	 */
	public void addbitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmaps.add(bitmap);
		}
	}

	public void clearbitmap() {
		for (Bitmap bitmap : bitmaps) {
			bitmap.recycle();
		}
		bitmaps.clear();
	}

	/**
	 * The one shared alert: a title, a message, an OK button and, when a cancel listener is given,
	 * a cancel button. The listeners close it themselves with closeAlertDialog.
	 */
	public void showAlertDialog(Context context, String title, String msg, View.OnClickListener ok,
			View.OnClickListener cancel) {
		closeAlertDialog();
		alertDialog = newDialog(context, R.layout.alert_dialog);
		((TextView) alertDialog.findViewById(R.id.alert_title)).setText(title);
		((TextView) alertDialog.findViewById(R.id.alert_message)).setText(msg);
		alertDialog.findViewById(R.id.alert_ok).setOnClickListener(ok);
		Button cancelButton = (Button) alertDialog.findViewById(R.id.alert_cancel);
		if (cancel != null) {
			cancelButton.setOnClickListener(cancel);
		} else {
			cancelButton.setVisibility(View.GONE);
		}
		alertDialog.show();
	}

	public void closeAlertDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	/**
	 * The sign-in choice: Sina Weibo or Sohu.
	 */
	public void showWeiboDialog(Context context, View.OnClickListener sina, View.OnClickListener sohu) {
		showWeiboDialog2(context, sina, sohu, null, null);
		alertDialog.findViewById(R.id.weixin_button).setVisibility(View.GONE);
		alertDialog.findViewById(R.id.weixin_timeline_button).setVisibility(View.GONE);
	}

	/**
	 * The sharing choice: Sina Weibo, Sohu, a WeChat message or the WeChat timeline.
	 */
	public void showWeiboDialog2(Context context, View.OnClickListener sina, View.OnClickListener sohu,
			View.OnClickListener wxChat, View.OnClickListener wxTimeline) {
		closeAlertDialog();
		alertDialog = newDialog(context, R.layout.weibo_dialog);
		alertDialog.findViewById(R.id.sina_button).setOnClickListener(sina);
		alertDialog.findViewById(R.id.sohu_button).setOnClickListener(sohu);
		alertDialog.findViewById(R.id.weixin_button).setOnClickListener(wxChat);
		alertDialog.findViewById(R.id.weixin_timeline_button).setOnClickListener(wxTimeline);
		alertDialog.show();
	}

	private Dialog newDialog(Context context, int layout) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return dialog;
	}

	public void showProgressDialog(Context context) {
		closeProgressDialog();
		progressDialog = ProgressDialog.show(context, null, getString(R.string.loading));
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
