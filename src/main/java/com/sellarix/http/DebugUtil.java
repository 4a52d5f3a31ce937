/*
 * Writes a message to the Android log at debug level, tagged "debug".
 */
package com.sellarix.http;

import android.util.Log;

public class DebugUtil {
	public static void debug(String msg) {
		Log.d("debug", msg);
	}
}
