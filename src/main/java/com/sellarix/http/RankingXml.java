/*
 * Turns a ranking XML stream into a list of RankingListData, with one entry for each closing
 * RankingData element. A daily or monthly start tag opens a fresh list and a fresh own-rank entry
 * for that section. Later ranking elements append to the list of whichever section opened last,
 * and myrank fills that section's own entry. Each RankingData end tag stores the current lists and
 * entries in the holder, adds it, and starts a new holder.
 */
package com.sellarix.http;

import android.util.Xml;

import com.sellarix.data.RankingData;
import com.sellarix.data.RankingListData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RankingXml {
	/**
	 * Attributes are read by position, so their order in the XML matters: ranking is num, name,
	 * score, and myrank is num, score.
	 */
	public  List<RankingListData> rankingXmlData(InputStream inStream) throws Exception {
		List<RankingListData> rankings = null;
		RankingListData rankingListData = null;
		RankingData dailyData = null;
		RankingData monthlyData = null;
		
		List<RankingData> dailyList = null;
		List<RankingData> monthlyList = null;
		// These two always point at the section opened most recently; ranking and myrank write
		// through them.
		List<RankingData> rankingList = null;
		RankingData rankingData = null;
		
		XmlPullParser xmlpull = Xml.newPullParser();
		xmlpull.setInput(inStream, "utf-8");
		
		int eventtype = xmlpull.getEventType();
		// Each RankingData block fills its own RankingListData; a new one is made once a block is
		// added.
		rankingListData = new RankingListData();
		while (eventtype != XmlPullParser.END_DOCUMENT) {
			switch (eventtype) {
			case XmlPullParser.START_DOCUMENT:
				// The result list is created at START_DOCUMENT, so a document with no RankingData
				// end tag returns an empty list.
				rankings = new ArrayList<RankingListData>();
				break;
			case XmlPullParser.START_TAG:
				if ("daily".equals(xmlpull.getName())) {
					dailyList = new ArrayList<RankingData>();
					rankingList = dailyList;
					dailyData = new RankingData();
					rankingData = dailyData;
				}
				if ("monthly".equals(xmlpull.getName())) {
					monthlyList = new ArrayList<RankingData>();
					rankingList = monthlyList;
					monthlyData = new RankingData();
					rankingData = monthlyData;
				}
				if ("ranking".equals(xmlpull.getName())) {
					// A ranking element that appears before any daily or monthly tag is dropped.
					if(rankingList!=null){
						RankingData ranking = new RankingData();
						ranking.setNum(xmlpull.getAttributeValue(0));
						ranking.setName(xmlpull.getAttributeValue(1));
						ranking.setScore(xmlpull.getAttributeValue(2));
						rankingList.add(ranking);
					}
				}
				if("myrank".equals(xmlpull.getName())){
					if(rankingData!=null){
						rankingData.setNum(xmlpull.getAttributeValue(0));
						rankingData.setName("me");
						rankingData.setScore(xmlpull.getAttributeValue(1));
					}
				}

				break;
			case XmlPullParser.END_TAG:
				if ("RankingData".equals(xmlpull.getName())) {
					// The section variables are not reset here, so a later block that lacks one
					// section receives the previous block's list and entry.
					rankingListData.setDailyList(dailyList);
					rankingListData.setMonthlyList(monthlyList);
					rankingListData.setMydaily(dailyData);
					rankingListData.setMymonthly(monthlyData);
					rankings.add(rankingListData);
					rankingListData = new RankingListData();
				}
				break;
			}
			eventtype = xmlpull.next();
		}
		return rankings;
	}
}
