/*
 * Lazily creates one shared instance, which reads the Sohu app secret from the string resources
 * through Global on each call.
 */
package com.sellarix.sohu;

import com.sellarix.R;
import com.sellarix.application.Global;

/**
 * 搜狐微博应用配置
 */
public class ConfigUtil {

	private static ConfigUtil instance;

	public static synchronized ConfigUtil getInstance() {
		if (instance == null) {
			instance = new ConfigUtil();
		}
		return instance;
	}

	public String getAppSecret() {
		return Global.getInstance().getString(R.string.sohu_app_secret);
	}
}
