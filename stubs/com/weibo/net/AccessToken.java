/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.AccessToken: the signed-in user's token and the
 * app secret paired with it.
 */
package com.weibo.net;

public class AccessToken {
	private final String mToken;
	private final String mSecret;

	public AccessToken(String token, String secret) {
		mToken = token;
		mSecret = secret;
	}

	/** expires_in is in seconds from now, as the sign-in bundle gives it; this stand-in keeps no expiry. */
	public void setExpiresIn(String expiresIn) {
	}

	public String getToken() {
		return mToken;
	}

	public String getSecret() {
		return mSecret;
	}
}
