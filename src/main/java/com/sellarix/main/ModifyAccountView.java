/*
 * Form for viewing and editing the signed-in account. initInfo reads the user id under "uid" in
 * the "iButterflyData" preferences, loads that account from AccountManager and fills the fields.
 * The sex radio group keeps the sex field current through onCheckedChanged. Save copies the
 * fields, checks them and posts request 111; on status 0 the handler writes the same values into
 * the local account and shows a dialog whose button sends message 1 to infoHandler, as the return
 * button does.
 */
package com.sellarix.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.NormalResultBean;
import com.sellarix.bean.RegisterInfoBean;
import com.sellarix.book.CodeUtil;
import com.sellarix.data.AccountManager;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;
import com.sellarix.http.MD5;

import java.util.HashMap;

public class ModifyAccountView extends RelativeLayout implements View.OnClickListener,
RadioGroup.OnCheckedChangeListener{
	private EditText nameEt;
	private EditText nikeEt;
	private EditText pwdEt;
	private EditText ageEt;
	private EditText jobEt;
	private RadioGroup sexGroup;
	private String name;
	private String nickName;
	private String pwd;
	private String age;
	private String job;
	private String sex;
	/**
	 * Stays 0 until initInfo reads the stored id, or when no "uid" was ever saved.
	 */
	private int userid = 0;
	/**
	 * Starts true, so a save made before initInfo sends the typed name as olduserid.
	 */
	private boolean hasUserName = true;
	private Context web_context;
	private Handler infoHandler;
	private RegisterInfoBean info = null;
	public ModifyAccountView(Context context, Handler _infoHandler) {
		super(context);
		web_context = context;
		infoHandler = _infoHandler;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.modify_view, this);
		initViews();
	}
	private void initViews(){
		findViewById(R.id.modify_save_btn).setOnClickListener(this);
		findViewById(R.id.modify_save_return).setOnClickListener(this);
		nameEt = (EditText)findViewById(R.id.modify_name);
		nikeEt = (EditText)findViewById(R.id.modify_nick);
		pwdEt = (EditText)findViewById(R.id.modify_pwd);
		ageEt = (EditText)findViewById(R.id.modify_age);
		jobEt = (EditText)findViewById(R.id.modify_job);
		sexGroup = (RadioGroup)findViewById(R.id.modify_sex);
		sexGroup.setOnCheckedChangeListener(this);
	}
	/**
	 * Must run before a save, since the save handler uses info and the click uses hasUserName.
	 */
	public void initInfo(){
		SharedPreferences share = web_context
				.getSharedPreferences("iButterflyData",
						android.content.Context.MODE_PRIVATE);
		userid = share.getInt("uid", 0);
		info = AccountManager.getInstance(web_context).getAccount(userid);
		if(info != null){
			// An account with an empty username may still choose one, so the field stays editable
			// and the save identifies the old account by the hashed device id instead of a name.
			if(info.username.equals("")){
				nameEt.setEnabled(true);
				hasUserName = false;
			}else{
				nameEt.setEnabled(false);
				hasUserName = true;
			}
			nameEt.setText(info.username);
			nikeEt.setText(info.nickName);
			pwdEt.setText(info.pwd);
			ageEt.setText(info.age);
			jobEt.setText(info.job);
			// Checking a button here also fires onCheckedChanged, which sets the sex field that
			// the save reads.
			if(info.sex.equals("女")){
				((RadioButton)findViewById(R.id.sex_girl)).setChecked(true);
			}else{
				((RadioButton)findViewById(R.id.sex_boy)).setChecked(true);
			}
		}
	}
	/**
	 * Returns the ANDROID_ID secure setting, which is hashed before it is sent.
	 */
	private String getLocalMacAddress() {  
		return Settings.Secure.getString(web_context.getContentResolver(), Settings.Secure.ANDROID_ID);  
	}  
	private Handler handler = new HttpHandlerString(web_context){

		@Override
		protected void succeed(String jObject) {
			Log.d("http", " ServerNotice ====jObject:" + jObject);
			NormalResultBean result = JsonParserManager.getInstance().parserNormalResult(jObject);
			if(result.status == 0){
				if(info == null){
					info = new RegisterInfoBean();
					info.uid = userid;
				}
				info.username = name;
				info.nickName = nickName;
				info.pwd = pwd;
				info.age = age;
				info.job = job;
				info.sex = sex;
				AccountManager.getInstance(web_context).updateAccount(info);

				Global.getInstance().showAlertDialog(web_context, "提示", 
						"信息修改成功！", new OnClickListener() {

					@Override
					public void onClick(View v) {
						Global.getInstance().closeAlertDialog();
						infoHandler.sendEmptyMessage(1);
					}
				}, null);
			}else{
				Toast.makeText(web_context, "保存失败！", Toast.LENGTH_SHORT).show();
			}
			super.succeed(jObject);
		}

		@Override
		protected void failed(String jObject) {
			Log.d("http", " ServerNotice ==failed==jObject:" + jObject);
			Toast.makeText(web_context, "保存失败！", Toast.LENGTH_SHORT).show();
			super.failed(jObject);
		}

	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_save_return:
			infoHandler.sendEmptyMessage(1);
			break;
		case R.id.modify_save_btn:
			// Snapshot of every field, later reused by the response handler to update the local
			// account.
			name = nameEt.getText().toString();
			nickName = nikeEt.getText().toString();
			pwd = pwdEt.getText().toString();
			age = ageEt.getText().toString();
			job = jobEt.getText().toString();
			// Sends only when name, password and nickname are all non-empty; otherwise the else
			// chain reports the first empty one in that order.
			if(!name.equals("") && !pwd.equals("") && !nickName.equals("")){
				HashMap<String,Object> data = new HashMap<String,Object>();
				data.put("userid", name);
				data.put("passwd", pwd);
				data.put("nickname", nickName);
				if(hasUserName){
					data.put("olduserid", name);
				}else{
					data.put("olduserid", MD5.getMD5(getLocalMacAddress()));
				}
				// Literal first, so a sex never set (null) sends 1, the same as the other button.
				if("女".equals(sex)){
					data.put("sex", 0);
				}else{
					data.put("sex", 1);
				}
				// Text such as "25" sends 25; empty or non-integer text such as "abc" sends 0.
				if(!age.equals("") && CodeUtil.getInstance().isInteger(age)){
					data.put("age", Integer.parseInt(age));
				}else{
					data.put("age", 0);
				}
				data.put("occup", job);
				HttpPostJson.getInstance().post(111, data, handler);
			} else if(name.equals("")){
				Toast.makeText(web_context, "用户名不能为空！", Toast.LENGTH_SHORT).show();
			}else if(pwd.equals("")){
				Toast.makeText(web_context, "密码不能为空！", Toast.LENGTH_SHORT).show();
			}else if(nickName.equals("")){
				Toast.makeText(web_context, "昵称不能为空！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.sex_boy:
			sex = "男";
			break;
		case R.id.sex_girl:
			sex = "女";
			break;
		default:
			break;
		}
	}
}
