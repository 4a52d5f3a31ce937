/*
 * Plain reply with a status defaulting to -1 and a message defaulting to an empty String.
 */
package com.sellarix.bean;

public class NormalResultBean {
	public int status=-1;
	public String msg="";
}
