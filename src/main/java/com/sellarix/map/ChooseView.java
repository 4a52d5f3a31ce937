/*
 * Shows a titled panel with a list of series fetched from the server. The constructor inflates the
 * layout, fills the title and hint texts, sizes the list, creates an image cache folder on
 * external storage, and then calls onResume. onResume posts request 104 only while no data has
 * arrived yet. The response handler builds a MyContactAdapter for the list, and item clicks mark
 * the selection in that adapter. getSelectData reads the adapter's list back for callers.
 */
package com.sellarix.map;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.MapSeriesResultBean;
import com.sellarix.data.SeriesData;
import com.sellarix.http.ContactService;
import com.sellarix.http.DebugUtil;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;

import java.io.File;
import java.util.List;

public class ChooseView extends LinearLayout implements View.OnClickListener {
	private MyContactAdapter mAdapter;
	private ListView mListView;
	private List<SeriesData> seriesDataList = null;
	private ContactService contactService = new ContactService();
	private File cache;
	/**
	 * On a successful response it parses the JSON. Only status 0 replaces seriesDataList and
	 * installs a new adapter and click listener; any other status leaves the list as it was. Any
	 * exception while parsing or binding is only logged.
	 */
	private Handler myHandler = new HttpHandlerString(null) {
		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);
			try {
				MapSeriesResultBean result = JsonParserManager.getInstance().parserMapSeriesResult(jObject);
				if (result.status == 0) {				
					seriesDataList = result.series;
					mAdapter = new MyContactAdapter(Global.getInstance().getApplicationContext(), 
							seriesDataList, cache, Global.getInstance().picURL, getResources());
					mListView.setAdapter(mAdapter);
					mListView.setTextFilterEnabled(true);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							DebugUtil.debug("你选择了第" + position + "个Item");
							mAdapter.setSelectItem(position);
						}
					});
				}
			} catch (Exception e) {
				DebugUtil.debug("cuow" + e.toString());
			}
		}
	};

	public ChooseView(Context context, Handler _listHandler, Activity _mapActivity) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.choose_view, this);
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setTextColor(0xFF02ACE2);
		titleText.setText("选择类别");
		TextView contentText = (TextView) findViewById(R.id.contentText);
		contentText.setText("图标太多？您可以在这里设置其显示属性。");
		mListView = (ListView) this.findViewById(R.id.listview);
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = (Global.getInstance().getGlobalScreenHeight() * 503) / 728;
		params.height = ViewGroup.LayoutParams.FILL_PARENT;
		mListView.setLayoutParams(params);

		// Uses the same folder name as MapCircleData's image cache. The result of mkdir is
		// ignored, so a failed create goes unnoticed here.
		cache = new File(Environment.getExternalStorageDirectory(), "iButterfly");
		if (!cache.exists()) {
			System.out.println("创建文件夹");
			cache.mkdir();
		}
		onResume();
	}

	public void onResume() {
		// Requests again only while no series have arrived, so repeated resumes after a successful
		// load send nothing.
		if (seriesDataList == null || seriesDataList.size() == 0) {
			HttpPostJson.getInstance().post(104, null, myHandler);
		}

	}

	/**
	 * Returns null until the first status-0 response has created the adapter.
	 */
	public List<SeriesData> getSelectData() {
		if (mAdapter != null) {
			return mAdapter.getItemList();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}
}
