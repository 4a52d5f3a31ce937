/*
 * Reply with a status defaulting to -1 and the prize number kept as a String rather than a number.
 */
package com.sellarix.bean;

public class PrizeResultBean {
	public int status = -1;
	public String prizenum = "";
}
