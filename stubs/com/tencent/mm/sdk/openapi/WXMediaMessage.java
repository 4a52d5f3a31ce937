// Stand-in for com.tencent.mm.sdk.openapi.WXMediaMessage (WeChat SDK): the shared item with its
// title, description and thumbnail.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
