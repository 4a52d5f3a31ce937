/*
 * Shows one coordinate on a map inside a window 70% of the screen high. onCreate reads a JSON
 * string from the "data" intent extra, and parserJson copies its non-null fields into a CoordBean.
 * initViews then starts the map manager, converts the WGS84 latitude and longitude into the map's
 * own coordinate system, centers the map there at zoom 15 and places one marker on that point. The
 * manager and map view made in initViews are destroyed in onDestroy. Both the back key and the
 * back button finish the activity.
 */
package com.sellarix.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.CoordBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话框activity
 *
 */
public class MapDialogActivity extends Activity implements View.OnClickListener {
    private BMapManager mBMapMan = null;
    private MapView mMapView;
    private MapController mapController;
    private MyLocationOverlay mLocationOverlay = null;
    private CoordBean coord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once the content has been installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_layout);
        
        String coord_str = getIntent().getStringExtra("data");
        // Parsing must finish before initViews, which reads coords_lat and coords_lng to center the
        // map.
        parserJson(coord_str);
        
        initViews();

		// The window is resized after its content is set. Height is the stored screen height times
		// 0.7, truncated to int (1280 * 0.7 = 896); width is the full screen width.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = (int)(Global.getInstance().getGlobalScreenHeight()*0.7);
		params.width = Global.getInstance().getGlobalScreenWidth();
		getWindow().setAttributes(params);
    }
    
    private void initViews() {
    	findViewById(R.id.my_map_back).setOnClickListener(this);
    	
        // The manager is initialised with the global key and started before the MapView is looked
        // up and configured; onDestroy releases the view and then the manager.
        mBMapMan = new BMapManager(getApplication());
		mBMapMan.init(Global.getInstance().mStrKey, null);
        mBMapMan.start();        
        mMapView = (MapView)findViewById(R.id.my_map_view);
                
        mMapView.setVisibility(View.VISIBLE);
        mMapView.setBuiltInZoomControls(true);
        
        // The coordinate strings are parsed as decimal degrees and scaled to the integer
        // microdegrees GeoPoint uses, so 31.5 becomes 31500000. The point is then shifted from
        // WGS84 into the map's coordinate system so the marker lines up with the map tiles.
        GeoPoint baiduCenPoint = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int)(Double.parseDouble(coord.coords_lat) * 1e6), (int)(Double.parseDouble(coord.coords_lng) * 1e6)));

        mapController = mMapView.getController();
        mapController.setCenter(baiduCenPoint);
        mapController.setZoom(15f);

        
        // The same drawable is the item's own marker and the overlay's default marker.
        Drawable marker = getResources().getDrawable(R.drawable.map_dot);

        OverlayItem overlayItem = new OverlayItem(baiduCenPoint, null, null);
        overlayItem.setMarker(marker);
        ItemizedOverlay myOverlay = new ItemizedOverlay(marker , mMapView);
        myOverlay.addItem(overlayItem);
        mMapView.getOverlays().add(myOverlay);
        // refresh redraws the map so the newly added overlay becomes visible.
        mMapView.refresh();
    }

    /**
     * jsonString转化为CoordBean
     * @param coord_str
     */
    private void parserJson(String coord_str) {
    	
    	// The bean is created before parsing, so coord is non-null even when the JSON is
    	// malformed. In that case its fields keep whatever values CoordBean starts with.
    	coord = new CoordBean();
		try {
			 JSONObject jo = new JSONObject(coord_str);
			 // A key is copied only when it is present and not JSON null. Android's getString
			 // converts non-string values to text, so a numeric latitude also arrives as a string.
			 if(!jo.isNull("coords_scale")) {
				 coord.coords_scale = jo.getString("coords_scale");
			 }
			 if(!jo.isNull("coords_frontid")) {
				 coord.coords_frontid = jo.getString("coords_frontid");
			 }
			 if(!jo.isNull("coords_id")) {
				 coord.coords_id = jo.getString("coords_id");
			 }
			 if(!jo.isNull("coords_lat")) {
				 coord.coords_lat = jo.getString("coords_lat");
			 }
			 if(!jo.isNull("coords_nextid")) {
				 coord.coords_nextid = jo.getString("coords_nextid");
			 }
			 if(!jo.isNull("coords_seria")) {
				 coord.coords_seria = jo.getString("coords_seria");
			 }
			 if(!jo.isNull("coords_title")) {
				 coord.coords_title = jo.getString("coords_title");
			 }
			 if(!jo.isNull("coords_lng")) {
				 coord.coords_lng = jo.getString("coords_lng");
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and closes the dialog; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.destroy();
        mBMapMan.destroy();
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		// Statistics pause and resume are paired with the activity lifecycle so page time is
		// recorded.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.my_map_back:
			finish();
			break;
		default:
			break;
		}
	}

}
