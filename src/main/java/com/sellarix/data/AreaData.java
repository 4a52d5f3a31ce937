/*
 * Holds one map area; each setter stores its value as given with no checks, and each getter
 * returns it unchanged.
 */
package com.sellarix.data;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One butterfly area of the map: where it is, how far it reaches, the series found in it and how
 * the map shows it (its marker number, icon and whether the series filter hides it).
 */
public class AreaData {
	private String areaId;
	private String name;
	/**
	 * Latitude and longitude stay as the text they were set with; nothing here parses them.
	 */
	private String latitude;
	private String longitude;
	private String groupid;
	private int range;
	private String tag;
	/**
	 * A new area starts visible, as this field is false until set.
	 */
	private boolean isHidden;
	private int num;
	/**
	 * The Drawable is kept as given; nothing here loads or sizes it.
	 */
	private Drawable iconDrawable;
	/**
	 * The list setters keep the caller's list itself, not a copy, so later changes to that list
	 * show through getSeriesList.
	 */
	private List<SeriesData> seriesList;
	private List<String> butterflyIdList;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}

	public List<SeriesData> getSeriesList() {
		return seriesList;
	}

	public void setSeriesList(List<SeriesData> seriesList) {
		this.seriesList = seriesList;
	}

	public void setButterflyIdList(List<String> butterflyIdList) {
		this.butterflyIdList = butterflyIdList;
	}
}
