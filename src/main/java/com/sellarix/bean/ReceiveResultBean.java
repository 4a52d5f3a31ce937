/*
 * Reply holder for a list of received ButterflyData, null until set; status defaults to -1.
 */
package com.sellarix.bean;

import com.sellarix.d3dloader.ButterflyData;

import java.util.List;

public class ReceiveResultBean {
	public int status=-1;
	public List<ButterflyData> butterflys = null;
}
