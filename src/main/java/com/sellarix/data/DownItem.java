package com.sellarix.data;

import com.sellarix.d3dloader.CachedResource;

/**
 * One queued picture download of DownImgFile: the resource waiting for it, the url, the file name and the picture kind.
 */
public class DownItem {
	/**
	 * The item only holds a reference to the resource that waits for this download.
	 */
	private CachedResource cached;
	private String url;
	private String name;
	/**
	 * 0 until setType is called.
	 */
	private int type;

	public CachedResource getCached() {
		return cached;
	}

	public void setCached(CachedResource cached) {
		this.cached = cached;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
