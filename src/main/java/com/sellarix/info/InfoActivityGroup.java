/*
 * Hosts InfoActivity inside an ActivityGroup. It keeps itself in the static group field and
 * restarts the child with CLEAR_TOP on each resume, so the child's window becomes this group's
 * content.
 */
package com.sellarix.info;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class InfoActivityGroup extends ActivityGroup {

	public static ActivityGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;

	}
	@Override
	public void onBackPressed() {
		// Back is handled by the group first, then passed on to the current child activity.
		super.onBackPressed();
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent(this, InfoActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = group.getLocalActivityManager().startActivity("InfoActivity", intent);
		View view = w.getDecorView();
		group.setContentView(view);

	}

}
