package com.sellarix.book;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView whose smooth scroll takes a given time, so the butterfly pages move one
 * screen per fling at a fixed speed.
 */
public class HorizontalScrollViewEx extends HorizontalScrollView {

	private ObjectAnimator scrollAnimator;

	public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scrolls to (x, y) over durationMs milliseconds; a new call replaces a scroll still running.
	 * scrollTo keeps the offset inside the content, as a plain scroll does.
	 */
	public void smoothScrollTo(int x, int y, int durationMs) {
		if (scrollAnimator != null) {
			// Cancelled so that two animators do not fight over the scroll offset.
			scrollAnimator.cancel();
		}
		// Only end values are given, so the animation starts from the current offset.
		scrollAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
				PropertyValuesHolder.ofInt("scrollX", x),
				PropertyValuesHolder.ofInt("scrollY", y));
		// The time is fixed whatever the distance; for example, 300 moves one screen or two in 0.3
		// s.
		scrollAnimator.setDuration(durationMs);
		scrollAnimator.start();
	}
}
