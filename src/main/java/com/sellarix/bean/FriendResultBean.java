/*
 * Reply holder for an ArrayList of WeiboFriendBean, null until set, with a status defaulting to
 * -1.
 */
package com.sellarix.bean;

import java.util.ArrayList;

public class FriendResultBean {
	public int status=-1;
	public ArrayList<WeiboFriendBean> friends=null;

}
