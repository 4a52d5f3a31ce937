package com.sellarix.book;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.PrizeResultBean;
import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.data.AccountManager;
import com.sellarix.data.ButterflySeries;
import com.sellarix.data.SeriesManager;
import com.sellarix.data.SqliteData;
import com.sellarix.http.DebugUtil;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The collected butterflies of one series ("type" is its id, "0" means every series), read from
 * the local database on each resume. Choosing one opens its butterfly page. "jump" marks a page
 * opened right after a catch: the list then starts at the butterfly just caught. A series whose
 * prize is claimed by scanning a code gets a prize button; the scan returns through the group
 * (request 1002) to prizeScan.
 */
public class AllCollectedButterfly extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * "0" means every series; any other value is matched against each butterfly's getseries_id().
	 */
	private String type = "0";
	/**
	 * Set only for a "jump" page and cleared after the first resume, so later resumes keep the
	 * user's scroll position.
	 */
	private String caughtId = null;
	private ListView mListView;
	private Button prizeBtn;
	/**
	 * Stays null on the "all" page, which keeps the prize button hidden.
	 */
	private ButterflySeries series = null;
	/**
	 * Replaced on every resume; the adapter reads this field on each call, so it follows the new
	 * list.
	 */
	private List<ButterflyData> butterflys = new ArrayList<ButterflyData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allcollectedbutterfly);

		Intent intent = getIntent();
		// After a Bluetooth exchange no series may have been caught yet; the page then shows all.
		if (intent.getStringExtra("type") != null) {
			type = intent.getStringExtra("type");
		}
		// The caught butterfly's id is still pending in Global while the group opens this page.
		if (intent.getBooleanExtra("jump", false)) {
			caughtId = Global.getInstance().getpbutterflyid();
		}

		TextView title = (TextView) findViewById(R.id.onetitlelabel);
		if (type.equals("0")) {
			title.setText("所有收藏");
		} else {
			// The series list names the series; a page opened on a catch reads the series stored then.
			String name = intent.getStringExtra("name");
			title.setText(name != null ? name : SeriesManager.getButterflySeries(this, type).getName());
			// The butterfly pages read the prize settings of the series from Global.
			series = AccountManager.getInstance(this).getSeriesDetail(type);
			Global.getInstance().setbSeries(series);
		}

		findViewById(R.id.backbutton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BookActivityGroup.group.back();
			}
		});

		prizeBtn = (Button) findViewById(R.id.series_prize_btn);
		prizeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.getInstance().setisshow(true);
				Intent openCameraIntent = new Intent(AllCollectedButterfly.this, CaptureActivity.class);
				// The prize type travels to the scanner; it is 6 or 10 whenever this button is
				// visible.
				openCameraIntent.putExtra("flag", series.getPrizetype());
				// Started from the group so that the group receives request 1002.
				BookActivityGroup.group.startActivityForResult(openCameraIntent, 1002);
			}
		});

		mListView = (ListView) findViewById(R.id.butterflych);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Rebuilt on each resume so that a butterfly caught or received since then shows up.
		butterflys = new ArrayList<ButterflyData>();
		for (ButterflyData bdata : SqliteData.getlastbutterfly(this)) {
			if (type.equals("0") || type.equals(bdata.getseries_id())) {
				butterflys.add(bdata);
			}
		}
		// The adapter must see the new rows before setSelection, or the index may be past the old
		// count.
		mAdapter.notifyDataSetChanged();
		if (caughtId != null) {
			for (int i = 0; i < butterflys.size(); i++) {
				if (butterflys.get(i).getbutterfly_id().equals(caughtId)) {
					// There is no break, so if the id occurs more than once the last match is
					// selected.
					mListView.setSelection(i);
				}
			}
			// Cleared so that only the first resume jumps to the caught butterfly.
			caughtId = null;
		}

		// Prize types 6 and 10 are claimed with a scanned code, once the whole series is held and
		// while the prize is not yet claimed.
		boolean canPrize = series != null && series.getIfPrize() == 1
				&& (series.getPrizetype() == 6 || series.getPrizetype() == 10)
				&& series.getButterflies().size() > 0
				&& butterflys.size() >= series.getButterflies().size()
				&& !AccountManager.getInstance(this).ifPrizeSeries(type);
		prizeBtn.setVisibility(canPrize ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are indexed by position in butterflys, because the adapter reads the same list.
		ButterflyData bdata = butterflys.get(position);
		// Set per butterfly, since on the "all" page each row can belong to a different series.
		Global.getInstance().setbSeries(
				AccountManager.getInstance(this).getSeriesDetail(bdata.getseries_id()));
		Intent intent = new Intent(this, MyButterflyScrollView.class);
		intent.putExtra("bid", bdata.getbutterfly_id());
		intent.putExtra("isJump", "0");
		intent.putExtra("isreceive", 0);
		BookActivityGroup.group.switchActivity("MyButterflyScrollView", intent,
				R.anim.in_right_left, R.anim.out_right_left);
	}

	/**
	 * One row per butterfly: its name and how many are held.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return butterflys.size();
		}

		@Override
		public Object getItem(int position) {
			return butterflys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row is a plain TextView built below, so a recycled view can be cast directly.
			TextView text = (TextView) convertView;
			if (text == null) {
				text = new TextView(AllCollectedButterfly.this);
				// 14 dp in pixels: for example 28 px at a density of 2.0.
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
						getResources().getDisplayMetrics());
				text.setPadding(pad, pad, pad, pad);
				// The size is in sp.
				text.setTextSize(18);
				text.setTextColor(Color.BLACK);
			}
			ButterflyData bdata = butterflys.get(position);
			// As on its page, a single butterfly whose coupon is used counts as none.
			int count = bdata.getcount() == 1 && bdata.getused_coupon() ? 0 : bdata.getcount();
			text.setText(bdata.getname() + "  ×" + count);
			return text;
		}
	};

	/**
	 * Called by the group with the scanned text, which is sent as the series' prize password
	 * (request 109).
	 */
	public void prizeScan(String code) {
		DebugUtil.debug("scan code = " + code);
		// The group (the parent activity) is passed as the dialog's window, not this child page.
		Global.getInstance().showProgressDialog(getParent());
		HashMap<String, Object> info = new HashMap<String, Object>();
		// The series id is sent as "serialsid".
		info.put("serialsid", type);
		info.put("passwd", code);
		HttpPostJson.getInstance().post(109, info, prizeHandler);
	}

	private Handler prizeHandler = new HttpHandlerString(null) {
		@Override
		protected void failed(String jObject) {
			Global.getInstance().closeProgressDialog();
			super.failed(jObject);
		}

		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);
			Global.getInstance().closeProgressDialog();
			PrizeResultBean result = JsonParserManager.getInstance().parserPrizeResult(jObject);
			String msg;
			if (result.status == 0) {
				// Marked as claimed locally, so that ifPrizeSeries keeps the button hidden on
				// later resumes.
				AccountManager.getInstance(AllCollectedButterfly.this).prizeSeries(type);
				prizeBtn.setVisibility(View.GONE);
				msg = "奖品编号:" + result.prizenum;
			} else if (result.status == -102 || result.status == -108 || result.status == -112) {
				msg = "密码错误！";
			} else {
				msg = "兑奖失败！";
			}
			Global.getInstance().showAlertDialog(getParent(), result.status == 0 ? "恭喜" : "提示",
					msg, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Global.getInstance().closeAlertDialog();
						}
					}, null);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Handed to the group, which closes this page and shows the one below.
			BookActivityGroup.group.onKeyDown(keyCode, event);
			// The key is consumed, so this page does not also finish itself.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
