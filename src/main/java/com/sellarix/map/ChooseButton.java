/*
 * A slide-out choose button wrapping an inflated layout that holds one Button. A click starts an
 * exit animation that hides the button when it ends, sends an empty message with code 4 to the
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

public class ChooseButton extends RelativeLayout {
	Handler myHandler;
	Button chooseButton;
	Context myContext;
	/**
	 * Set on the first click and cleared only when the entry animation from seeBtn ends, so clicks
	 * in between do nothing.
	 */
	boolean isClickBtn;
	
	public ChooseButton(Context _context, Handler _handler) {
		super(_context);
		myContext=_context;
		myHandler = _handler;
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.choose_button, this);
		chooseButton();
	}

	private void chooseButton() {
		chooseButton=(Button) findViewById(R.id.choose_btn);
		chooseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!isClickBtn){
					isClickBtn=true;
					// Clears any animation still attached, such as an unfinished entry animation,
					// before the exit animation starts.
					chooseButton.setAnimation(null);
					Animation ch_translate = AnimationUtils.loadAnimation(myContext, R.anim.ch_btn_out);
					ch_translate.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							chooseButton.setVisibility(View.GONE);
						}
					});
					chooseButton.startAnimation(ch_translate);
					myHandler.sendEmptyMessage(4);
					//百度统计
					StatService.onEvent(myContext, "1007", "选择");
				}
			}
		});
	}

	public void seeBtn(){
		chooseButton.setVisibility(View.VISIBLE);
		Animation ch_translate = AnimationUtils.loadAnimation(myContext, R.anim.ch_btn_in);
		chooseButton.startAnimation(ch_translate);
		// The listener is attached just after startAnimation, which still works because the end
		// callback fires later, once the animation finishes.
		ch_translate.setAnimationListener(new Animation.AnimationListener() {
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
