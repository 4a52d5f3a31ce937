/*
 * A login form built from the login_view layout with name and password fields and three buttons.
 * Login posts userid, passwd and version "1" under request code 102, but only when both fields are
 * non-empty. The handler branches on the parsed status. Status 0 saves the uid and token, stores
 * an account with the typed credentials if none exists, and shows a dialog whose button switches
 * the tab view and sends message 1. Codes -102 and -103 get specific toasts, and any other status
 * gets a generic one. Forget-password shows a help dialog, and register lays a QuestionView over
 * the form.
 */
package com.sellarix.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.RegisterInfoBean;
import com.sellarix.data.AccountManager;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;

import java.util.HashMap;

public class LoginView extends RelativeLayout implements View.OnClickListener {
	private EditText nameEt , pwdEt;
	
	private Context web_context; 
	private Handler handler;
	/**
	 * These hold the values from the last submitted login, and succeed copies them into the stored
	 * account. They are assigned in onClick before the post is made.
	 */
	private String name , pwd;
	private Handler infoHandler;
	public LoginView(Context context,Handler _infoHandler) {
		super(context);
		
		handler = new HttpHandlerString(web_context) {
			@Override
			protected void succeed(String jObject) {
				Log.d("http", " ServerNotice ====jObject:" + jObject);
				RegisterInfoBean info = JsonParserManager.getInstance().parserRegisterResult(jObject);
				// The dialog appears first, but the uid, token and account are saved at once. Only
				// the view switch and message 1 wait until the dialog button is clicked.
				if(info.status==0 ){
					Global.getInstance().showAlertDialog(web_context, "提示", "登录成功！", new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							Global.getInstance().closeAlertDialog();
							Global.getInstance().getmytabactivity().firstView();
							infoHandler.sendEmptyMessage(1);
						}
					}, null);
					SharedPreferences.Editor sharedata = Global.getInstance().getSharedPreferences("iButterflyData",0).edit();
					sharedata.putInt("uid", info.uid);
					sharedata.commit();
					Global.getInstance().setToken(info.tokenid);
					RegisterInfoBean searchInfo = AccountManager.getInstance(web_context).getAccount(info.uid);
					if(searchInfo==null) {
						// The parsed reply bean itself is filled with the typed name and password
						// and then inserted as the local account.
						info.username = name;
						info.pwd = pwd;
						AccountManager.getInstance(web_context).insertAccount(info);
					}
				} else if(info.status == -102){
					Toast.makeText(web_context, "登录失败,密码错误！", Toast.LENGTH_SHORT).show();
				} else if (info.status == -103) {
					Toast.makeText(web_context, "登录失败,帐号不存在！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(web_context, "登录失败！", Toast.LENGTH_SHORT).show();
				}
				super.succeed(jObject);
			}
			
			@Override
			protected void failed(String jObject) {
				Log.d("http", " ServerNotice ==failed==jObject:" + jObject);
				// A transport failure shows the same generic toast as an unrecognised status.
				Toast.makeText(web_context, "登录失败！", Toast.LENGTH_SHORT).show();
				super.failed(jObject);
			}
		};
		web_context = context;
		infoHandler = _infoHandler;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.login_view, this);
		initViews();
	}
	private void initViews(){
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.forget_pwd_btn).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
		
		nameEt = (EditText)findViewById(R.id.input_name);
		pwdEt = (EditText)findViewById(R.id.input_password);
	}
	@Override
	public void onClick(View v) {
	
		switch(v.getId()){
		case R.id.login_btn:
			
			name = nameEt.getText().toString();
			pwd = pwdEt.getText().toString();
			// If either field is empty nothing is sent and no feedback is shown.
			if(!name.equals("") && !pwd.equals("") ) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("userid", name);
				data.put("passwd", pwd);
				data.put("version", "1");
				
				HttpPostJson.getInstance().post(102, data, handler);
			}
			
			break;
			
		case R.id.forget_pwd_btn:
			Global.getInstance().showAlertDialog(web_context, "提示","点击“关于”，进入“选项设置/使用说明”，点击“修改密码”，对昵称密码修改保存即可。", new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Global.getInstance().closeAlertDialog();
				}
			}, null);
			break;
			
		case R.id.register_btn:
			// The QuestionView is added as a child that fills this view. Because web_context is
			// cast to Activity, LoginView must be created with an Activity context.
			addView(new QuestionView(web_context, infoHandler, (Activity) web_context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
		default:
			break;
			
		}
	}

}
