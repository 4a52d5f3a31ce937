package com.sellarix.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.sellarix.R;
import com.sellarix.book.BaseGroup;
import com.sellarix.http.DebugUtil;

public class ScanActivityGroup extends BaseGroup {
	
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
	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
		stack.clear();
		containerFlipper.removeAllViews();
		super.onPause();
	}
	@Override
	protected  void onResume() {
		super.onResume();
		DebugUtil.debug("===onResume ScanActivityGroup====");
		if(isfirst){
			isfirst = false;
		}else{
			fillViews();
		}
	}
}
