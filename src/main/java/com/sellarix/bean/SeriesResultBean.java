/*
 * Reply holder for one ButterflySeries, null until set, with a status defaulting to -1.
 */
package com.sellarix.bean;

import com.sellarix.data.ButterflySeries;

public class SeriesResultBean {
	public int status = -1;
	public ButterflySeries butterflySeries = null;
}
