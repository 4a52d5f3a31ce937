/*
 * Reply holder for a list of WeiboData entries, null until set, with a status defaulting to -1.
 */
package com.sellarix.bean;

import com.sellarix.data.WeiboData;

import java.util.List;

public class SystemInfoBean {
	public int status = -1;
	public List<WeiboData> infoList = null;
}
