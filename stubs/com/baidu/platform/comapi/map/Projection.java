// Stand-in for com.baidu.platform.comapi.map.Projection (Baidu map SDK): maps positions to view
// pixels and back, linearly in degrees around the map centre (the view's middle pixel), with
// 256 * 2^zoom pixels for 360 degrees; north is up.
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	/** Length of one degree along the equator. */
	private static final double METERS_PER_DEGREE = 40075016.686 / 360;

	private final GeoPoint center;
	private final int centerX;
	private final int centerY;
	private final double pixelsPerDegree;

	public Projection(GeoPoint center, float zoom, int centerX, int centerY) {
		this.center = center;
		this.centerX = centerX;
		this.centerY = centerY;
		this.pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = centerX + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * pixelsPerDegree);
		out.y = centerY - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * pixelsPerDegree);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		int lat = center.getLatitudeE6() - (int) Math.round((y - centerY) / pixelsPerDegree * 1e6);
		int lng = center.getLongitudeE6() + (int) Math.round((x - centerX) / pixelsPerDegree * 1e6);
		return new GeoPoint(lat, lng);
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters / METERS_PER_DEGREE * pixelsPerDegree);
	}
}
