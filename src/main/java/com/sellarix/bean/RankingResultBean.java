/*
 * Holds a ranking reply: a public status defaulting to -1, daily and monthly ranking lists, the
 * caller's own daily and monthly entries, and a butterfly list. Only status is a public field; the
 * other five are private and reached through plain getters and setters that store and return the
 * given reference as is, and all five start null until a setter is called.
 */
package com.sellarix.bean;

import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.data.RankingData;

import java.util.List;

public class RankingResultBean {
	public int status=-1;
	private List<RankingData> dailyList;
	private List<RankingData> monthlyList;
	private List<ButterflyData> butterflyList;
	private RankingData mydaily;
	private RankingData mymonthly;

	
	
	public List<RankingData> getDailyList() {
		return dailyList;
	}

	public void setDailyList(List<RankingData> dailyList) {
		this.dailyList = dailyList;
	}

	public List<RankingData> getMonthlyList() {
		return monthlyList;
	}

	public void setMonthlyList(List<RankingData> monthlyList) {
		this.monthlyList = monthlyList;
	}

	public RankingData getMydaily() {
		return mydaily;
	}

	public void setMydaily(RankingData mydaily) {
		this.mydaily = mydaily;
	}

	public RankingData getMymonthly() {
		return mymonthly;
	}

	public void setMymonthly(RankingData mymonthly) {
		this.mymonthly = mymonthly;
	}

	public List<ButterflyData> getButterflyList() {
		return butterflyList;
	}

	public void setButterflyList(List<ButterflyData> butterflyList) {
		this.butterflyList = butterflyList;
	}

}
