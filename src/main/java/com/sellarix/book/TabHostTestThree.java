package com.sellarix.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.adapter.SeriesListAdapter;
import com.sellarix.application.Global;
import com.sellarix.bean.AllSeriesResultBean;
import com.sellarix.bean.SeriesBean;
import com.sellarix.http.DebugUtil;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;

import java.util.HashMap;
import java.util.List;

/**
 * The book tab's first page: every series from the server (request 113) under a leading "所有收藏"
 * row. A series opens its collection page; a series with sub-series opens out to them instead.
 * The ranking button opens the online ranking.
 */
public class TabHostTestThree extends Activity {

	private ExpandableListView mListView;
	private SeriesListAdapter mAdapter;
	private List<SeriesBean> parent;
	private HashMap<Integer, List<SeriesBean>> son;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_host_third_view);

		// Row height factor of the series list: 1 up to an 800 px high screen, 2 from 1600 px.
		int roate = Global.getInstance().getGlobalScreenHeight() / 800;
		// Integer division: 1280 / 800 gives 1, and anything under 800 gives 0, which is raised to
		// 1 here.
		if (roate < 1) {
			roate = 1;
		}
		mListView = (ExpandableListView) findViewById(R.id.third_view);
		mAdapter = new SeriesListAdapter(this, roate);
		mListView.setAdapter(mAdapter);
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parentView, View v, int groupPosition, long id) {
				// Row 0 is the leading "所有收藏" row, not a server series, so it opens type "0".
				if (groupPosition == 0) {
					openSeries("0", null);
					return true;
				}
				// A series with sub-series only opens out; the sub-series are the ones to choose.
				if (mAdapter.getChildrenCount(groupPosition) > 0) {
					// Returning false leaves the click to the list, which expands or collapses the
					// group.
					return false;
				}
				SeriesBean series = (SeriesBean) mAdapter.getGroup(groupPosition);
				// The id is passed as a string, to match getseries_id() on the collection page.
				openSeries(series.serialid + "", series.name);
				return true;
			}
		});
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parentView, View v, int groupPosition,
					int childPosition, long id) {
				SeriesBean series = (SeriesBean) mAdapter.getChild(groupPosition, childPosition);
				openSeries(series.serialid + "", series.name);
				return true;
			}
		});

		findViewById(R.id.ranking).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabHostTestThree.this, OnLineOrderActivity.class);
				BookActivityGroup.group.switchActivity("OnLineOrderActivity", intent,
						R.anim.in_right_left, R.anim.out_right_left);
			}
		});

		// Sent once per creation; the list stays empty until a reply with status 0 arrives.
		HttpPostJson.getInstance().post(113, new HashMap<String, Object>(), seriesHandler);
	}

	/**
	 * Only status 0 fills the list; otherwise it stays as it was.
	 */
	private Handler seriesHandler = new HttpHandlerString(null) {
		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);
			DebugUtil.debug("所有系列 jObject:" + jObject);
			AllSeriesResultBean result = JsonParserManager.getInstance().parserAllSerResult(jObject);
			if (result.status == 0) {
				// Kept so that onResume can hand them to the adapter again.
				parent = result.parent;
				son = result.son;
				mAdapter.setValues(parent, son);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Opens the collection page of one series, under its name; "0" opens every collected butterfly.
	 */
	private void openSeries(String type, String name) {
		Intent intent = new Intent(this, AllCollectedButterfly.class);
		intent.putExtra("type", type);
		// Name is null for type "0"; the collection page then uses its own title.
		intent.putExtra("name", name);
		// All series share one tag, so at most one collection page is in the group at a time.
		BookActivityGroup.group.switchActivity("AllCollectedButterfly", intent,
				R.anim.in_right_left, R.anim.out_right_left);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Coming back after a catch: the collected marks are read again and the counts redrawn.
		if (parent != null) {
			mAdapter.setValues(parent, son);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
