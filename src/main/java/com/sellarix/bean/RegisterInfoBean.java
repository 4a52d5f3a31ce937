/*
 * Holds status (default -1) and uid (default 0) as ints, and every other account field as a String
 * that starts empty.
 */
package com.sellarix.bean;

/**
 * 和注册相关的bean
 * 
 * 
 */
public class RegisterInfoBean {
	public int status = -1;
	public String msg = "";
	public int uid = 0;
	public String tokenid = "";
	public String username = "";
	public String pwd = "";
	public String nickName = "";
	public String sex = "";
	public String age = "";
	public String job = "";
}
