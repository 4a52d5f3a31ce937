package com.sellarix.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Receives the messages of HttpConnectionUtils on the main thread: DID_SUCCEED hands the reply to
 * succeed, DID_ERROR hands the error's text to failed. Subclasses override the two and call super.
 */
public class HttpHandlerString extends Handler {
	private static final String TAG = "HttpHandlerString";

	/**
	 * The context is the screen that sent the request; the handler itself does not need it.
	 */
	public HttpHandlerString(Context context) {
		// Bound to the main looper, so the handler can be made on any thread, even one without a
		// Looper, and still runs handleMessage on the main thread.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HttpConnectionUtils.DID_SUCCEED:
			// A DID_SUCCEED message must carry a String; any other object throws
			// ClassCastException here.
			succeed((String) msg.obj);
			break;
		case HttpConnectionUtils.DID_ERROR:
			// String.valueOf turns a null obj into "null" instead of failing.
			failed(String.valueOf(msg.obj));
			break;
		// Other message codes are ignored.
		default:
			break;
		}
	}

	protected void succeed(String jObject) {
		Log.d(TAG, "succeed: " + jObject);
	}

	protected void failed(String jObject) {
		Log.d(TAG, "failed: " + jObject);
	}
}
