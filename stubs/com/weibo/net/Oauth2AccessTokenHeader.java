/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.Oauth2AccessTokenHeader: builds the OAuth 2
 * "Authorization" header for a token, once Utility.setAuthorization has chosen it.
 */
package com.weibo.net;

public class Oauth2AccessTokenHeader {
	String header(AccessToken token) {
		return "OAuth2 " + token.getToken();
	}
}
