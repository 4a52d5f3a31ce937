/*
 * A slide-out back button wrapping an inflated layout that holds one Button. A click starts an
 * exit animation that hides the button when it ends, sends an empty message with code 3 to the
 * handler passed to the constructor, and records a StatService event. Repeat clicks are ignored
 * until seeBtn shows the button again with an entry animation.
 */
package com.sellarix.map;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.sellarix.R;

public class BackButton extends RelativeLayout {
	Handler myHandler;
	Button backButton;
	Context myContext;
	/**
	 * Set on the first click and cleared only when the entry animation from seeBtn ends, so clicks
	 * in between do nothing.
	 */
	boolean isClickBtn;
	
	public BackButton(Context _context, Handler _handler) {
		super(_context);
		myContext=_context;
		myHandler = _handler;
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.back_button, this);
		backButton();
	}

	private void backButton() {
		backButton=(Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!isClickBtn){
					isClickBtn=true;
					// Clears any animation still attached, such as an unfinished entry animation,
					// before the exit animation starts.
					backButton.setAnimation(null);
					Animation back_translate = AnimationUtils.loadAnimation(myContext, R.anim.back_btn_out);
					back_translate.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							backButton.setVisibility(View.GONE);
						}
					});
					backButton.startAnimation(back_translate);
					myHandler.sendEmptyMessage(3);
					//百度统计
					StatService.onEvent(myContext, "1008", "返回");
				}
			}
		});
	}

	public void seeBtn(){
		backButton.setVisibility(View.VISIBLE);
		Animation back_translate = AnimationUtils.loadAnimation(myContext, R.anim.back_btn_in);
		backButton.startAnimation(back_translate);
		back_translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				isClickBtn=false;
			}
		});
		
	}
}
