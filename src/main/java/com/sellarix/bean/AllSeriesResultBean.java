/*
 * Holds series as a parent list plus child lists keyed by an Integer; status defaults to -1.
 */
package com.sellarix.bean;

import java.util.HashMap;
import java.util.List;

public class AllSeriesResultBean {
	public int status = -1;
	public List<SeriesBean> parent = null;
	public HashMap<Integer, List<SeriesBean>> son = null;
}
