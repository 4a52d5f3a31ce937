/*
 * Lets the user edit a prepared Sohu Weibo post and send it with a picture: the text, token and
 * picture path arrive as intent extras, a background thread uploads them through TBlog, and a
 * Handler on the main thread reports the outcome and closes the screen.
 */
package com.sellarix.sohu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sellarix.R;

import t4j.OAuthVersion;
import t4j.TBlog;

/**
 * 发搜狐微博：显示要发的文字，点发送后用extras里的令牌把文字和图片发出去，然后关闭
 */
public class ShareWeiboActivity extends Activity implements View.OnClickListener {

	private static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	private static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
	private static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";

	private String mToken;
	private String mPicPath;
	private EditText mContent;
	private Button mSend;

	/**
	 * Created with the activity on the main thread, so its messages run there: 1 means the upload
	 * worked, anything else a failure, and either way the screen closes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(ShareWeiboActivity.this, R.string.sohu_share_ok, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ShareWeiboActivity.this, R.string.sohu_share_fail, Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_sohu_view);
		mToken = getIntent().getStringExtra(EXTRA_ACCESS_TOKEN);
		mPicPath = getIntent().getStringExtra(EXTRA_PIC_URI);
		mContent = (EditText) findViewById(R.id.share_content);
		mContent.setText(getIntent().getStringExtra(EXTRA_WEIBO_CONTENT));
		mSend = (Button) findViewById(R.id.share_send);
		mSend.setOnClickListener(this);
		findViewById(R.id.share_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_send:
			// Disabled so repeated taps cannot start a second upload; it stays off because the
			// activity finishes afterwards.
			mSend.setEnabled(false);
			// The text is read here on the main thread, before the worker starts, since views
			// should only be touched from the main thread.
			final String status = mContent.getText().toString();
			new Thread() {
				public void run() {
					try {
						TBlog tblog = new TBlog(OAuthVersion.V2);
						tblog.setOAuth2AccessToken(mToken);
						tblog.upload(status, mPicPath);
						mHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						System.out.println("搜狐微博发送失败" + e);
						mHandler.sendEmptyMessage(0);
					}
				}
			}.start();
			break;
		case R.id.share_back:
			finish();
			break;
		}
	}
}
