/*
 * Shows one message at a time as a ticker, sliding the text out and back in every 10 seconds.
 * onResume fetches data only while no list is held. It sends a timeline GET, answered through
 * handler, and a delayed request 123, answered through myHandler. handler parses the timeline,
 * puts the stored system entries in front and asks request 123 for newer entries since the last
 * one held. myHandler merges the entries it gets back, stores them in Global, puts them in front
 * of the list and starts the timer. Each tick posts to timeHandler on the main thread;
 * animation_out swaps the text and animation_in advances currentIndex.
 */
package com.sellarix.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.SystemInfoBean;
import com.sellarix.data.WeiboData;
import com.sellarix.http.HttpConnectionUtils;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;
import com.sellarix.http.WeiboJson;
import com.weibo.net.Weibo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WeiboView extends RelativeLayout {
	private ImageView iconImg;
	private TextView textview;
	/**
	 * Messages shown by the ticker, with the system entries at the front.
	 */
	private List<WeiboData> weiboList=null;
	private List<WeiboData> sysInfoList=null;//上次更新数据
	/**
	 * Position of the next message to show. It is wrapped both by the timer and before display,
	 * and advances only after the slide-in ends.
	 */
	private int currentIndex;
    private Timer timer;
    private TimerTask task;
    private ImageView weiboBtnImg;
    private Button weiboBtn;
    private Handler weiboListHandler;
	private Context web_context;
	public WeiboView(Context context, Handler _weiboListHandler) {
		super(context);
		currentIndex = 0;
		web_context=context;
		weiboListHandler = _weiboListHandler;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.weibo_view, this);
		textview = (TextView) findViewById(R.id.weiboTitleText);
		textview.setTextColor(Color.WHITE);
		iconImg = (ImageView) findViewById(R.id.weiboIcon);
		weiboBtnImg = (ImageView) findViewById(R.id.btn_img);
		weiboBtn = (Button) findViewById(R.id.weibo_btn);
		weiboBtn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// Logs a statistics event before handing what=1 to the caller's handler, which
				// decides what that message means.
				StatService.onEvent(web_context, "1006", "最新消息页地图");//统计事件
				Message msg = new Message();
	    		msg.what = 1;
	    		weiboListHandler.sendMessage(msg);
			}
		});
		
		// The task runs on the timer's own thread, so it touches no views and only posts to
		// timeHandler.
		timer = new Timer();
        task = new TimerTask(){
			public void run() {
					if(weiboList != null){
					  int maxIndex = weiboList.size();
					  if(maxIndex != 0){
					  // For example, with 3 messages an index of 3 wraps back to 0.
					  if (currentIndex > maxIndex-1) {
						currentIndex = 0;
	                  }
					   // 通知主线程切换显示的消息
	                    Message locMessage = new Message();
	        			locMessage.what = 1;
	        			timeHandler.sendMessage(locMessage);
					  }
					}
			}
		};
		// Starts the first fetch as soon as the view is built.
		onResume();
	}

	// 新闻数据
		private Handler handler = new HttpHandlerString(null) {
			protected void succeed(String jObject) {
				System.out.println("weibo jObject:"+jObject);
				// 分析接口状态
				super.succeed(jObject);
				// 数据解析
				WeiboJson weiboJson = new WeiboJson();
				try{
					JSONObject  jsonObject = new JSONObject(jObject);
					// A parse failure throws before this assignment, leaving any earlier list in
					// place; the catch below only prints the error.
					weiboList = weiboJson.weiboNewData(jsonObject);
					sysInfoList = Global.getInstance().sysInfoList;
					// System entries that already arrived stay in front of the new message list.
					if(sysInfoList != null){
						weiboList.addAll(0, sysInfoList);
					}
					HashMap<String, Object> geoData = new HashMap<String, Object>();
					if(sysInfoList == null || sysInfoList.size()==0){
						geoData.put("lasttime", 0);
					}else{
						// Dates must be numeric strings. If the last held entry has date "1500",
						// lasttime is 1500; a non-numeric date throws, and the catch skips the
						// request.
						geoData.put("lasttime", Long.parseLong(sysInfoList.get(sysInfoList.size()-1).getDate()));
					}
				    // Request 123 is answered through myHandler, which does the merge and starts
				    // the ticker.
				    HttpPostJson.getInstance().post(123, geoData, myHandler);
				}catch(Exception e){
					System.out.println("错误："+e.toString());
				}
		}};
		
		private Handler myHandler =  new HttpHandlerString(null) {
			protected void succeed(String jObject) {
				Log.d("json","WeiboView----=jObject:"+jObject);
				SystemInfoBean dBean = JsonParserManager.getInstance().parserNewsResult(jObject);
				// 验证json是否成功接收
				if (dBean.status == 0) {
						// A reply to lasttime holds only the entries newer than those held: the held
						// entries older than its first (all of them when it holds none) stay in front of
						// it, and those it brings again give way to it. The list goes in front of the
						// message list with its order kept: adding index i at 0 from last to first
						// leaves item 0 first.
						List<WeiboData> infoList = new ArrayList<WeiboData>();
						if(sysInfoList != null){
							if(weiboList != null){
								// Takes the old system entries out, relying on WeiboData equality,
								// so they are not shown twice when the merged list is put in
								// front.
								weiboList.removeAll(sysInfoList);
							}
							for(WeiboData data : sysInfoList){
								// For example, with held dates 10, 20 and 30 and a reply starting
								// at 25, entries 10 and 20 are kept and 30 gives way to the reply.
								if(dBean.infoList.isEmpty() || Long.parseLong(data.getDate()) < Long.parseLong(dBean.infoList.get(0).getDate())){
									infoList.add(data);
								}
							}
						}
						infoList.addAll(dBean.infoList);
						sysInfoList = infoList;
						Global.getInstance().sysInfoList = sysInfoList;
						if(weiboList == null){
							weiboList = new ArrayList<WeiboData>();
						}
						int locSize = sysInfoList.size();
						for(int i = locSize -1 ; i >= 0 ; i--){
							weiboList.add(0,sysInfoList.get(i));
						}
					}
				try{
					// Both request paths can reach this point. Timer throws IllegalStateException
					// for a task already scheduled or a cancelled timer, and the empty catch
					// leaves the ticker running as it was.
					timeStart();
				}catch(Exception e){
				}
		}};
		
		/**
		 * Created on the thread that builds the view, so the animations run on that thread.
		 */
		final Handler timeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					animation_out();
					break;
				}
			}
		};
		
		public void onResume(){
			StatService.onEvent(web_context, "1003", "新闻跑马灯");//统计事件
			 // Once a list is held, a later resume only records the statistics event.
			 if(weiboList==null){
				 // One second later, request 123 is sent with no lasttime, independent of the
				 // timeline reply.
				 handler.postDelayed(new Runnable() {
					@Override
						public void run() {
							HashMap<String, Object> geoData = new HashMap<String, Object>();
					        HttpPostJson.getInstance().post(123, geoData, myHandler);
						}
				}, 1000);
				 String timelineUrl = "";
				 try{
					 // Any failure while building the URL or starting the GET is ignored, so the
					 // view stays up without the timeline.
					 timelineUrl = Weibo.SERVER + "statuses/user_timeline.json?access_token="+Global.getInstance().getString(R.string.weibo_access_token)+"&source="+Global.getInstance().getString(R.string.api_sina_key)+"&uid=1000000001&feature=1";
					 new HttpConnectionUtils(handler).get(timelineUrl);
				 }catch(Exception e){
				 }
			 }
		}
		
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			// The ticker ends with its view, and so does the timer's thread.
			timer.cancel();
		}

		private void timeStart(){
			 // The first tick comes at once, then one every 10000 ms.
			 timer.schedule(task, 0, 10000);
		}
		
		/**
		 * One Animation instance is shared by all three views, and its end listener drives the
		 * text swap.
		 */
		private void animation_out() {
			textview.setAnimation(null);
			iconImg.setAnimation(null);
			weiboBtnImg.setAnimation(null);
			Animation ch_translate = AnimationUtils.loadAnimation(web_context,
					R.anim.weibo_list_out);
			ch_translate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The text is swapped while the item is off screen and then slid back in;
					// currentIndex advances only when the in-animation ends. The list may have been
					// replaced by a shorter one since the timer's wrap check, so it wraps here too.
					WeiboData[]  weiboDates = new WeiboData[weiboList.size()];
					int size = weiboList.size();
					if (currentIndex > size - 1) {
						currentIndex = 0;
					}
				    WeiboData[]  weiboData = weiboList.toArray(weiboDates);
					// The array is sized to the list, so after the wrap above the index is always
					// within it.
					WeiboData loc_weiboData = weiboData[currentIndex];
				    textview.setText(loc_weiboData.getText());
					animation_in();
				}
			});
			textview.startAnimation(ch_translate);
			iconImg.startAnimation(ch_translate);
			weiboBtnImg.setAnimation(ch_translate);
		}
		
		private void animation_in() {
			textview.setAnimation(null);
			iconImg.setAnimation(null);
			weiboBtnImg.setAnimation(null);
			Animation ch_translate = AnimationUtils.loadAnimation(web_context,
					R.anim.weibo_list_in);
			ch_translate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
						// The next tick shows the following message; with 3 messages the order
						// runs 0, 1, 2 and then wraps to 0.
						currentIndex++;
				}
			});
			textview.startAnimation(ch_translate);
			iconImg.startAnimation(ch_translate);
			weiboBtnImg.setAnimation(ch_translate);
		}
}
