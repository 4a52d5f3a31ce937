/*
 * Shows a ranking screen with daily, monthly and activity tabs, each backed by its own ListView,
 * with one visible at a time. onCreate either requests fresh ranking data or reuses the copy
 * cached in Global. The reply reaches rankHandler, which caches a result whose status is 0 and
 * passes it to loadList; loadList fills all three lists and the two "my rank" labels. The tab
 * buttons in onClick only switch visibility, so changing tabs makes no network call. Tapping an
 * activity row opens ActivityOrderActivity through BookActivityGroup, which also receives the back
 * button and back key.
 */
package com.sellarix.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.adapter.ActivityListAdapter;
import com.sellarix.application.Global;
import com.sellarix.bean.RankingResultBean;
import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.http.DebugUtil;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;

import java.util.HashMap;

public class OnLineOrderActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ListView monthlistview;
	private ListView todaylistview;
	private ListView actlistview;
	private Button back_button;		//返回按钮
	private Button today_button;
	private Button month_button;
	private Button activity_button;
	private TextView mytext;
	private TextView mytext2;
	private ImageView btn_img;
	private OnLineOrderCell onLineOrderCell;
	private OnLineOrderCell m_onLineOrderCell;
	/**
	 * Created on the first loadList and reused afterwards, so later loads only swap its data;
	 * onItemClick reads rows from it.
	 */
	private ActivityListAdapter actAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.online_order);
		btn_img = (ImageView)this.findViewById(R.id.btnimage);
		todaylistview=(ListView)this.findViewById(R.id.todaylistview);
		monthlistview=(ListView)this.findViewById(R.id.monthlistview);
		actlistview=(ListView)this.findViewById(R.id.activitylistview);
		back_button=(Button)this.findViewById(R.id.top_Button);
		back_button.setOnClickListener(this);
		today_button = (Button)this.findViewById(R.id.today_btn);
		today_button.setOnClickListener(this);
		month_button = (Button)this.findViewById(R.id.month_btn);
		month_button.setOnClickListener(this);
		activity_button = (Button)this.findViewById(R.id.activity_btn);
		activity_button.setOnClickListener(this);
		mytext=(TextView)this.findViewById(R.id.myText);
		mytext2=(TextView)this.findViewById(R.id.myText2);
		mytext.setText("数据载入中...");
		Toast.makeText(this, "数据载入中，请稍候！", Toast.LENGTH_LONG).show();
		btn_img.setImageResource(R.drawable.ranking_b_today);
		monthlistview.setVisibility(View.GONE);
		actlistview.setVisibility(View.GONE);
		// The today tab is shown first, matching the today_btn case in onClick; mytext labels the
		// daily list and mytext2 the monthly one.
		todaylistview.setVisibility(View.VISIBLE);
		mytext2.setVisibility(View.GONE);
		mytext.setVisibility(View.VISIBLE);
		// Reload the ranking at most every ten minutes, otherwise use the cached data; with none
		// cached yet (the last request failed) it is asked for again
		if(System.currentTimeMillis()-Global.getInstance().getRankTime() > 10*60*1000 || Global.getInstance().getRankData() == null)
		{
			initData();
		}else{
			loadList(Global.getInstance().getRankData());
		}
		init_view();
		
	}
	
	private void init_view() {

		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();
		// Integer division, kept at least 1 so a height below 800 px keeps the sizes of 800. 1280
		// gives 1 and 1600 gives 2.
		int roate = height / 800;
		if (roate < 1) {
			roate = 1;
		}
		
		ImageView imageTest = (ImageView) findViewById(R.id.imageTest);
		RelativeLayout.LayoutParams sp_params2 = (RelativeLayout.LayoutParams) imageTest.getLayoutParams();
		// With roate 2 the header image becomes 144 px high, and the back button below grows by
		// the same factor, from 36x72 to 72x144.
		sp_params2.height = 72 * roate;
		imageTest.setLayoutParams(sp_params2);
		
		
		Button top_Button = (Button) findViewById(R.id.top_Button);
		RelativeLayout.LayoutParams sp_params = (RelativeLayout.LayoutParams) top_Button.getLayoutParams();
		sp_params.height = 36 * roate;
		sp_params.width = 72 * roate;
		top_Button.setLayoutParams(sp_params);

	}

	/**
	 * A reply whose status is not 0 is neither cached nor shown, so the lists stay empty under the
	 * loading label and the cache keeps whatever it held before.
	 */
	private Handler rankHandler = new HttpHandlerString(null) {
			@Override
		protected void succeed(String jObject) {
			DebugUtil.debug("排行榜 jObject:" + jObject);
			RankingResultBean result = JsonParserManager.getInstance().parserRankResult(jObject);
			if(result.status==0){
				Global.getInstance().setRankData(result);
				loadList(result);
			}
			super.succeed(jObject);
		}
	};
	private Handler personalHandler = new HttpHandlerString(null) {
			@Override
		protected void succeed(String jObject) {
			DebugUtil.debug("个人排行  jObject:" + jObject);
			super.succeed(jObject);
		}
	};

	private void initData() {
		// The time is stamped before the request is sent, so a failed or slow request still counts
		// toward the ten-minute window; only a null cached result forces a new request sooner.
		Global.getInstance().setRankTime(System.currentTimeMillis());
		HashMap<String, Object> data = new HashMap<String, Object>();
		// Sends an empty parameter map; the reply is handled by rankHandler.
		HttpPostJson.getInstance().post(114,data,rankHandler);
	}

	@Override
	public void onClick(View v) {
	
		// Each tab case shows one of the three lists with its label and a matching header image;
		// the activity tab has no label, so both texts are hidden.
		switch (v.getId()) {
		case R.id.top_Button:
			backEvent();
			break;
		case R.id.today_btn:
			StatService.onEvent(this, "1014", "今日");
			btn_img.setImageResource(R.drawable.ranking_b_today);
			monthlistview.setVisibility(View.GONE);
			actlistview.setVisibility(View.GONE);
			todaylistview.setVisibility(View.VISIBLE);
			mytext2.setVisibility(View.GONE);
			mytext.setVisibility(View.VISIBLE);
			break;
		case R.id.month_btn:
			StatService.onEvent(this, "1015", "本月");
			btn_img.setImageResource(R.drawable.ranking_b_month);
			todaylistview.setVisibility(View.GONE);
			actlistview.setVisibility(View.GONE);
			monthlistview.setVisibility(View.VISIBLE);
			mytext.setVisibility(View.GONE);
			mytext2.setVisibility(View.VISIBLE);
			break;
		case R.id.activity_btn:
			StatService.onEvent(this, "1016", "活动");
			btn_img.setImageResource(R.drawable.ranking_b_activity);
			todaylistview.setVisibility(View.GONE);
			monthlistview.setVisibility(View.GONE);
			actlistview.setVisibility(View.VISIBLE);
			mytext.setVisibility(View.GONE);
			mytext2.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void backEvent() {
		BookActivityGroup.group.back();
	}

	/**
	 * Does nothing for null, so the lists stay empty. New OnLineOrderCell adapters are built on
	 * every call, while the activity adapter is kept and refilled.
	 */
	private void loadList(RankingResultBean rankingData) {
		if(rankingData!=null){
			onLineOrderCell = new OnLineOrderCell(this,rankingData.getDailyList(),getResources());
			todaylistview.setAdapter(onLineOrderCell);
			m_onLineOrderCell = new OnLineOrderCell(this,rankingData.getMonthlyList(),getResources());
			monthlistview.setAdapter(m_onLineOrderCell);
			// Shows rank and score; for example, rank 12 with 340 points reads "我的排名：12   340pt".
			mytext.setText("我的排名："+rankingData.getMydaily().getNum()+"   "+rankingData.getMydaily().getScore()+"pt");
			mytext2.setText("我的排名："+rankingData.getMymonthly().getNum()+"   "+rankingData.getMymonthly().getScore()+"pt");
			if(actAdapter==null){
				actAdapter = new ActivityListAdapter(this);
			}
			actAdapter.setData(rankingData.getButterflyList());
			actlistview.setAdapter(actAdapter);
			// Item clicks are wired only here, after data has loaded, so onItemClick never runs
			// before actAdapter exists.
			actlistview.setOnItemClickListener(this);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight into actAdapter because this list has no header rows added.
		ButterflyData butterflyData = (ButterflyData)actAdapter.getItem(position);
		Intent intent = new Intent(this, ActivityOrderActivity.class);
		intent.putExtra("id", butterflyData.getbutterfly_id());
		intent.putExtra("name", butterflyData.getname());
		// Opens the detail screen inside BookActivityGroup rather than through startActivity,
		// passing the butterfly id and name as the extras "id" and "name".
		BookActivityGroup.group.switchActivity("ActivityOrderActivity" , intent,
				R.anim.in_right_left, R.anim.out_right_left);	
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // StatService.onResume and onPause are paired so the analytics SDK can time this screen.
	    StatService.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns true after handing the back key to the group, so this activity does not
			// finish itself; other keys go to the default handling.
			BookActivityGroup.group.onKeyDown(keyCode, event);		
		} else {
			// Continue default handling
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}



}
