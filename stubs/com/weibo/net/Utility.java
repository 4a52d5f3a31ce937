/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.Utility: holds the authorization header maker
 * that Weibo.request uses for its calls.
 */
package com.weibo.net;

public class Utility {
	private static Oauth2AccessTokenHeader sAuth;

	public static void setAuthorization(Oauth2AccessTokenHeader auth) {
		sAuth = auth;
	}

	/** The Authorization header for the token, or null when none was chosen or there is no token. */
	static String authorization(AccessToken token) {
		return sAuth == null || token == null || token.getToken() == null ? null : sAuth.header(token);
	}
}
