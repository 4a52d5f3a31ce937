/*
 * Reply holder with a status defaulting to -1 and a list of AreaData that stays null until set.
 */
package com.sellarix.bean;

import com.sellarix.data.AreaData;

import java.util.List;

public class AreaResultBean {
	public int status = -1;
	public List<AreaData> areaList = null;

}
