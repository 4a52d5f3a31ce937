/*
 * Holds one news or timeline entry as plain strings; every setter stores its value as given, and
 * pictures are kept as URLs, not images.
 */
package com.sellarix.data;

/**
 * One line of news or of a Weibo timeline: who wrote it, the text, its date and pictures.
 */
public class WeiboData {
	private String twitId;
	private String userId;
	private String name;
	private String text;
	private String date;
	/**
	 * URL of the writer's profile picture; null until set.
	 */
	private String profileImageUrl;
	/**
	 * URL of a picture attached to the entry, if one was set.
	 */
	private String twitpicImageUrl;

	public void setTwitId(String twitId) {
		this.twitId = twitId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public String getTwitpicImageUrl() {
		return twitpicImageUrl;
	}

	public void setTwitpicImageUrl(String twitpicImageUrl) {
		this.twitpicImageUrl = twitpicImageUrl;
	}
}
