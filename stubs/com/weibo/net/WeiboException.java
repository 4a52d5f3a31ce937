/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.WeiboException: a failed request to the Weibo
 * service (no connection, or an error reply).
 */
package com.weibo.net;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
