package com.sellarix.book;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ViewFlipper;

import com.sellarix.R;

import java.util.ArrayList;

/**
 * A tab that shows its pages one over the other: each page is a child activity started in the
 * LocalActivityManager, whose window is added to containerFlipper. stack holds the page tags in
 * the order of the flipper's children, so the top of the stack is the page on screen.
 */
public class BaseGroup extends ActivityGroup {

	/**
	 * Page tags, oldest first; index i is the flipper's child i.
	 */
	public static class PageStack {
		private ArrayList<String> tags = new ArrayList<String>();

		public String top() {
			return tags.isEmpty() ? null : tags.get(tags.size() - 1);
		}

		public void push(String tag) {
			tags.add(tag);
		}

		public String pop() {
			// Throws on an empty stack; callers check size() first.
			return tags.remove(tags.size() - 1);
		}

		public int size() {
			return tags.size();
		}

		public void clear() {
			tags.clear();
		}

		int indexOf(String tag) {
			return tags.indexOf(tag);
		}

		void remove(int index) {
			tags.remove(index);
		}
	}

	protected PageStack stack = new PageStack();
	/** The flipper of R.layout.tab_content; subclasses look it up before the first page. */
	protected ViewFlipper containerFlipper;

	/**
	 * Starts (or brings back) the page under tag and shows it on top. -1 for an animation means
	 * none. A page still on the stack is moved to the top; a page that was left off the stack
	 * (the stack was cleared) is started again with the new intent.
	 */
	public void switchActivity(String tag, Intent intent, int inAnim, int outAnim) {
		// A tag already on the stack loses its flipper child at the same index, which keeps the
		// stack and the children aligned.
		int index = stack.indexOf(tag);
		if (index >= 0) {
			containerFlipper.removeViewAt(index);
			stack.remove(index);
		} else if (getLocalActivityManager().getActivity(tag) != null) {
			// Destroyed so that startActivity creates the page again with this intent.
			getLocalActivityManager().destroyActivity(tag, true);
		}

		Window window = getLocalActivityManager().startActivity(tag, intent);
		View view = window.getDecorView();
		// addView throws for a view that still has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}

		if (inAnim == -1) {
			containerFlipper.setInAnimation(null);
		} else {
			containerFlipper.setInAnimation(this, inAnim);
		}
		if (outAnim == -1) {
			containerFlipper.setOutAnimation(null);
		} else {
			containerFlipper.setOutAnimation(this, outAnim);
		}

		containerFlipper.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The new view is the last child, which matches the stack top after the push.
		containerFlipper.setDisplayedChild(containerFlipper.getChildCount() - 1);
		stack.push(tag);
	}

	/**
	 * Closes the page on top and shows the one below, which is resumed again. The first page is
	 * never closed here.
	 */
	public void back() {
		if (stack.size() <= 1) {
			return;
		}
		String tag = stack.pop();
		containerFlipper.setInAnimation(this, R.anim.in_left_right);
		containerFlipper.setOutAnimation(this, R.anim.out_left_right);
		// After pop, size()-1 is the new top's child and size() is the old one's. Example: with 3
		// pages, child 1 is shown and child 2 removed.
		containerFlipper.setDisplayedChild(stack.size() - 1);
		containerFlipper.removeViewAt(stack.size());
		getLocalActivityManager().destroyActivity(tag, true);

		String below = stack.top();
		Activity activity = getLocalActivityManager().getActivity(below);
		if (activity != null) {
			// Starting the tag again with the intent it already has brings back the existing page,
			// so its onResume runs and can reload its data.
			getLocalActivityManager().startActivity(below, activity.getIntent());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With only one page the key is left to the activity's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && stack.size() > 1) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
