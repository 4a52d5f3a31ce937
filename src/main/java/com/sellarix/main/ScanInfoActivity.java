/*
 * Scan history page hosted inside ScanActivityGroup. On create it loads the stored scans into the
 * list. When none are stored, it offers to start scanning right away. The scan_info_back button
 * opens the scanner as a page of the group through the group's static instance. After the server
 * answers a scan, the group calls refreshData to reload the list. The delete button clears stored
 * scans, empties the list and reports a stats event.
 */
package com.sellarix.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.adapter.ScanListAdapter;
import com.sellarix.application.Global;
import com.sellarix.bean.ScanButterfyBean;
import com.sellarix.data.AccountManager;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;

public class ScanInfoActivity extends Activity implements OnClickListener{
	private ListView mListview = null;
	private ScanListAdapter mAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_info_view);
		initViews();
		initData();
	}
	private void initViews(){
		mListview = (ListView)findViewById(R.id.scan_info_list);
		mAdapter = new ScanListAdapter(this, mListview);
		mListview.setAdapter(mAdapter);
		
		
		findViewById(R.id.scan_info_back).setOnClickListener(this);
		findViewById(R.id.scan_info_del).setOnClickListener(this);
	}
	private void initLayout() {
		WindowManager windowManager = getWindowManager();  
		Display display = windowManager.getDefaultDisplay();  
		int dpHeith = display.getHeight();
		int dpWidth = display.getWidth();
		int roate  = dpHeith/800 ;
		Button top_Button = (Button) findViewById(R.id.top_Button);
		RelativeLayout.LayoutParams Re_params = (RelativeLayout.LayoutParams) top_Button.getLayoutParams();
		Re_params.height = 72 * roate;
		top_Button.setLayoutParams(Re_params);
		
		Button scan_info_back = (Button) findViewById(R.id.scan_info_back);
		RelativeLayout.LayoutParams Re_params2 = (RelativeLayout.LayoutParams) scan_info_back.getLayoutParams();
		Re_params2.height = 50 * roate;
		Re_params2.width = 106 * roate;
		Re_params2.topMargin = 11 * roate;
		scan_info_back.setLayoutParams(Re_params2);
		
		Button scan_info_del = (Button) findViewById(R.id.scan_info_del);
		RelativeLayout.LayoutParams Re_params3 = (RelativeLayout.LayoutParams) scan_info_del.getLayoutParams();
		Re_params3.height = 50 * roate;
		Re_params3.width = 106 * roate;
		Re_params3.topMargin= 11 * roate;
		scan_info_del.setLayoutParams(Re_params3);
		
	}
	/**
	 * Only called from onCreate; an empty history prompts, while a non-empty one fills the
	 * adapter.
	 */
	private void initData(){
		ArrayList<ScanButterfyBean> infoList = AccountManager.getInstance(this).getScanInfo();
		if(infoList.size() == 0){
			// The dialog is given the parent activity, the group that hosts this page, as its
			// context.
			Global.getInstance().showAlertDialog(getParent(), "提示", "您未扫描过蝴蝶，是否现在扫描？", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Global.getInstance().closeAlertDialog();
					// "Yes" closes the dialog and opens the scanner; "no" only closes it.
					scan();
				}
			}, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Global.getInstance().closeAlertDialog();
				}
			});
		}else{
			mAdapter.setValues(infoList);
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Unlike initData this never prompts, so an empty history just leaves the list empty.
	 */
	public void refreshData(){
		ArrayList<ScanButterfyBean> infoList = AccountManager.getInstance(this).getScanInfo();
		mAdapter.setValues(infoList);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Relies on ScanActivityGroup.onCreate having set the static group; the group collects the
	 * scanner's result when that page ends.
	 */
	private void scan(){
		Intent openCameraIntent = new Intent();
		openCameraIntent.setClass(this, CaptureActivity.class);
		openCameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ScanActivityGroup.group.switchActivity("CaptureActivity", 
				openCameraIntent, R.anim.in_right_left, R.anim.out_right_left);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Despite its id, this button starts a scan.
		case R.id.scan_info_back:
			scan();
			break;
		case R.id.scan_info_del:
			AccountManager.getInstance(this).deleteScanInfo();
			// Stored scans are deleted first, and then the adapter is handed null so the list
			// redraws empty.
			mAdapter.setValues(null);
			mAdapter.notifyDataSetChanged();
			StatService.onEvent(this, "1032", "扫码清空记录按钮");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are both reported to the stats service so it can time the page.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
