/*
 * A Baidu map overlay whose items are OverlayItem markers; the constructor hands the default
 * marker drawable and the MapView straight to ItemizedOverlay, and it adds no drawing or tap
 * handling of its own.
 */
package com.garteno.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

import java.util.ArrayList;

public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();	
	private Activity context;
    private View mPopView = null;
    private  MapView mMapView = null;
	public CustomItemizedOverlay(Drawable drawable, MapView mapView) {
		super(drawable, mapView);
		
	}
   
}
