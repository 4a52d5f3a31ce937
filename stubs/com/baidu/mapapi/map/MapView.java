// Stand-in for com.baidu.mapapi.map.MapView (Baidu map SDK): a plain View with no map tiles. It
// keeps its overlays, centre and zoom, draws the overlays, pans when dragged and offers a tap to
// the overlays (topmost first).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	/** Told when the user has dragged the map to a new centre. */
	public interface OnMapMovedListener {
		void onMapMoved(GeoPoint center);
	}

	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12f;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private OnMapMovedListener mapMovedListener;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** This stand-in has no zoom buttons to show. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public Projection getProjection() {
		return new Projection(center, zoom, getWidth() / 2, getHeight() / 2);
	}

	public void refresh() {
		invalidate();
	}

	/** This stand-in holds no map engine resources to release. */
	public void destroy() {
	}

	public void setOnMapMovedListener(OnMapMovedListener listener) {
		mapMovedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int dx = Math.round(event.getX() - lastX);
			int dy = Math.round(event.getY() - lastY);
			if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				return true;
			}
			dragging = true;
			// The point under the finger stays under it: the centre moves against the drag.
			center = getProjection().fromPixels(getWidth() / 2 - dx, getHeight() / 2 - dy);
			lastX += dx;
			lastY += dy;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (mapMovedListener != null) {
					mapMovedListener.onMapMoved(center);
				}
			} else {
				GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(point, this)) {
						break;
					}
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
