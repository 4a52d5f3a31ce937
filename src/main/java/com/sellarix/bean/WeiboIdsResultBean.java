/*
 * Holds the ids as a single String plus total_number and next_cursor counts, both starting at 0,
 * with no status field.
 */
package com.sellarix.bean;

public class WeiboIdsResultBean {
	public String ids = "";
	public int total_number = 0;
	public int next_cursor = 0;
}
