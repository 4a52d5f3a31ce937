/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.WeiboParameters: the ordered request parameters
 * that Weibo.request sends.
 */
package com.weibo.net;

import java.util.ArrayList;
import java.util.List;

public class WeiboParameters {
	final List<String> keys = new ArrayList<String>();
	final List<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}
}
