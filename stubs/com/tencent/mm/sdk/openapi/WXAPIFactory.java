// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat SDK). No WeChat client is installed
// on this machine, so the API it makes says so: support level 0, and nothing can be registered
// or sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.platformtools.Log;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NoClientAPI();
	}

	private static class NoClientAPI implements IWXAPI {
		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			Log.i("WXAPI", "no WeChat client installed, not sent: " + req.transaction);
			return false;
		}
	}
}
