/*
 * Reply holder wrapping one ScanButterfyBean, null until set, with a status defaulting to -1.
 */
package com.sellarix.bean;

public class ScanButterflyResultBean {

	public int status = -1;
	public ScanButterfyBean butterfly = null; 
}
