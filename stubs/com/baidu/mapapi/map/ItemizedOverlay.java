// Stand-in for com.baidu.mapapi.map.ItemizedOverlay (Baidu map SDK): keeps OverlayItems and draws
// each one's marker (or the default marker) centred on its projected point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	/** Side used for markers without an intrinsic size (e.g. shape drawables). */
	private static final int DEFAULT_MARKER_SIZE = 20;

	private final Drawable defaultMarker;
	private final List<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(T item) {
		items.add(item);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		for (T item : items) {
			Drawable marker = markerOf(item);
			if (marker != null) {
				marker.setBounds(boundsOf(item, marker, projection));
				marker.draw(canvas);
			}
		}
	}

	/** A tap is handled when it falls on an item's marker. */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		for (T item : items) {
			Drawable marker = markerOf(item);
			if (marker != null && boundsOf(item, marker, projection).contains(tap.x, tap.y)) {
				return true;
			}
		}
		return false;
	}

	private Drawable markerOf(T item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	private Rect boundsOf(T item, Drawable marker, Projection projection) {
		Point p = projection.toPixels(item.getPoint(), null);
		int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : DEFAULT_MARKER_SIZE;
		int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : DEFAULT_MARKER_SIZE;
		return new Rect(p.x - w / 2, p.y - h / 2, p.x - w / 2 + w, p.y - h / 2 + h);
	}
}
