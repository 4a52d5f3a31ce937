// Stand-in for com.baidu.mapapi.map.Overlay (Baidu map SDK): a layer that MapView draws over the
// map and offers taps to.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap at point was handled by this overlay. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
