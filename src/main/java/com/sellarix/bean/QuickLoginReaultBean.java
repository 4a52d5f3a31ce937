/*
 * Login reply whose status starts at -1, uid at 0, and tokenid and nickname as empty Strings.
 */
package com.sellarix.bean;

public class QuickLoginReaultBean {
	public int status = -1;
	public int uid = 0;
	public String tokenid = "";
	public String nickname = "";
}
