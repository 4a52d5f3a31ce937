/*
 * Shows a ranking list for one butterfly, whose id and name come from the launching intent. It
 * sets the title and a loading message, and posts the id to request 116 when one was given. The
 * string handler parses the reply into an ActivityResultBean and, on status 0, fills the list
 * through OnLineOrderCell and shows the user's own rank. Both the top button and the back key hand
 * navigation to BookActivityGroup.group, so the page expects to run inside that group.
 */
package com.sellarix.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.bean.ActivityResultBean;
import com.sellarix.http.DebugUtil;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;

import java.util.HashMap;

public class ActivityOrderActivity extends Activity implements View.OnClickListener{
	
	private ListView mListView = null;
	private Button back_button;
	private String butterflyid = "";
	private String name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order);
		
		Intent intent = this.getIntent();
		butterflyid = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		initViews();
		// An empty id sends no request, so the text stays at the loading message and the list
		// stays empty.
		if(!butterflyid.equals(""))
			initData();
	}
	private TextView titletext;
	private TextView mytext;
	private void initViews() {
		back_button = (Button)findViewById(R.id.activity_top_button);
		back_button.setOnClickListener(this);
		titletext = (TextView)findViewById(R.id.activity_titleText);
		titletext.setText(name+"排行榜");
		mytext = (TextView)findViewById(R.id.activity_myText);
		mytext.setText("数据载入中...");
		mListView =  (ListView) findViewById(R.id.activitylistview) ;
	}
	
	private void initData() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The id must be a decimal integer string; Integer.parseInt throws NumberFormatException
		// otherwise.
		data.put("butterflyid", Integer.parseInt(butterflyid));
		HttpPostJson.getInstance().post(116, data, activitylHandler);
	}
	
	/**
	 * Built in a field initializer, so the handler exists before onCreate runs and before initData
	 * posts with it.
	 */
	private Handler activitylHandler = new HttpHandlerString(null) {
		@Override
		protected void succeed(String jObject) {
			DebugUtil.debug("活动排行  jObject:" + jObject);
			ActivityResultBean result = JsonParserManager.getInstance().parserActRankResult(jObject);
			
			// Only status 0 fills the list; any other status leaves the loading text in place.
			if(result.status==0){
				loadList(result);
			}
			super.succeed(jObject);
		}
	};
	
	private void loadList(ActivityResultBean info){
		if(info!=null)
		{
			OnLineOrderCell m_onLineOrderCell = new OnLineOrderCell(
					this, info.actList, this.getResources());
			mListView.setAdapter(m_onLineOrderCell);
			
			// For example, a rank of 3 and a score of 120 show as "我的排名：3   120pt".
			mytext.setText("我的排名：" + info.myact.getNum() + "   " + info.myact.getScore() + "pt");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_top_button:
			BookActivityGroup.group.back();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onEvent(this, "1017", "线上排行榜页列表");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed here and passed to the group, which owns the page stack; other
		// keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BookActivityGroup.group.onKeyDown(keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
