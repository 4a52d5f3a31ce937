// Stand-in for com.baidu.mapapi.BMapManager (Baidu map engine manager): there is no engine to
// run, so init and start only report success and destroy releases nothing.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	/** Callback handed to init; this stand-in never reports anything through it. */
	public interface Listener {
	}

	public BMapManager(Context context) {
	}

	public boolean init(String key, Listener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	/** There is no engine to release. */
	public void destroy() {
	}
}
