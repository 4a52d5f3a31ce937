/*
 * Holds an activity ranking reply: status defaulting to -1, the ranking list and the caller's own
 * entry.
 */
package com.sellarix.bean;

import com.sellarix.data.RankingData;

import java.util.List;

public class ActivityResultBean {
	
	public int status=-1;
	
	public List<RankingData> actList;

	public RankingData myact;

}
