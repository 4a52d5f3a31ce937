/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.AccessToken: the signed-in user's token and the
 * app secret paired with it, with its expiry.
 */
package com.weibo.net;

public class AccessToken {
	private final String mToken;
	private final String mSecret;
	private long mExpiresAt;

	public AccessToken(String token, String secret) {
		mToken = token;
		mSecret = secret;
	}

	/** expires_in is in seconds from now, as the sign-in bundle gives it; empty or "0" means no expiry. */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null && !expiresIn.equals("") && !expiresIn.equals("0")) {
			mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public String getToken() {
		return mToken;
	}

	public String getSecret() {
		return mSecret;
	}
}
