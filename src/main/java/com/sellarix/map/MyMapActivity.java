/*
 * Hosts a WeiboView and a NewsView, each added to its own AbsoluteLayout from map_activity, and
 * switches between them through a shared Handler. Both views receive mapHandler. Message 1 slides
 * the ViewFlipper to child 2 with right-to-left animations, and message 2 slides it back to child
 * 0 with left-to-right animations. onResume forwards to both views, which onCreate must have
 * created first.
 */
package com.sellarix.map;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ViewFlipper;

import com.sellarix.R;

public class MyMapActivity extends Activity {
	private WeiboView weiboView;
	private NewsView newView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		addWeiboView();
		addNewsView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		newView.onResume();
		weiboView.onResume();
	}

	private Handler mapHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The flipper is looked up again on each message; only children 0 and 2 are shown from
			// here.
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.details);

			switch (msg.what) {
			// Sent to show the list view, child 2 of the flipper.
			case 1: {
				System.out.println("界面跳转到微博列表=====");

				// 设置视图切换的动画
				vf.setInAnimation(MyMapActivity.this, R.anim.in_right_left);
				Animation web_translate = AnimationUtils.loadAnimation(
						MyMapActivity.this, R.anim.out_right_left);
				vf.setOutAnimation(web_translate);

				vf.setDisplayedChild(2);// 显示newView
				break;
			}
			// Message 2, which NewsView's map button sends, returns to child 0.
			case 2: {
				// 设置视图切换的动画
				vf.setInAnimation(MyMapActivity.this, R.anim.in_left_right);
				Animation web_translate = AnimationUtils.loadAnimation(
						MyMapActivity.this, R.anim.out_left_right);
				vf.setOutAnimation(web_translate);

				vf.setDisplayedChild(0);
				break;
			}
			default:
				break;
			}
		}

	};

	private void addWeiboView() {
		AbsoluteLayout absoluteLayout = (AbsoluteLayout) findViewById(R.id.weiboLayout);
		weiboView = new WeiboView(this, mapHandler);
		absoluteLayout.addView(weiboView);
	}

	// 添加微博信息列表
	private void addNewsView() {
		AbsoluteLayout absoluteLayout = (AbsoluteLayout) findViewById(R.id.weiboListLayout);

		newView = new NewsView(this, mapHandler, this);
		absoluteLayout.addView(newView);
	}

}
