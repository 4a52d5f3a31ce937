/*
 * Describes one series: hide, parentid, serialid and bNum are ints starting at 0, while name and
 * icon_file start as empty Strings.
 */
package com.sellarix.bean;

public class SeriesBean {
	public int hide = 0;
	public String icon_file = "";
	public String name = "";
	public int parentid = 0;
	public int serialid = 0;
	public int bNum = 0;
	public boolean isCollected = false;// 默认为false
}
