// Stand-in for com.tencent.mm.sdk.platformtools.Log (WeChat SDK logging): passes to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
