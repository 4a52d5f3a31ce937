// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (WeChat SDK): the handle through which the app
// talks to the WeChat client.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** API level of the installed WeChat client, 0 when none is installed. */
	int getWXAppSupportAPI();

	boolean registerApp(String appId);

	/** Returns true when the request was handed to WeChat. */
	boolean sendReq(SendMessageToWX.Req req);
}
