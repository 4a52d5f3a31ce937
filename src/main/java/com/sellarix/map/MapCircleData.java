/*
 * Fetches map areas around a point and turns each one into a marker message for the handler passed
 * to the constructor. getData posts request 106. The matching handler stores the returned areas
 * and calls drawableCircle, which adds only unseen areas to areaDataListAll, gives each a flower
 * icon, and sends code 1, starting an icon download when an area has exactly one series.
 * refreshCircle later applies a series selection to every known area through filterAnnotation,
 * which sends codes 2, 3 and 4. Icons are downloaded by an AsyncTask into the iButterfly folder
 * and reported with code 2.
 */
package com.sellarix.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.AreaResultBean;
import com.sellarix.data.AreaData;
import com.sellarix.data.SeriesData;
import com.sellarix.http.AreaPostHttp;
import com.sellarix.http.ContactService;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;
import com.sellarix.http.MD5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapCircleData {
	private File cache;
	private Handler myHandler;
	/**
	 * Comma-separated ids of every area already drawn. It is sent back as area_ids with each
	 * request and also stored in Global.
	 */
	private String drawableIdStr = "";
	/**
	 * Handles the response for a position request. On status 0 it stores the list and draws it,
	 * also handing the list to Global; failures are only logged.
	 */
	private  Handler positionHandler = new HttpHandlerString(null) {
		@Override
		protected void succeed(String jObject) {
			Log.d("handler", " get area ServerNotice ====jObject:"+jObject);
			AreaResultBean result = JsonParserManager.getInstance().parserAreaResult(jObject);
			Log.i("蝴蝶数量====", result.areaList+"c");
			if(result.status == 0) {
				try {
					areaDataList = result.areaList;
					drawableCircle(true);
				} catch (Exception e) {
					Log.d("handler", "cuow" + e.toString());
				}
			}
			super.succeed(jObject);
		}

		@Override
		protected void failed(String jObject) {
			Log.d("handler", " get area ServerNotice ==failed==jObject:"+jObject);
			super.failed(jObject);
		}
	};
	/**
	 * Same as positionHandler, but draws without storing the list in Global.
	 */
	private  Handler movedHandler = new HttpHandlerString(null) {
		@Override
		protected void succeed(String jObject) {
			Log.d("handler", " get area ServerNotice ====jObject:"+jObject);
			AreaResultBean result = JsonParserManager.getInstance().parserAreaResult(jObject);
			if(result.status == 0) {
				try {
					areaDataList = result.areaList;
					drawableCircle(false);
				} catch (Exception e) {
					Log.d("handler", "cuow" + e.toString());
				}
			}
			super.succeed(jObject);
		}

		@Override
		protected void failed(String jObject) {
			Log.d("handler", " get area ServerNotice ==failed==jObject:"+jObject);
			super.failed(jObject);
		}
	};
	private AreaPostHttp areaPostHttp = new AreaPostHttp();
	/**
	 * Holds only the areas from the latest response, while areaDataListAll keeps every distinct
	 * area seen.
	 */
	private List<AreaData> areaDataList = null;
	private Handler dataHandler = new HttpHandlerString(null) {
		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);
			System.out.println("===圆===jObject：" + jObject);
			InputStream is = new ByteArrayInputStream(jObject.getBytes());
			try {
				areaDataList = areaPostHttp.areaXmlData(is);
			} catch (Exception e) {
				System.out.println("cuow" + e.toString());
			}
		}
	};
	/**
	 * Series picked in the last refreshCircle call with a non-null list; it starts empty, so
	 * filtering before any selection hides every area that has series.
	 */
	private List<SeriesData> drawCircleId = new ArrayList<SeriesData>();
	private List<AreaData> areaDataListAll = new ArrayList<AreaData>();
	
	public MapCircleData(Context context, Handler _listHandler, Activity _mapActivity) {
		System.out.println("========MapCircleData new========");
		myHandler = _listHandler;
		cache = new File(Environment.getExternalStorageDirectory(), "iButterfly");
		if (!cache.exists()) {
			System.out.println("创建文件夹");
			cache.mkdir();
		}
	}

	/**
	 * Both coordinates go out as the strings given. The isPosition flag only chooses which handler
	 * receives the reply.
	 */
	public void getData(String _lat, String _lng, boolean isPosition) {
		System.out.println("事件 run _lat:" + _lat + "  _lng:" + _lng);
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("center_lon", _lng);
		data.put("center_lat", _lat);
		data.put("area_ids", drawableIdStr);
		data.put("delta_lat", ""+Global.getInstance().getDelta_lat());
		data.put("delta_lon", ""+Global.getInstance().getDelta_lon());
		data.put("devide", "1");
		data.put("test_use", "1");
		if(isPosition) {
			HttpPostJson.getInstance().post(106, data, positionHandler);
		} else {
			HttpPostJson.getInstance().post(106, data, movedHandler);
		}
		Log.d("location", "post locaton--------");
	}

	/**
	 * Each new area's num is set to its index in areaDataListAll, which refreshCircle later passes
	 * back as _num. Areas whose id is already known are skipped, so a repeated response sends no
	 * new messages.
	 */
	private void drawableCircle(boolean isPosition) {
		if (areaDataList != null) {
			int size = areaDataList.size();
			Log.d("mapcircle", "areaDataList size = " + size);
			AreaData[] array = areaDataList.toArray(new AreaData[size]);
			if(isPosition) {
				Global.getInstance().setAreaDataList(areaDataList);
			}
			for (int i = 0; i < size; i++) {
				AreaData loc_areaData = array[i];
				
				Boolean is_presence = false;
				int size2 = areaDataListAll.size();
				AreaData[] array2 = areaDataListAll
						.toArray(new AreaData[size2]);
				// A linear scan by area id; it keeps running after a match, but a single match is
				// enough to skip the area.
				for (int j = 0; j < size2; j++) {
					AreaData loc_areaData2 = array2[j];
					if (loc_areaData2.getAreaId().equals(
							loc_areaData.getAreaId())) {
						is_presence = true;
					}
				}
				if (!is_presence) {
					areaDataListAll.add(loc_areaData);
					loc_areaData.setNum(areaDataListAll.size() - 1);

					List<SeriesData> loc_SeriesList = loc_areaData
							.getSeriesList();
					String loc_imgName = "";
					Drawable loc_imgDrawable = null;
					loc_imgDrawable = Global.getInstance().getResources().getDrawable(R.drawable.map_flower);
					loc_areaData.setIconDrawable(loc_imgDrawable);
					System.out.println("loc_imgName===:" + loc_imgName);
					Message message = new Message();
					message.what = 1;
					message.obj = loc_areaData;
					myHandler.sendMessage(message);

					if (loc_SeriesList.size() == 1) {
						SeriesData[] loc_seriesArr = loc_SeriesList
								.toArray(new SeriesData[loc_SeriesList.size()]);
						SeriesData loc_SeriesData = loc_seriesArr[0];
						asyncloadImage(loc_areaData, loc_SeriesData.getIcon());
					}

					// For example, areas 12 then 15 turn an empty string into "12" and then
					// "12,15".
					if (drawableIdStr.length() == 0) {
						drawableIdStr += loc_areaData.getAreaId();
					} else {
						drawableIdStr += "," + loc_areaData.getAreaId();
					}

				}
				

			}
			// Runs even when every area was a duplicate, rewriting Global with the unchanged id
			// string.
			Global.getInstance().setAreaIds(drawableIdStr);
		}
		Log.d("mapcircle", "areaDataListAll size = " + areaDataListAll.size());
	}

	// 刷新地图标注
	public void refreshCircle(List<SeriesData> contacts) {
		// A null list keeps the previous selection and only re-filters. A series counts as
		// selected only when getSelsectNum() returns 1.
		List<SeriesData> loc_drawCircleId = new ArrayList<SeriesData>();
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				SeriesData contact = contacts.get(i);
				if (contact.getSelsectNum() == 1) {
					loc_drawCircleId.add(contact);
				}
			}
			drawCircleId = loc_drawCircleId;
		}

		int size2 = areaDataListAll.size();
		AreaData[] array2 = areaDataListAll.toArray(new AreaData[size2]);
		for (int j = 0; j < size2; j++) {
			AreaData loc_areaData2 = array2[j];
			
			filterAnnotation(loc_areaData2, j);
		}
	}

	/**
	 * Keeps the series of _areaData whose id matches a selected one. If the area has series and
	 * none match, it is hidden. Exactly one match with an icon path starts a download, which
	 * reports code 2 later. One match without an icon, or several matches, set the flower icon and
	 * send code 2 at once. For example, with series A and B and only B selected with an icon, a
	 * download starts and code 4 is sent.
	 */
	private void filterAnnotation(AreaData _areaData, int _num) {
		List<SeriesData> loc_seriesDataArr = new ArrayList<SeriesData>();

		List<SeriesData> loc_list = _areaData.getSeriesList();
		int size_num = loc_list.size();
		System.out.println("长度：" + size_num);
		SeriesData[] loc_seriesArr = loc_list.toArray(new SeriesData[size_num]);

		for (int i = 0; i < size_num; i++) {
			SeriesData loc_SeriesData = loc_seriesArr[i];

			Boolean flg = false;
			int id_size = drawCircleId.size();
			SeriesData[] idArray = drawCircleId
					.toArray(new SeriesData[id_size]);
			for (int j = 0; j < id_size; j++) {
				if (loc_SeriesData.getId().equals(idArray[j].getId())) {
					System.out.println("id:" + loc_SeriesData.getId());
					flg = true;
				}
			}
			if (flg) {
				loc_seriesDataArr.add(loc_SeriesData);
			}
		}
		System.out.println("=========长度：" + loc_seriesDataArr.size());
		
		// An area with no series at all is never hidden and always ends with code 4.
		_areaData.setIsHidden(false);
		if (size_num > 0) {
			
			Drawable loc_imgDrawable = null;
			loc_imgDrawable = Global.getInstance().getResources().getDrawable(R.drawable.map_flower);
			if (loc_seriesDataArr.size() == 0) {
				_areaData.setIsHidden(true);
			} else if (loc_seriesDataArr.size() == 1) {
				SeriesData loc_SeriesData = loc_seriesDataArr
						.toArray(new SeriesData[1])[0];
				if (loc_SeriesData.getIcon().length() > 0){
					_areaData.setNum(_num);
					asyncloadImage(_areaData, loc_SeriesData.getIcon());
				} else {
					_areaData.setIconDrawable(loc_imgDrawable);
					_areaData.setNum(_num);
					Message message = new Message();
					message.what = 2;
					message.obj = _areaData;
					myHandler.sendMessage(message);
				}
			} else {
				_areaData.setIconDrawable(loc_imgDrawable);
				_areaData.setNum(_num);
				Message message = new Message();
				message.what = 2;
				message.obj = _areaData;
				myHandler.sendMessage(message);
			}
		}
		// Every call ends with exactly one visibility message: code 3 when the area is hidden, 4
		// otherwise.
		Boolean isHidden = _areaData.getIsHidden();
		if(isHidden){
			_areaData.setNum(_num);
			Message message = new Message();
			message.what = 3;
			message.obj = _areaData;
			myHandler.sendMessage(message);
		}else{
			_areaData.setNum(_num);
			Message message = new Message();
			message.what = 4;
			message.obj = _areaData;
			myHandler.sendMessage(message);
		}
	}

	/**
	 * Returns null when opening or reading the URL throws an IOException, or when the stream
	 * cannot be decoded.
	 */
	private Drawable loadImageFromNetwork(String imageUrl) {
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(new URL(imageUrl).openStream(), "image.png");
		} catch (IOException e) {
			Log.d("test", e.getMessage());
		}
		if (drawable == null) {
			Log.d("test", "null drawable");
		} else {
			Log.d("test", "not null drawable");
		}
		return drawable;
	}

	/**
	 * Starts a separate AsyncImageTask, with its own ContactService, for each icon.
	 */
	private void asyncloadImage(AreaData _areaData, String path) {
		ContactService service = new ContactService();
		AsyncImageTask task = new AsyncImageTask(service, _areaData, path);
		task.execute(path);
	}

	private final class AsyncImageTask extends AsyncTask<String, Integer, Uri> {
		private ContactService service;
		private AreaData loc_areaData;
		private String loc_path;

		public AsyncImageTask(ContactService service, AreaData _areaData,
				String _path) {
			this.service = service;
			loc_areaData = _areaData;
			loc_path = _path;
		}

		@Override
		protected Uri doInBackground(String... params) {
			Uri imageURI;
			try {
				imageURI = service.getImageURI(params[0], cache, Global.getInstance().picURL);
			} catch (Exception e) {
				e.printStackTrace();
				imageURI = null;
			}
			return imageURI;
		}

		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			if (result != null) {
				// Loads the file named by the MD5 of the icon path in the cache folder, not the
				// returned Uri. A code 2 message follows only when the Uri is non-null and that
				// file decodes.
				Drawable loc_drawable = Drawable.createFromPath(cache + "/" + MD5.getMD5(loc_path));
				System.out.println("===路径===" + cache + "/" + MD5.getMD5(loc_path));
				if (loc_drawable != null) {
					loc_areaData.setIconDrawable(loc_drawable);
					Message message = new Message();
					message.what = 2;
					message.obj = loc_areaData;

					myHandler.sendMessage(message);
				}
			}
		}
	}
}
