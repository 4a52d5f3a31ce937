/*
 * Holds one scanned butterfly entry; the ids and the scan time are Strings, not numbers, all
 * starting empty.
 */
package com.sellarix.bean;

public class ScanButterfyBean {
	public String butterfly_id = "";
	public String butterfly_pic = "";
	public String butterfly_name = "";
	public String series_id = "";
	public String scan_time = "";
}
