/*
 * Reply holder for a list of SeriesData; status starts at -1 and the uninitialised list at null.
 */
package com.sellarix.bean;

import com.sellarix.data.SeriesData;

import java.util.List;

public class MapSeriesResultBean {
	public int status=-1;
	public List<SeriesData> series;


}
