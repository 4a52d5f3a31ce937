/*
 * Reply holder for a single ButterflyData, null until set, with a status that defaults to -1.
 */
package com.sellarix.bean;

import com.sellarix.d3dloader.ButterflyData;

public class ButterflyDetailResultBean {
	public int status = -1;
	public  ButterflyData butterfly=null;

}
