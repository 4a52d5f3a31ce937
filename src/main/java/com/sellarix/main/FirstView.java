/*
 * A welcome panel built from the first_view layout that offers two paths. Register marks the
 * "isquestioned" preference and sends message 5 to the handler passed in. Quick login posts an MD5
 * of the device's Secure.ANDROID_ID under request code 103. On a successful reply it saves the uid
 * and token, adds a local account if none exists for that uid, switches the tab activity's first
 * view and then sends message 1. setLayout stacks the image and both buttons, each sized from the
 * global screen dimensions.
 */
package com.sellarix.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.QuickLoginReaultBean;
import com.sellarix.bean.RegisterInfoBean;
import com.sellarix.data.AccountManager;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;
import com.sellarix.http.MD5;

import java.util.HashMap;

public class FirstView extends RelativeLayout implements View.OnClickListener{
	ImageView img_view;
	Button setting_regbutton;
	Button setting_jumpbutton;
	
	private Context web_context; 
	private Handler handler;
	private Handler infoHandler;
	public FirstView(Context context,Handler _infoHandler) {
		super(context);
		
		// Receives the reply to the request posted in onClick. succeed reads uid, tokenid and
		// nickname straight from the parsed bean, so it depends on the reply carrying them.
		handler = new HttpHandlerString(web_context) {
			@Override
			protected void succeed(String jObject) {
				Log.d("result", "quick login ServerNotice ====jObject:" + jObject);
				super.succeed(jObject);
				QuickLoginReaultBean info = JsonParserManager.getInstance().parserQuickLoginResult(jObject);
				
	        	// The uid preference is written and committed before the account lookup, so it
	        	// changes even when the account already exists locally.
	        	SharedPreferences.Editor sharedata = Global.getInstance().getSharedPreferences("iButterflyData",0).edit();
	        	sharedata.putInt("uid", info.uid);
				sharedata.commit();
				Global.getInstance().setToken(info.tokenid);
				RegisterInfoBean searchInfo = AccountManager.getInstance(web_context).getAccount(info.uid);
				// An existing record for this uid is left unchanged, so a new token or nickname
				// from the server is not written to it.
				if(searchInfo == null) {
					RegisterInfoBean newAccount = new RegisterInfoBean();
					newAccount.nickName = info.nickname;
					newAccount.tokenid = info.tokenid;
					newAccount.uid = info.uid;
					AccountManager.getInstance(web_context).insertAccount(newAccount);
				}
				// The tab activity's view is switched before the owner is told with message 1.
				Global.getInstance().getmytabactivity().firstView();
				infoHandler.sendEmptyMessage(1);
			}
			
			@Override
			protected void failed(String jObject) {
				// A failure only logs, and infoHandler gets no message, so the panel stays on
				// screen.
				Log.d("result", "quick login ServerNotice ==failed==jObject:" + jObject);
				super.failed(jObject);
			}
		};
		web_context = context;
		infoHandler = _infoHandler;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.first_view, this);
		img_view = (ImageView)findViewById(R.id.img_view);
		
		setting_regbutton = (Button)findViewById(R.id.setting_regbutton);
		setting_regbutton.setOnClickListener(this);
		
        setting_jumpbutton = (Button)findViewById(R.id.jump_login_btn);
        setting_jumpbutton.setOnClickListener(this);
	}
	
	/**
	 * Every size is derived from the global screen dimensions. The image keeps a 452:389 ratio: a
	 * width of 480 gives a height of 480*389/452 = 413.1, truncated to 413, and a height of 800
	 * gives a top margin of 95.
	 */
	private void setLayout() {
		float loc_w = Global.getInstance().getGlobalScreenWidth();
		float loc_h = loc_w*389/452;
		int loc_w1 = (int)loc_w;
		int loc_h1 = (int)loc_h;
		float loc_y = Global.getInstance().getGlobalScreenHeight()*95/800;
		int loc_y1 = (int)loc_y;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(loc_w1, loc_h1);
		lp.topMargin = loc_y1;
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		img_view.setLayoutParams(lp);
		
		
		// Both buttons share one size. With a width of 480 the height is 480*64/451 = 68.1,
		// truncated to 68, and with a screen height of 800 the gap above each button is 30.
		loc_h = loc_w*64/451;
		loc_h1 = (int)loc_h;
		loc_y1 = (int) (Global.getInstance().getGlobalScreenHeight()*30/800);
		RelativeLayout.LayoutParams info_btn_lp = new RelativeLayout.LayoutParams(loc_w1, loc_h1);
		info_btn_lp.addRule(RelativeLayout.BELOW, img_view.getId());
		System.out.println("yyyyyy"+loc_y1);
		info_btn_lp.topMargin = loc_y1;
		info_btn_lp.leftMargin = 10;
		info_btn_lp.rightMargin = 10;
		// The bottom margin equals the button height.
		info_btn_lp.bottomMargin = (int)loc_h;
		setting_regbutton.setLayoutParams(info_btn_lp);
		
		RelativeLayout.LayoutParams info_btn_lp1 = new RelativeLayout.LayoutParams(loc_w1, loc_h1);
		// The jump button is placed below the register button, so it depends on the register
		// button having an id from the layout.
		info_btn_lp1.addRule(RelativeLayout.BELOW, setting_regbutton.getId());
		info_btn_lp1.topMargin = loc_y1;
		info_btn_lp1.leftMargin = 10;
		info_btn_lp1.rightMargin = 10;
		info_btn_lp1.bottomMargin = (int)loc_h;
		setting_jumpbutton.setLayoutParams(info_btn_lp1);
	}

	@Override
	public void onClick(View v) {
		// The editor is opened for every click, but it is only committed in the two handled
		// branches.
		SharedPreferences.Editor sharedata = Global.getInstance().getSharedPreferences("iButterflyData",0).edit();
		switch(v.getId()) {
		// 快速登录
		case R.id.jump_login_btn:
			sharedata.putBoolean("isquestioned", true);
			sharedata.commit();
			HashMap<String, Object> data = new HashMap<String, Object>();
			// The value hashed is the string returned by getLocalMacAddress, which is
			// Secure.ANDROID_ID.
			data.put("macid", MD5.getMD5(getLocalMacAddress()));
			data.put("version", "1");
			HttpPostJson.getInstance().post(103, data, handler);			
			break;
		// 处理注册
		case R.id.setting_regbutton:
			sharedata.putBoolean("isquestioned", true);
			sharedata.commit();
			// The rest of the registration flow belongs to whatever handles message 5.
			infoHandler.sendEmptyMessage(5);
			break;
		default:
			break;
		}
	}
	
	private String getLocalMacAddress() {

		return Settings.Secure.getString(web_context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
