package com.sellarix.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.sellarix.R;
import com.sellarix.bean.ScanButterflyResultBean;
import com.sellarix.book.BaseGroup;
import com.sellarix.data.AccountManager;
import com.sellarix.http.DebugUtil;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Tab group that holds the scan history page and, on request, the scanner page. It is rebuilt on
 * every resume after the first.
 */
public class ScanActivityGroup extends BaseGroup {
	
	 /**
	  * Set in onCreate to the newest instance. ScanInfoActivity.scan() switches pages through it.
	  */
	 public static ScanActivityGroup group;
	 boolean isfirst = true;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
    	  Log.d("main", "ScanActivityGroup---------------------");
		  setContentView(R.layout.tab_content);
		  group = this;
		  fillViews();
	 }
	 @Override
	 public void onBackPressed() {
		  super.onBackPressed();
	 }
	 public Activity getCurActivity(){
		  return group.getCurrentActivity();
	 }
	 private void fillViews(){
		  containerFlipper = (ViewFlipper) findViewById(R.tab.content);
		  final Intent intent = new Intent(this, ScanInfoActivity.class);
		  switchActivity("ScanInfoActivity", intent, -1, -1);
	 }
	/**
	 * The scanner page (CaptureActivity) ends itself once it has read a code. Android hands a page
	 * that ends to its group instead of returning its result, so the group takes the result off
	 * the page here (resultCode 1 and the extra "code", as BookActivityGroup's scans return) and
	 * asks the server about the code (request 105); the tab stays open. A page that ends without a
	 * code (none found, or BACK) goes at once and the history shows again.
	 */
	@Override
	public void finishFromChild(Activity child) {
		// Any exception, such as a missing field, is only printed; neither a post nor back()
		// follows, and the child stays shown.
		try {
			Field resultCode = Activity.class.getDeclaredField("mResultCode");
			Field resultData = Activity.class.getDeclaredField("mResultData");
			resultCode.setAccessible(true);
			resultData.setAccessible(true);
			if (resultCode.getInt(child) == 1) {
				HashMap<String, Object> info = new HashMap<String, Object>();
				info.put("code", ((Intent) resultData.get(child)).getStringExtra("code"));
				HttpPostJson.getInstance().post(105, info, scanHandler);
			} else {
				back();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A code the server knows (status 0) names a butterfly, which goes into the scan history; then
	 * the scanner page goes and the history list is read again.
	 */
	private Handler scanHandler = new HttpHandlerString(null) {
		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);
			ScanButterflyResultBean result = JsonParserManager.getInstance().parserScanResult(jObject);
			if (result.status == 0) {
				// A status other than 0 stores nothing, but the scanner still goes and the list is
				// still reread.
				AccountManager.getInstance(ScanActivityGroup.this).insertScan(result.butterfly);
			}
			// back() must come first so the current activity is ScanInfoActivity again before the
			// cast below.
			back();
			((ScanInfoActivity) getCurActivity()).refreshData();
		}
	};
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the child activity currently shown.
		return getLocalActivityManager().getCurrentActivity()
		.onTouchEvent(event);
	}
	@Override
	public void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onPause() {
		DebugUtil.debug("===onPause ScanActivityGroup====");
		// The stack and views are dropped on every pause, so onResume has to build them again.
		stack.clear();
		containerFlipper.removeAllViews();
		super.onPause();
	}
	@Override
	protected  void onResume() {
		super.onResume();
		DebugUtil.debug("===onResume ScanActivityGroup====");
		// The first resume follows onCreate, which already called fillViews; skipping it keeps a
		// second history page from being added.
		if(isfirst){
			isfirst = false;
		}else{
			fillViews();
		}
	}
}
