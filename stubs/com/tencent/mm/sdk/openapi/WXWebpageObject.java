// Stand-in for com.tencent.mm.sdk.openapi.WXWebpageObject (WeChat SDK): a web page to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
