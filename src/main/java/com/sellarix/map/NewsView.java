/*
 * A list screen for microblog posts with two tabs: a "new" list from the user timeline endpoint
 * and a "topic" list from a topic search endpoint. onResume sends each HTTP request only while its
 * list is still null. The responses arrive in new_handler and topic_handler, which parse them with
 * WeiboJson and call loadList to build a WeiboListCell adapter for the matching ListView. When the
 * user is logged in, tapping a row reposts its text, either directly through the Weibo SDK (login
 * type 1) or through ShareWeiboActivity (login type 2). The map button asks the host Handler to
 * flip back with message 2.
 */
package com.sellarix.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.data.WeiboData;
import com.sellarix.http.HttpConnectionUtils;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.WeiboJson;
import com.sellarix.sohu.ShareWeiboActivity;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import java.util.List;

import org.json.JSONObject;

/**
 * 微博信息显示
 */
public class NewsView extends AbsoluteLayout implements android.view.View.OnClickListener {

	private Context web_context;
	private Button mapBtn;
	private Button weiboBtn;
	private Button newBtn;
	private Button topicBtn;

	private ImageView btn_img;

	private ListView newListView;
	private ListView topicListView;

	private WeiboListCell newAdapter;
	private WeiboListCell topicAdapter;

	/**
	 * Null until assigned; onResume treats null as the signal to request the list.
	 */
	private List<WeiboData> new_weiboList = null;
	private List<WeiboData> topic_weiboList = null;
	private List<WeiboData> sysList = null;
	
	private Activity mapActivity;
	private Handler weiboListHandler;
	

	/**
	 * Login type read from preferences in onResume: 1 posts through the SDK and 2 opens
	 * ShareWeiboActivity. It stays 0 until a logged-in onResume, and with 0 the send and repost
	 * paths do nothing.
	 */
	private int weiboType = 0;

	/**
	 * 获取new微博列表
	 */
	private Handler new_handler = new HttpHandlerString(null) {
		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);
			WeiboJson weiboJson = new WeiboJson();
			try {
				JSONObject jsonObject = new JSONObject(jObject);
				// The parsed timeline replaces the system-message list that onResume shows while
				// loading.
				new_weiboList = weiboJson.weiboNewData(jsonObject);
				// 系统消息list
				sysList = Global.getInstance().sysInfoList;

				if(sysList != null && sysList.size() > 0){
					int size = sysList.size();
					// 将系统消息放在微博列表的最前面
					for (int i = size - 1; i >= 0; i--) {
						new_weiboList.add(0, sysList.get(i));					
					}
				}
				loadList(1);

			} catch (Exception e) {
				// Any parse failure is only logged, so the list shown before stays on screen.
				System.out.println("错误：" + e.toString());
			}
		}
	};

	/**
	 * 获取#iButterfly#微博列表
	 */
	private Handler topic_handler = new HttpHandlerString(null) {
		@Override
		protected void succeed(String jObject) {
			System.out.println("huati----话题 weibo jObject:" + jObject);
			super.succeed(jObject);
			WeiboJson weiboJson = new WeiboJson();
			try {
				JSONObject jsonObject = new JSONObject(jObject);
				topic_weiboList = weiboJson.weiboTopicData(jsonObject);
				// The topic list is shown only after this first successful parse; until then the
				// topic ListView has no adapter.
				loadList(2);

			} catch (Exception e) {
				System.out.println("*****wrong*****：" + e.toString());
			}
		}
	};

	public NewsView(Context context, Handler _weiboListHandler ,Activity _mapActivity) {
		super(context);
		web_context = context;
		weiboListHandler = _weiboListHandler;
		mapActivity = _mapActivity;

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.new_activity, this);

		btn_img = (ImageView) findViewById(R.id.btnimage);

		newListView = (ListView) findViewById(R.id.newlistview);
		topicListView = (ListView) findViewById(R.id.topiclistview);

		mapBtn = (Button) findViewById(R.id.map_btn);
		mapBtn.setOnClickListener(this);

		weiboBtn = (Button) findViewById(R.id.weibo_btn);
		weiboBtn.setOnClickListener(this);

		newBtn = (Button) findViewById(R.id.new_btn);
		newBtn.setOnClickListener(this);

		topicBtn = (Button) findViewById(R.id.topic_btn);
		topicBtn.setOnClickListener(this);

		// The view starts on the "new" tab with the topic list hidden.
		topicListView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {	
		// 返回地图
		case R.id.map_btn:
			// Message 2 makes the host activity flip back to child 0.
			weiboListHandler.sendEmptyMessage(2);
			break;

		// 发微博
		case R.id.weibo_btn:
			System.out.println("发微博");
			StatService.onEvent(web_context, "1029", "地图消息列表-新浪微博");
			// 选择新浪微博
			if (weiboType == 1) {
				sendWeibo("#iButterfly#");
				// 选择搜狐微博
			} else if (weiboType == 2) {
				Intent i = new Intent(mapActivity, ShareWeiboActivity.class);
				// The stored access token, or an empty string if none is stored, is passed with
				// the topic tag as the prefilled content and an empty picture URI.
				i.putExtra("com.weibo.android.accesstoken", web_context.getSharedPreferences("iButterflyData", 0).getString("access_token", ""));
				i.putExtra("com.weibo.android.content", "#iButterfly#");
				i.putExtra("com.weibo.android.pic.uri", "");
				mapActivity.startActivity(i);
			}
			break;

		// 最新微博列表
		case R.id.new_btn:
			StatService.onEvent(web_context, "1004", "iButterfly news");
			// Only the tab indicator image and the visibility of the two lists change; no data is
			// reloaded.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.twi_01);
			btn_img.setImageBitmap(bitmap);
			// 最新
			topicListView.setVisibility(View.GONE);
			newListView.setVisibility(View.VISIBLE);
			break;

		// iButterfly话题列表
		case R.id.topic_btn:
			StatService.onEvent(web_context, "1005", "#iButterfly");
			Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.twi_02);
			btn_img.setImageBitmap(bitmap2);

			newListView.setVisibility(View.GONE);
			topicListView.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}

	}

	public void onResume() {

		if (new_weiboList == null) {
			try {
				String timelineUrl = Weibo.SERVER + "statuses/user_timeline.json?access_token=" + Global.getInstance().getString(R.string.weibo_access_token) + "&source="
						+ Global.getInstance().getString(R.string.api_sina_key) + "&uid=1000000001&feature=1";

				// The list is first set to the global system messages so the tab has content at
				// once. Because it is now non-null, later onResume calls skip this request unless
				// that global list was null.
				new_weiboList = Global.getInstance().sysInfoList;

				loadList(1);

				HttpConnectionUtils httpConnectionUtils = new HttpConnectionUtils(new_handler);
				httpConnectionUtils.get(timelineUrl);
			} catch (Exception e) {

			}
		}

		// Unlike the timeline, topic_weiboList stays null until a response has been parsed, so
		// every onResume before then sends another request.
		if (topic_weiboList == null) {
			try {
				String topicsUrl = Weibo.SERVER + "search/topics.json?source=" + Global.getInstance().getString(R.string.api_sina_key) + "&q=%23iButterfly%23";
				HttpConnectionUtils httpConnectionUtils = new HttpConnectionUtils(topic_handler);
				httpConnectionUtils.get(topicsUrl);
			} catch (Exception e) {

			}
		}

		// 判断是否登陆微博
		if (Global.getInstance().getWeiboLogined()) {
			SharedPreferences shared = web_context.getSharedPreferences("iButterflyData", Context.MODE_PRIVATE);
			// Defaults to type 1 when no type has been stored.
			weiboType = shared.getInt("logintype", 1);
			if (weiboType == 1) {
				weiboBtn.setBackgroundResource(R.drawable.twitter_button);
			} else if (weiboType == 2) {
				weiboBtn.setBackgroundResource(R.drawable.sohu_button);
			}

			weiboBtn.setVisibility(View.VISIBLE);
		} else {
			weiboBtn.setVisibility(View.GONE);
		}

		// 显示最新
		btn_img.setImageResource(R.drawable.twi_01);

		topicListView.setVisibility(View.GONE);
		newListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 最新微博 ，话题微博 列表显示
	 */
	private void loadList(int _type) {
		// Each call builds a fresh adapter over the current list and replaces the previous adapter
		// and click listener; type 1 is the new list and type 2 the topic list.
		if (_type == 1) {

			newAdapter = new WeiboListCell(web_context, new_weiboList, getResources(), newListView);
			newListView.setAdapter(newAdapter);
			newListView.setTextFilterEnabled(true);
			newListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					System.out.println("你选择了第" + position + "个Item");

					// The row is marked in the adapter even when the user is not logged in; the
					// repost happens only when logged in.
					newAdapter.setSelectItem(position);
					if (Global.getInstance().getWeiboLogined()) {

						WeiboData contact = new_weiboList.get(position);
						// The new list prefixes a fixed handle, while the topic list uses each
						// poster's name.
						String retweet = "RT @SampleAccount:" + contact.getText();
						// 选择新浪微博
						if (weiboType == 1) {
							sendWeibo(retweet);
							// 选择搜狐微博
						} else if (weiboType == 2) {
							Intent i = new Intent(mapActivity, ShareWeiboActivity.class);
							i.putExtra("com.weibo.android.accesstoken", web_context.getSharedPreferences("iButterflyData", 0).getString("access_token", ""));
							i.putExtra("com.weibo.android.content", retweet);
							i.putExtra("com.weibo.android.pic.uri", "");
							mapActivity.startActivity(i);
						}
					}
				}

			});
		} else if (_type == 2) {
			System.out.println("===========topic_weiboList===================" + topic_weiboList.size());

			topicAdapter = new WeiboListCell(web_context, topic_weiboList, getResources(), topicListView);
			topicListView.setAdapter(topicAdapter);
			topicListView.setTextFilterEnabled(true);
			topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					System.out.println("你选择了第" + position + "个Item");

					topicAdapter.setSelectItem(position);
					newAdapter.setSelectItem(position);

					if (Global.getInstance().getWeiboLogined()) {
						WeiboData contact = topic_weiboList.get(position);
						// Example: a post by "abc" reading "hi" becomes "RT @abc:hi".
						String retweet = "RT @" + contact.getName() + ":" + contact.getText();
						// 选择新浪微博
						if (weiboType == 1) {
							sendWeibo(retweet);
							// 选择搜狐微博
						} else if (weiboType == 2) {
							Intent i = new Intent(mapActivity, ShareWeiboActivity.class);
							i.putExtra("com.weibo.android.accesstoken", web_context.getSharedPreferences("iButterflyData", 0).getString("access_token", ""));
							i.putExtra("com.weibo.android.content", retweet);
							i.putExtra("com.weibo.android.pic.uri", "");
							mapActivity.startActivity(i);
						}
					}
				}

			});
		}
	}

	/**
	 * 发微博
	 */
	private void sendWeibo(String content) {
		try {
			System.out.println("开始。。。。");
			// The post is sent with an empty picture path. A WeiboException is logged and not
			// rethrown, so the caller is not told about a failed send.
			share2weibo(content, "");

		} catch (WeiboException e) {

			System.out.println("===错误====" + e);

			e.printStackTrace();

		}
	}

	private void share2weibo(final String content, final String picPath) throws WeiboException {

		Weibo weibo = Weibo.getInstance();
		System.out.println("开始。。。。111");
		// Nothing is sent, and no message is shown, when the SDK holds no access token.
		if (weibo.getAccessToken() != null) {
			System.out.println("===share2weibo===");
			weibo.share2weibo(mapActivity, weibo.getAccessToken().getToken(), weibo.getAccessToken().getSecret(), content, picPath);
		}
	}

}
