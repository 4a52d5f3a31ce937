/*
 * Registration form. A click needs a non-empty name, nickname and password, and a name that
 * CodeUtil accepts as an email. It then posts request 101 with version "1" and an MD5 of the
 * device id. On status 0 the handler stores the account locally. It also saves its uid under "uid"
 * in "iButterflyData", the key ModifyAccountView reads, and sets the global token. Statuses -101
 * and -104 get their own toasts and any other status a general one.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.RegisterInfoBean;
import com.sellarix.book.CodeUtil;
import com.sellarix.data.AccountManager;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;
import com.sellarix.http.MD5;

import java.util.HashMap;

public class RegisterView extends RelativeLayout implements View.OnClickListener{
	private EditText nameEt;
	private EditText nikeEt;
	private EditText pwdEt;
	private String name;
	private String nickName;
	private String pwd;
	private Context web_context;
	private Handler infoHandler;
	public RegisterView(Context context, Handler _infoHandler) {
		super(context);
		web_context = context;
		infoHandler = _infoHandler;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.register_view, this);
		initViews();
	}
	private void initViews(){
		findViewById(R.id.register_btn).setOnClickListener(this);
		nameEt = (EditText)findViewById(R.id.register_name);
		nikeEt = (EditText)findViewById(R.id.register_nike);
		pwdEt = (EditText)findViewById(R.id.register_pwd);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			name = nameEt.getText().toString();
			nickName = nikeEt.getText().toString();
			pwd = pwdEt.getText().toString();
			// With any field empty nothing happens and no message is shown.
			if(!name.equals("") && !nickName.equals("") && !pwd.equals("")){
				if(CodeUtil.getInstance().isEmail(name)){
					HashMap<String,Object> data = new HashMap<String, Object>();
					data.put("userid", name);
					data.put("passwd", pwd);
					data.put("nickname", nickName);
					data.put("version", "1");
					// The same hash that ModifyAccountView sends as olduserid for an account
					// without a username.
					data.put("macid", MD5.getMD5(getLocalMacAddress()));
					HttpPostJson.getInstance().post(101, data, handler);
				}else{
					Toast.makeText(web_context, "请输入正确的邮箱帐号！", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}
	private String getLocalMacAddress() {  
		return Settings.Secure.getString(web_context.getContentResolver(), Settings.Secure.ANDROID_ID);  
	} 
	private Handler handler = new HttpHandlerString(web_context){

		@Override
		protected void succeed(String jObject) {
			Log.d("http", " ServerNotice ====jObject:" + jObject);
			RegisterInfoBean info = JsonParserManager.getInstance().parserRegisterResult(jObject);
			if(info.status == 0){
				// The dialog is only shown here; the account is stored by the lines after it,
				// before the user taps the button, which returns to the first tab view and sends
				// message 1.
				Global.getInstance().showAlertDialog(web_context, "提示", 
						"恭喜您，注册成功！", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Global.getInstance().closeAlertDialog();
						Global.getInstance().getmytabactivity().firstView();
						infoHandler.sendEmptyMessage(1);
					}
				}, null);
				// The parsed result supplies the uid and token; name, password and nickname come
				// from the values captured at the click.
				info.username = name;
				info.pwd = pwd;
				info.nickName = nickName;
				AccountManager.getInstance(web_context).insertAccount(info);
				SharedPreferences sharedata = Global.getInstance().getSharedPreferences("iButterflyData",android.content.Context.MODE_PRIVATE); 
                SharedPreferences.Editor edit=sharedata.edit();
                edit.putInt("uid", info.uid); 
                // commit writes synchronously, so the uid is in place before anything reads it.
                edit.commit();
                Global.getInstance().setToken(info.tokenid);
			}else if(info.status == -101){
				Toast.makeText(web_context, "帐号已存在！", Toast.LENGTH_SHORT).show();
			}else if(info.status == -104){
				Toast.makeText(web_context, "昵称已存在！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(web_context, "注册失败，请重新注册！", Toast.LENGTH_SHORT).show();
			}
			super.succeed(jObject);
		}

		@Override
		protected void failed(String jObject) {
			Log.d("http", " ServerNotice ==failed==jObject:" + jObject);
			Toast.makeText(web_context, "注册失败，请重新注册！", Toast.LENGTH_SHORT).show();
			super.failed(jObject);
		}

	};
}
