/*
 * Survey page. Two buttons pick sex, swapping the shown image and setting sexNum to 1 or 2. Submit
 * requires every spinner to be moved off position 0. It then posts the device id and the
 * zero-based answers to the base URL plus "question". At once it sends message 6 to infoHandler
 * without waiting for the reply. Skip sends the same message 6 without posting anything.
 */
package com.sellarix.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.http.HttpConnectionUtils;
import com.sellarix.http.HttpHandlerString;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuestionView extends LinearLayout implements View.OnClickListener{

	private Context web_context;
	private Activity activity;
	private Handler infoHandler;
	private ImageView sexImg;
	/**
	 * 1 or 2; defaults to 1, so a submit without tapping either button sends sex "0".
	 */
	private int sexNum;
	private Button sexBtn1;
	private Button sexBtn2;
	private Spinner age_spinner;
	private Spinner jop_spinner;
	private Spinner channel_spinner;
	private Button submit_btn;
	private Button skip_btn;
	
	public QuestionView(Context context,Handler _handler,Activity _activity){
		super(context);
		web_context = context;
		infoHandler = _handler;
		activity = _activity;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.question, this);
		
		sexImg = (ImageView) findViewById(R.id.btnimage);
		sexNum = 1;
		sexBtn1 = (Button) findViewById(R.id.sex_btn1);
		sexBtn1.setOnClickListener(this);
		sexBtn2 = (Button) findViewById(R.id.sex_btn2);
		sexBtn2.setOnClickListener(this);
		
		age_spinner = (Spinner) findViewById(R.id.age_spinner);
		jop_spinner = (Spinner) findViewById(R.id.jop_spinner);
		channel_spinner = (Spinner) findViewById(R.id.channel_spinner);
		
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		skip_btn = (Button) findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(this);
	}

	/**
	 * The reply is only printed, and nothing on screen depends on it.
	 */
	private Handler handler = new HttpHandlerString(null){

		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);
			System.out.println("是否成功：" + jObject);
			
		}
		
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_btn1:
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.man_or_woman_btn1);
			sexImg.setImageBitmap(bitmap);
			sexNum = 1;
			break;
		case R.id.sex_btn2:
			Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.man_or_woman_btn2);
			sexImg.setImageBitmap(bitmap2);
			sexNum = 2;
			break;
		case R.id.submit_btn:
			// Checked in order age, job, channel; the first unanswered spinner gets a toast and
			// the method returns without posting.
			if(age_spinner.getSelectedItemPosition() == 0){
				Toast.makeText(activity, "请选择年龄", Toast.LENGTH_SHORT).show();
				return;
			}else if(jop_spinner.getSelectedItemPosition() == 0){
				Toast.makeText(activity, "请选择职业", Toast.LENGTH_SHORT).show();
				return;
			}else if(channel_spinner.getSelectedItemPosition() == 0){
				Toast.makeText(activity, "请选择下载渠道", Toast.LENGTH_SHORT).show();
				return;
			}
			// spinner position 0 is the prompt entry, so real choices start at 0 after subtracting one
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
			nameValuePairs.add(new BasicNameValuePair("device_id",
					Global.getInstance().getMachineCode()));
			// An age spinner at position 3 sends generation "2".
			nameValuePairs.add(new BasicNameValuePair("generation", String.valueOf(age_spinner.getSelectedItemPosition() - 1)));
			nameValuePairs.add(new BasicNameValuePair("job", String.valueOf(jop_spinner.getSelectedItemPosition() - 1)));
			nameValuePairs.add(new BasicNameValuePair("sex", String.valueOf(sexNum - 1)));
			nameValuePairs.add(new BasicNameValuePair("why", String.valueOf(channel_spinner.getSelectedItemPosition() - 1)));
			
			HttpConnectionUtils connect = new HttpConnectionUtils(handler);
			connect.post(Global.getInstance().getkBaseURL()+"question", nameValuePairs);
			
			// Sent right after the post is started, so the page moves on whether or not the server
			// accepts the answers.
			infoHandler.sendEmptyMessage(6);
			break;
		case R.id.skip_btn:
			infoHandler.sendEmptyMessage(6);
			break;
		default:
			break;
		}
	}

	private void submitFun(){
		
	}
	
}
