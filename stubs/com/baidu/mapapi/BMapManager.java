// Stand-in for com.baidu.mapapi.BMapManager (Baidu map engine manager): there is no engine to
// run, so it only keeps the key it was given and whether it was started.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	/** Callback handed to init; this stand-in never reports anything through it. */
	public interface Listener {
	}

	private String key;
	private boolean started;

	public BMapManager(Context context) {
	}

	public boolean init(String key, Listener listener) {
		this.key = key;
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}
}
