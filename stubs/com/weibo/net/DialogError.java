/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.DialogError: an error in the sign-in dialog,
 * handed to WeiboDialogListener.onError.
 */
package com.weibo.net;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;
}
