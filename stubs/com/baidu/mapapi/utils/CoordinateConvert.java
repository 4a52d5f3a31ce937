// Stand-in for com.baidu.mapapi.utils.CoordinateConvert (Baidu map SDK). This stand-in map has a
// single coordinate system (plain WGS-84 degrees), so a converted point is returned unchanged.
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordinateConvert {
	public static GeoPoint fromWgs84ToBaidu(GeoPoint point) {
		return point;
	}
}
