/*
 * Hosts the book tab's pages as a stack of embedded activities shown in a ViewFlipper, and
 * publishes itself in the static group field so child pages can navigate and receive results. On
 * creation, and on later resumes, it reads the pending butterfly id from Global. With an id set it
 * pushes TabHostTestThree, AllCollectedButterfly and, unless the id is "0", MyButterflyScrollView,
 * then clears the id; with none it shows only TabHostTestThree. Global's isshow flag decides
 * whether a pause empties the stack and whether the next resume rebuilds it. onActivityResult
 * routes scan and Bluetooth results to the child page registered under a fixed tag.
 */
package com.sellarix.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.http.DebugUtil;

public class BookActivityGroup extends BaseGroup {
	public static BookActivityGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Log.d("main","BookActivityGroup---------------------");
		setContentView(R.layout.tab_content);
		
		// Assigned before any page is switched in, so pages started below can already reach the
		// group through this field.
		group = this;
		String bid = Global.getInstance().getpbutterflyid();
		System.out.println("===bid:"+bid);
		if(bid != null && !bid.equals(""))
		{
			gotoabutterfly();
		}
		else
			fillViews();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		DebugUtil.debug("onBackPressed-----------------------------------------");
	}

	public Activity getCurActivity() {
		// stack.top() is the tag of the page on top; the tag is the one given to switchActivity.
		return getLocalActivityManager().getActivity(stack.top());
	}

	public Activity getActivityByTag(String tag) {
		return getLocalActivityManager().getActivity(tag);
	}

	private void fillViews() {
		containerFlipper = (ViewFlipper) findViewById(R.tab.content);
		Intent intent = new Intent(this, TabHostTestThree.class);
		switchActivity("TabHostTestThree", intent, -1, -1);

	}
	
	public void gotoabutterfly() {
		String bid = Global.getInstance().getpbutterflyid();
		containerFlipper = (ViewFlipper) findViewById(R.tab.content);

		Intent intent = new Intent(this, TabHostTestThree.class);
		switchActivity("TabHostTestThree", intent, -1, -1);

		Intent intent1 = new Intent(this, AllCollectedButterfly.class);
		intent1.putExtra("type", Global.getInstance().catchButtflySeriesId);
		intent1.putExtra("jump", true);
		switchActivity("AllCollectedButterfly", intent1, -1, -1);

		// An id of "0" stops at the collection page; any other id also opens that butterfly's own
		// page on top.
		if (!bid.equals("0")) {
			Intent intent2 = new Intent(this, MyButterflyScrollView.class);
			intent2.putExtra("bid", bid);
			intent2.putExtra("isJump", "1");
			// A gift just received (MainTabActivity's poll) flies in on its page. It was not caught
			// here, and the poll names no series for it, so no series completion is checked.
			if (Global.getInstance().receiveButterfly != null && Global.getInstance().receiveButterfly.size() > 0) {
				// A received gift overrides the jump flag, and clearing receiveButterfly keeps the
				// next jump from treating it as received again.
				intent2.putExtra("isreceive", 1);
				intent2.putExtra("isJump", "0");
				Global.getInstance().receiveButterfly = null;
			}
			switchActivity("MyButterflyScrollView", intent2, -1, -1);
		}

		System.out.println("====清空11111=====");
		// Clearing the id makes later resumes show the plain page instead of jumping again.
		Global.getInstance().setpbutterflyid("");
		
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on the group go straight to the child activity currently shown.
		return getLocalActivityManager().getCurrentActivity().onTouchEvent(
				event);
	}
	/**
	 * Skips the rebuild on the first onResume, which follows onCreate where the pages were just
	 * built.
	 */
	boolean isfirst = true;
	@Override
	public void onRestart() {
		super.onRestart();
		
		
		// With isshow unset, onPause has emptied the stack, so the start page is pushed again
		// here.
		if(!Global.getInstance().getisshow())
		{
			Global.getInstance().getpbutterflyid();
			fillViews();		
		}
	}

	@Override
	protected void onPause() {
		
		Log.d("book","onPause--------------------------1");
		StatService.onPause(this);
		// With isshow set the pages survive the pause; otherwise the stack and the flipper's views
		// are emptied so the next resume builds them afresh.
		if(Global.getInstance().getisshow())
		{
			super.onPause();
		}
		else
		{
			Log.d("book","onPause--------------------------2");
			stack.clear();
			containerFlipper.removeAllViews();
			super.onPause();
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		StatService.onResume(this);
		Log.d("book","onResume--------------------------1");
		System.out.println("===onResume BookActivityGroup====");
		
			// When isshow is set this resume only resets the flag and leaves the pages as they
			// were.
			if(Global.getInstance().getisshow())
			Global.getInstance().setisshow(false);
			else
			{
				if(isfirst)
					isfirst = false;
				else
				{
					Log.d("book","onResume--------------------------2");
					String bid = Global.getInstance().getpbutterflyid();
					if(bid != null && !bid.equals(""))
					{
						Log.d("book","onResume--------------------------3");
						// For example, a stack of three pages loses its top view and entry here,
						// leaving two, and back() is then called because more than one page
						// remains.
						if(stack.size() > 2)
						{
							containerFlipper.removeViewAt(stack.size()-1);
							stack.pop();
						}
						
						if(stack.size() > 1)
							back();
						gotoabutterfly();
					}
					else
					{
						Log.d("book","onResume--------------------------4");
						// The flipper is looked up again because this branch does not go through
						// fillViews or gotoabutterfly, which otherwise set it.
						containerFlipper = (ViewFlipper) findViewById(R.tab.content);
						
						bid = Global.getInstance().getpbutterflyid();
						System.out.println("===onResume34555555555555553===="+bid);
						if(bid != null && !bid.equals(""))
						{
							Intent intent1 = new Intent(this, AllCollectedButterfly.class);
							// Unlike gotoabutterfly, this path passes series "0" and no jump flag,
							// and opens the butterfly page with isJump "0".
							intent1.putExtra("type", "0");
							switchActivity("AllCollectedButterfly", intent1, -1, -1);

							Intent intent2 = new Intent(this, MyButterflyScrollView.class);
							intent2.putExtra("bid", bid);
							intent2.putExtra("isJump", "0");
							switchActivity("MyButterflyScrollView", intent2, -1, -1);
							Global.getInstance().setpbutterflyid("");
						}
						else
						{
							Intent intent = new Intent(this, TabHostTestThree.class);
							switchActivity("TabHostTestThree", intent, -1, -1);
						}
					}
			}
			
			

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes for prize scans started from the butterfly, collection and series pages
		switch (requestCode) {
		// The Bluetooth button lives on the first page of the butterfly scroller, which has to be
		// registered as "MyButterflyScrollView".
		case 1:
			// The device chosen in DeviceListActivity, for the Bluetooth button of the butterfly page
			MyButterflyScrollView page = (MyButterflyScrollView)getLocalActivityManager().getActivity("MyButterflyScrollView");
			((OneButterflyView)page.mylayout.getChildAt(0)).bluetoothButton.handleActivityResult(requestCode, resultCode, data);
			break;
		case 1001:
			// Only result code 1 carries a scanned code in the "code" extra; other result codes
			// are ignored.
			if (resultCode == 1) {
				String code = data.getStringExtra("code");
				((MyButterflyScrollView)getLocalActivityManager().getActivity("MyButterflyScrollView")).prizeScan(code);
			}
			break;
		case 1002:
			if (resultCode == 1) {
				String code = data.getStringExtra("code");
				((AllCollectedButterfly)getLocalActivityManager().getActivity("AllCollectedButterfly")).prizeScan(code);
			}
			break;

		case 1003:
			if (resultCode == 1) {
				String code = data.getStringExtra("code");
				((SeriesAboutActivity)getLocalActivityManager().getActivity("SeriesAboutActivity")).prizeScan(code);
			}
			break;
		case 1004:
			// Unlike the scan cases, 1004 calls prizeOk whatever the result code is.
			Log.d("book","1-----------------------resultCode = "+resultCode);
			((MyButterflyScrollView)getLocalActivityManager().getActivity("MyButterflyScrollView")).prizeOk();
			break;
			
		}
	}

}
