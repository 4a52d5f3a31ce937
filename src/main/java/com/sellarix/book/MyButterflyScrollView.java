/*
 * Shows the user's recent butterflies, read from SqliteData.getlastbutterfly, as pages in a
 * horizontal scroller, moving one screen width per fling. onCreate only stores the intent extras,
 * and each onResume rebuilds the row with a view for the entry whose id matches bid and scrolls to
 * it. onRestart appends views for entries that appeared since and scrolls to bid. onPause and
 * onResume switch each page's butterfly visibility off and on. Calls from the group for prizes,
 * collected state and Bluetooth go to the first page, so a page must exist when they arrive.
 */
package com.sellarix.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.data.SqliteData;

import java.util.List;

public class MyButterflyScrollView extends Activity
{
	private HorizontalScrollViewEx hsvMain;
	String bid;
	LinearLayout mylayout;
	/**
	 * xPosition is the scroll offset in pixels, kept at multiples of the screen width.
	 */
	int xPosition, halfOfWidth;
	int offsetOfBottom = 0;
	int speed = 300;
	List<ButterflyData> mybutterflys;
	/**
	 * Holds the most recently created instance; each onCreate overwrites it.
	 */
	static MyButterflyScrollView self;
	String isJump = "0";
	private int receive = 0;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		System.out.println("mybutterflycorollview create------------------------------------------");
		super.onCreate(savedInstanceState);
		
		self = this;
		setContentView(R.layout.mybutterflyscroll);

		hsvMain = (HorizontalScrollViewEx) findViewById(R.id.mbfmain);
		
		hsvMain.setScrollbarFadingEnabled(true);
		hsvMain.setFadingEdgeLength(0);
		hsvMain.setFillViewport(true);
		halfOfWidth = Global.getInstance().getGlobalScreenWidth() / 2;
        xPosition = 0;
        Intent intent = this.getIntent();
        bid = intent.getStringExtra("bid");
        isJump = intent.getStringExtra("isJump");
        receive = intent.getIntExtra("isreceive", 0);
        // The scroller starts empty; onResume builds its content.
        hsvMain.removeAllViews();
	}
	
	public void showPrize()
	{
		((OneButterflyView)mylayout.getChildAt(0)).showPrize();
	}
	
	
	
	 @Override  
	    protected void onNewIntent(Intent intent) {  
	        // The new intent is also stored with setIntent, so onRestart's getIntent() read sees
	        // this bid.
	        bid = intent.getStringExtra("bid");
	        setIntent(intent);
	        Log.i("===on new intent  ======", "onnewintent 被得调研"+ intent.getStringExtra("bid"));  
	        
	        super.onNewIntent(intent);  
	    } 
	
	public void showCollected(int prize)
	{
		((OneButterflyView)mylayout.getChildAt(0)).showCollected(prize);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();

		String bid = getIntent().getStringExtra("bid");
		List<ButterflyData> temdata = SqliteData.getlastbutterfly(this);
		// Only a change in count triggers the merge; entries are then matched by butterfly id, not
		// by position.
		if(temdata.size() != mybutterflys.size())
		{
			int pageIndex = 0;
			for (ButterflyData onebt : temdata)
			{
				boolean same = false;
				for(ButterflyData twobt : mybutterflys)
				{
					// The inner loop keeps scanning after a match, so duplicate ids in the old
					// list still count as one match.
					if(onebt.getbutterfly_id().equals(twobt.getbutterfly_id()))
											same = true;
				}
				
				if(!same)
				{
					mybutterflys.add(onebt);
					OneButterflyView onebutterfly = new OneButterflyView(this, onebt, this, bid, isJump, receive);
					mylayout.addView(onebutterfly);
				}
				
				// pageIndex counts every entry of the fresh list, so with a 720-pixel screen and
				// bid at the third entry the offset is 1440.
				if (onebt.getbutterfly_id().equals(bid))
				{
					xPosition = Global.getInstance().getGlobalScreenWidth()*pageIndex;

					hsvMain.smoothScrollTo(xPosition ,0,
							speed);

				}
				pageIndex++;
			}
		}
		
		
		
	}

	@Override
	protected void onResume() {
		

		super.onResume();
		StatService.onResume(this);
		Log.i("my butter ", bid+"ss");
		System.out.println("mybutterflyscrollview onResume");
		// A new row replaces the old one each resume, and removeAllViews drops the previous row so
		// pages are not doubled.
		mylayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		mylayout.setLayoutParams(layoutParams);
		mylayout.setOrientation(LinearLayout.HORIZONTAL);
		hsvMain.removeAllViews();
		hsvMain.addView(mylayout);
		
		// This list becomes the baseline onRestart compares against to find newly added
		// butterflies.
		mybutterflys = SqliteData.getlastbutterfly(this);
		int pageIndex = 0;
		for (ButterflyData onebt : mybutterflys)
		{
			System.out.println("onebt.getbutterfly_id():"+onebt.getbutterfly_id()+"==bid:"+bid);
			
			
			// Only the entry matching bid gets a view, so pageIndex counts matches and the offset is
			// always 0 for the first match.
			if (onebt.getbutterfly_id().equals(bid))
			{
				xPosition = Global.getInstance().getGlobalScreenWidth()*pageIndex;
				hsvMain.smoothScrollTo(xPosition ,0,
						speed);
				Log.d("add", "=new OneButterflyView=========");
				OneButterflyView onebutterfly = new OneButterflyView(this, onebt, this, bid, isJump, receive);
				mylayout.addView(onebutterfly);
				pageIndex++;

			}

		}
		System.out.println("总数量："+pageIndex);
		// Visibility is restored for every page, undoing what onPause switched off.
		int count = mylayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mylayout.getChildAt(i);
			
			((OneButterflyView)v).setbutterflyvisible(true);
        	

        }
	}
	
	
	
	@Override
	protected void onStop() {
		System.out.println("stoplelelele");
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// mylayout is created in onResume, which runs before every onPause.
		int count = mylayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mylayout.getChildAt(i);
			
				((OneButterflyView)v).setbutterflyvisible(false);
        	

        }
	}


	GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener()
	{
		private final int RIGHT_DISTANCE = 100;
		private final int LEFT_DISTANCE = -100;

		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY)
		{
			float distanceX = e2.getX() - e1.getX();

			// Moves need more than 100 pixels of horizontal travel; a left swipe (negative
			// distance) goes to the next page. Offsets stop at the first and the last page.
			if (distanceX < LEFT_DISTANCE)
			{
				setXPosition(true);
			}
			else if (distanceX > RIGHT_DISTANCE)
			{
				setXPosition(false);
			}
			// Scrolling happens even when the fling was too short to move, snapping the view back
			// onto the current page.
			hsvMain.smoothScrollTo(xPosition ,0, speed);
			return true;
		}

		// The clamp keeps xPosition between the first and last page: with a 720-pixel screen and 3
		// pages the maximum is 1440, so a next from 1440 stays at 1440 and a previous from 0 stays
		// at 0.
		private void setXPosition(boolean next)
		{
			if (next)
			{
				xPosition += Global.getInstance().getGlobalScreenWidth();
			}
			else
			{
				xPosition -= Global.getInstance().getGlobalScreenWidth();
			}
			// With no pages the upper bound is negative, and Math.max still brings the offset back
			// to 0.
			xPosition = Math.max(0, Math.min(xPosition, (mylayout.getChildCount() - 1) * Global.getInstance().getGlobalScreenWidth()));

		}

		@Override
		public void onLongPress(MotionEvent e)
		{

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY)
		{
			// Returning true claims every scroll, so page changes come only from the fling
			// handling above.
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e)
		{

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return true;
		}

	});

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Children get the event first, then the gesture detector sees every event, and the event
		// is always reported as consumed.
		super.dispatchTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return true;
	}
	
	
	public void prizeScan(String code){
		((OneButterflyView)mylayout.getChildAt(0)).prizeScan(code);
	}
	
	public void prizeOk(){
		Log.d("book","2-----------------------");
		((OneButterflyView)mylayout.getChildAt(0)).prizeOk();
	}

}
