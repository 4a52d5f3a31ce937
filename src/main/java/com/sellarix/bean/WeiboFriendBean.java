/*
 * Holds one friend entry; uid is an int starting at 0 and every other field is a String starting
 * empty.
 */
package com.sellarix.bean;

public class WeiboFriendBean {
	public String nickname = "";
	public String shareid = "";
	public int uid = 0;
	public String name = "";
	public String image = "";
	public String text = "";
}
