package com.garteno.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.data.AreaData;
import com.sellarix.map.BackButton;
import com.sellarix.map.ChooseButton;
import com.sellarix.map.ChooseView;
import com.sellarix.map.GetGPS;
import com.sellarix.map.MapCircleData;
import com.sellarix.map.NewsView;
import com.sellarix.map.WeiboView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The map tab on the Baidu MapView. The flipper shows the map with the news ticker (child
 * 0), the series filter (child 1) and the news lists (child 2); the choose and back buttons float
 * over it. The first location fix centres the map and asks MapCircleData for the areas around it.
 */
public class SecondA extends Activity {
	private BMapManager mBMapMan = null;
	private MapView mMapView;
	private MapController mapController;
	private WeiboView weiboView;
	private NewsView newView;
	private ChooseView chooseView;
	private ChooseButton chooseButton;
	private BackButton backButton;
	private MapCircleData mapCircleData;
	private Location currentLocation;
	// 花粉圈图层，按添加顺序存放，下标即 AreaData 的 num
	private List<Overlay[]> areaOverlays = new ArrayList<Overlay[]>();
	private List<OverlayItem> areaItems = new ArrayList<OverlayItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.getInstance().mStrKey = getString(R.string.BaiDu_KEY);
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init(Global.getInstance().mStrKey, null);
		mBMapMan.start();
		setContentView(R.layout.baidu_map_view);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mapController = mMapView.getController();
		mapController.setZoom(15f);
		// 移动地图后，请求新中心点的花粉圈
		mMapView.setOnMapMovedListener(new MapView.OnMapMovedListener() {
			public void onMapMoved(GeoPoint center) {
				String lat = String.valueOf(center.getLatitudeE6() / 1e6);
				String lng = String.valueOf(center.getLongitudeE6() / 1e6);
				Global.getInstance().setCenter(lat, lng);
				mapCircleData.getData(lat, lng, false);
			}
		});

		weiboView = new WeiboView(this, listHandler);
		((ViewGroup) findViewById(R.id.weiboLayout)).addView(weiboView);
		chooseView = new ChooseView(this, listHandler, this);
		((ViewGroup) findViewById(R.id.chooseLayout)).addView(chooseView);
		newView = new NewsView(this, listHandler, this);
		((ViewGroup) findViewById(R.id.weiboListLayout)).addView(newView);
		chooseButton = new ChooseButton(this, listHandler);
		((ViewGroup) findViewById(R.id.selectBtnLayout)).addView(chooseButton);
		backButton = new BackButton(this, listHandler);
		((ViewGroup) findViewById(R.id.backBtnLayout)).addView(backButton);

		mapCircleData = new MapCircleData(this, circleHandler, this);
		new GetGPS(locationHandler, this);//获取gps
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		newView.onResume();
		weiboView.onResume();
		chooseView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Slides the flipper to the given child: towards the right-hand pages (1 and 2) from the right,
	 * back to the map from the left. The out animation is returned so its end can be listened to.
	 */
	private Animation flipTo(int child) {
		ViewFlipper vf = (ViewFlipper) findViewById(R.id.details);
		Animation out;
		if (child == 0) {
			vf.setInAnimation(this, R.anim.in_left_right);
			out = AnimationUtils.loadAnimation(this, R.anim.out_left_right);
		} else {
			vf.setInAnimation(this, R.anim.in_right_left);
			out = AnimationUtils.loadAnimation(this, R.anim.out_right_left);
		}
		vf.setOutAnimation(out);
		vf.setDisplayedChild(child);
		return out;
	}

	/**
	 * 1 WeiboView: to the news lists; 2 NewsView: back to the map; 4 ChooseButton: to the filter,
	 * then the back button slides in; 3 BackButton: the filter is applied to the areas, back to the
	 * map, then the choose button slides in.
	 */
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				flipTo(2);
				break;
			case 2:
				flipTo(0);
				break;
			case 3:
				mapCircleData.refreshCircle(chooseView.getSelectData());
				flipTo(0).setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						chooseButton.seeBtn();
					}
				});
				break;
			case 4:
				flipTo(1).setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						backButton.seeBtn();
					}
				});
				break;
			}
		}
	};

	/**
	 * MapCircleData's areas: 1 add (circle and marker), 2 new icon, 3 hide, 4 show. Messages 2 to
	 * 4 find the area's layers by its num, the order in which the areas were added.
	 */
	private Handler circleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AreaData areaData = (AreaData) msg.obj;
			List<Overlay> overlays = mMapView.getOverlays();
			switch (msg.what) {
			case 1:
				double lat = Double.parseDouble(areaData.getLatitude());
				double lng = Double.parseDouble(areaData.getLongitude());
				Drawable marker = areaData.getIconDrawable();
				MyOverlay circle = new MyOverlay(marker, mMapView);
				circle.into(lat, lng, areaData.getRange());
				OverlayItem item = new OverlayItem(toPoint(lat, lng), areaData.getName(), null);
				CustomItemizedOverlay itemOverlay = new CustomItemizedOverlay(marker, mMapView);
				itemOverlay.addItem(item);
				areaOverlays.add(new Overlay[] { circle, itemOverlay });
				areaItems.add(item);
				overlays.add(circle);
				overlays.add(itemOverlay);
				break;
			case 2:
				areaItems.get(areaData.getNum()).setMarker(areaData.getIconDrawable());
				break;
			case 3:
				for (Overlay overlay : areaOverlays.get(areaData.getNum())) {
					overlays.remove(overlay);
				}
				break;
			case 4:
				for (Overlay overlay : areaOverlays.get(areaData.getNum())) {
					if (!overlays.contains(overlay)) {
						overlays.add(overlay);
					}
				}
				break;
			}
			mMapView.refresh();
		}
	};

	/**
	 * GetGPS's first fix (message 4): the position and the map's centre and span go to Global,
	 * the map is centred, the place is named, the areas around it are asked for and the tab
	 * activity hides its launch screen.
	 */
	private Handler locationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				currentLocation = (Location) msg.obj;
				double latNumber = currentLocation.getLatitude();
				double lonNumber = currentLocation.getLongitude();
				Global.getInstance().setLatitude(latNumber);
				Global.getInstance().setLongitude(lonNumber);
				String lat = String.valueOf(latNumber);
				String lng = String.valueOf(lonNumber);

				mapController.setCenter(toPoint(latNumber, lonNumber));
				Global.getInstance().setCenter(lat, lng);
				Projection projection = mMapView.getProjection();
				GeoPoint topLeft = projection.fromPixels(0, 0);
				GeoPoint bottomRight = projection.fromPixels(mMapView.getWidth(), mMapView.getHeight());
				Global.getInstance().setDelta((topLeft.getLatitudeE6() - bottomRight.getLatitudeE6()) / 1e6,
						(bottomRight.getLongitudeE6() - topLeft.getLongitudeE6()) / 1e6);

				Geocoder geoCoder = new Geocoder(SecondA.this, Locale.getDefault());
				try {
					List<Address> list = geoCoder.getFromLocation(latNumber, lonNumber, 1);
					StringBuilder sb = new StringBuilder();
					if (list.size() > 0) {
						Address adsLocation = list.get(0);
						for (int i = 0; i <= adsLocation.getMaxAddressLineIndex(); i++) {
							sb.append(adsLocation.getAddressLine(i)).append('\n');
						}
					}
					Global.getInstance().setCurrentLocation(sb.toString());
				} catch (IOException e) {
				}

				//请求定位，加地图花桃标点之类
				mapCircleData.getData(lat, lng, true);
				Global.getInstance().getmytabactivity().mapSunfun();
			}
		}
	};

	/** GPS and server positions are WGS-84 degrees; the map takes Baidu microdegrees. */
	private static GeoPoint toPoint(double lat, double lng) {
		return CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6)));
	}
}
