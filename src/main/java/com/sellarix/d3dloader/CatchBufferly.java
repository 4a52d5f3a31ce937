/*
 * Runs a camera-based butterfly catching screen: a camera preview sits under a translucent GL
 * scene, and a GL camera steered by filtered accelerometer tilt and orientation heading looks into
 * it, with a cursor overlay on top. On each resume it posts the device location to the server
 * (request 106), joins the returned area group ids into a comma list and passes it to the GL view
 * to load butterflies. A shake, sampled from raw accelerometer changes, catches the locked-on
 * butterfly into a full-net overlay or, if the overlay is already shown, makes it fly away. The
 * collect button posts request 108, then on success stores the butterfly locally and fetches its
 * series (request 115) to update series counts. The sensor callback, shake handler and lifecycle
 * methods share fullnetmode and zdnum.
 */
package com.sellarix.d3dloader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.AreaResultBean;
import com.sellarix.bean.NormalResultBean;
import com.sellarix.bean.SeriesResultBean;
import com.sellarix.data.AccountManager;
import com.sellarix.data.AreaData;
import com.sellarix.data.ButterflySeries;
import com.sellarix.data.SeriesManager;
import com.sellarix.data.SqliteData;
import com.sellarix.http.DebugUtil;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;
import com.sellarix.http.SeriesDataParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CatchBufferly extends Activity implements OnePageButterfly.normalmodeCallInterface{

	/**
	 * Low-pass filtered gravity estimate, updated on every accelerometer event.
	 */
	float acx=0,acy=0,acz=0;	//加速度的当前重力分量
	/**
	 * Raw reading minus the filtered gravity, i.e. the motion part of each axis.
	 */
	float acdx=0,acdy=0,acdz=0; //加速度的当前动力分量
	
	/**
	 * Weight of the newest sample in the filter: starting from acx=0, a reading of 9.8 moves acx
	 * to 0.98 after one event.
	 */
	private static final float kFilteringFactor = 0.1f;

	private SensorManager sensorManager;  //声明一个SensorManager来获取系统的传感器
	
	
    private static final int ELEMENT_COUNT = 1;
    private static final float BLANK = -999;
	private float[] samplingX = new float[ELEMENT_COUNT];
    private float[] samplingY = new float[ELEMENT_COUNT];
    private float[] samplingZ = new float[ELEMENT_COUNT];
    
    /**
     * Heading in degrees from the orientation sensor, used as the y rotation of the GL camera.
     */
    float headingdir = 0.0f;


    Sensor sensor,mSensor;	//声明一个传感器对象

	int mywith,myheight;
	float density;
	CatchViewController glSurfaceView;	//显示对象
	ButterflySeries butterflySeries;	//蝴蝶列表
	
	CameraSurfaceView myCameraSurfaceView;
    Camera camera;

	AbsoluteLayout layout;
	CursorView curser;
	
	/**
	 * Flipped on every touch release and sent to the tab activity's hidebutton while the overlay
	 * is not shown.
	 */
	boolean kaiguan=false;
	
	TextView text;
	OnePageButterfly butterfly;
	ButterflyData bttdata;
	ImageView netimg;
	Button bt2;
	/**
	 * True while the caught-butterfly overlay is visible; shownetbuffer uses it to choose between
	 * catching and flying away.
	 */
	boolean fullnetmode=false;
	
	/**
	 * Counts throttled shake samples since the last shake action; a shake only acts once it
	 * exceeds 30, and it is set to -100 after a catch or fly-away, so 131 more samples must pass
	 * first.
	 */
	int zdnum=0;
	/**
	 * Lets the first onResume skip work that onCreate has already done.
	 */
	boolean isfirst=true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("main", "CatchBufferly---------------------");
		DisplayMetrics dm = getResources().getDisplayMetrics();

		mywith = dm.widthPixels;
        myheight = dm.heightPixels;
        density=dm.density;
		
		setContentView(R.layout.catchbutterfly); // XML layout

		layout=(AbsoluteLayout) findViewById(R.id.mylayout);
		
		
		//layout the singlebutterflyview
		ButterflyData data= new ButterflyData();
		data.texture_file="ah1kZXZ-YW5kYy1pYnV0dGVyeWZseS1zZXJ2ZXIwMXIQCxIJRmlsZU1vZGVsGMMCDA";
		butterfly=new OnePageButterfly(this);
		butterfly.setonebutterfly(data);
		   butterfly.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
	       butterfly.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	       butterfly.setRenderer(butterfly);
	       // Square view 1.5 screen widths wide, shifted left by a quarter width so it is
	       // centered: for width 1080 it is 1620 px at x=-270.
	       layout.addView(butterfly,new AbsoluteLayout.LayoutParams(mywith * 3 / 2,
	        		mywith * 3 / 2, -mywith/4, 0));
	       // Drawn above every other surface, but hidden until a catch.
	       butterfly.setZOrderOnTop(true);
	       butterfly.setcallback(this);
	       butterfly.setVisibility(View.GONE);
		

		myCameraSurfaceView = new CameraSurfaceView(this);
        layout.addView(myCameraSurfaceView);
        // Not a media overlay, so the camera preview stays beneath the GL scene.
        myCameraSurfaceView.setZOrderMediaOverlay(false);

        // loc_idstrString is still empty here; the real id list arrives later through reloadurl.
        glSurfaceView = new CatchViewController(this,loc_idstrString);
        // Kept so the accelerometer callback can rotate the GL camera directly.
        camera=glSurfaceView.camera;
        
       
         glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
         glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
         glSurfaceView.setRenderer(glSurfaceView);
         AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(  
        		 mywith,  
        		 myheight,  
                 0,  
                 0);  

         glSurfaceView.setLayoutParams(lp);          
         layout.addView(glSurfaceView);
         // Placed as a media overlay so the translucent scene is drawn over the camera preview.
         glSurfaceView.setZOrderMediaOverlay(true);
 
         
         Resources res = this.getResources();  
    	 Bitmap bitmap4 = BitmapFactory.decodeResource(res, R.drawable.catch_net);  
    	 BitmapDrawable bmp4 = new BitmapDrawable(bitmap4);  
    	 netimg= new ImageView(this);
    	 netimg.setImageDrawable(bmp4);
    	 netimg.setScaleType(ScaleType.FIT_XY);
         // Net image is 600 dp tall and starts 30 dp above the top edge.
         layout.addView(netimg,new AbsoluteLayout.LayoutParams(mywith  ,(int)(600* density), 0, (int)(-30* density)));
         netimg.setVisibility(View.GONE);
         
         text= new TextView(this);
         text.setTextColor(Color.BLACK);
         text.setTextSize(20);
        text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
          text.setGravity(Gravity.CENTER);
         text.setVisibility(View.GONE);
         layout.addView(text,new AbsoluteLayout.LayoutParams(mywith, (int)(72* density), 0, myheight *7/12));
     	 //保存按钮
         bt2 = new Button(this);
         bt2.setBackgroundResource(R.drawable.ui_button_collect);
         bt2.setClickable(false);
         bt2.setVisibility(View.GONE);
    	bt2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Disables itself first so a second tap cannot post the collect request twice.
				bt2.setClickable(false);

				 Date dt=new Date(System.currentTimeMillis());
				bttdata.setcatch_date(dt);
				bttdata.setcatch_place(Global.getInstance().getCurrentLocation());
				System.out.println("===发送统计====");
				HashMap<String, Object> data= new HashMap<String, Object>();
				data.put("butterflyid", bttdata.getbutterfly_id());
				// Request 108 with the butterfly id; the reply goes to butterflyHandler, which
				// does the local save.
				HttpPostJson.getInstance().post(108, data, butterflyHandler);

				
				Global.getInstance().getmysound().playlocalsound("addcollection.caf");
				StatService.onEvent(CatchBufferly.this, "1030", "收藏按钮");
			}
		});
		// Button is 235 x 50 dp, centered horizontally at three quarters of the height: at density
		// 2 and width 1080 it is 470 px wide at x=305.
		layout.addView(bt2, new AbsoluteLayout.LayoutParams((int)(235* density), (int)(50* density), (int)((mywith-235* density)/2), myheight*3/4));

		WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
		int dpHeith=display.getHeight();
		int dpWith=display.getWidth();
		
		curser = new CursorView(this, dpWith, dpHeith);
		layout.addView(curser);
		
		// The GL view shares the cursor so it can set its lock-on state.
		glSurfaceView.myCurser=curser;

		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);  	//初始化传感器信息
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);	//加速度
		mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);  	//方向传感
		sensorManager.registerListener(sl,sensor, SensorManager.SENSOR_DELAY_GAME);		//注册监听器
		sensorManager.registerListener(mListener, mSensor,SensorManager.SENSOR_DELAY_GAME)  ;

	}

	
	

	
	
		
	/**
	 * Stores the raw orientation heading; the accelerometer listener reads it when it sets the
	 * camera rotation.
	 */
	private final SensorEventListener mListener = new SensorEventListener() {  
        @Override  
        public void onSensorChanged(SensorEvent event) 
        {
        	headingdir=event.values[0];
	}  
		@Override  		
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{ 		
		}
    
    };	
    
    //摇一摇
    public interface OnShakeListener {
    	void onShake();
    }

    OnShakeListener ShakeListener;
    void onShake(){
    }
    
	/**
	 * Minimum milliseconds between shake samples.
	 */
	static final int UPDATE_INTERVAL = 50; 
	private int position;

	SensorEventListener sl = new SensorEventListener(){
		
		public void onSensorChanged(SensorEvent e) {
			
			if(position == 0){
				position = 0;
			}else{
				position++;
			} 
			float x = e.values[SensorManager.DATA_X];  //xyz的当前加速度（包含重力加速度）
			float y = e.values[SensorManager.DATA_Y];
			float z = e.values[SensorManager.DATA_Z];
			// Each axis keeps 90 percent of the old estimate and takes 10 percent of the new
			// reading.
			acx = (float) (acx * (1.0 - kFilteringFactor) + x * kFilteringFactor);
			acy = (float) (acy * (1.0 - kFilteringFactor) + y * kFilteringFactor);
			acz = (float) (acz * (1.0 - kFilteringFactor) + z * kFilteringFactor);
			headingdir = (float) (headingdir * (1.0 - kFilteringFactor) + headingdir * kFilteringFactor);
			acdx=x-acx;  //得到xyz的动力加速度
			acdy=y-acy;
			acdz=z-acz;
			
			// Pitch from the y-z gravity components, which works out to atan2(acy, acz) in degrees
			// plus 90: lying flat face up (acy=0, acz=9.8) gives 90, held upright (acy=9.8, acz=0)
			// gives 180.
			float ax=-(float) ((-Math.atan2(acy, acz) / Math.PI * 180.0) - 90);
			float ay=headingdir;
			// Roll from the x-y gravity components: upright (acy=9.8, acx=0) gives 90+90=180.
			float az=(float) ((Math.atan2(acy, acx) / Math.PI * 180.0) + 90);
			if(camera!=null){
				// A new rotation vector is built on every event, and the field of view is reset to
				// 50 each time.
				camera.rotation=new Vector3D(ax,ay,az);

				camera.fieldOfView= 50;
			}

			
			long currentTime = System.currentTimeMillis();
			// Shake detection runs at most once per 50 ms, comparing raw readings against those of
			// the previous sample.
			if (currentTime - mLastUpdateTime >= UPDATE_INTERVAL) {
				mLastUpdateTime = currentTime;
				float deltaX = x - mLastX;
				float deltaY = y - mLastY;
				float deltaZ = z - mLastZ;
				mLastX = x;
				mLastY = y;
				mLastZ = z;
				
				// Length of the change vector between samples: a change of (6,6,3) gives exactly
				// 9, which does not exceed the threshold of 9, so no shake.
				float delta = FloatMath.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
				zdnum++;
				if (delta > shakeThreshold &&zdnum>30) {
					DebugUtil.debug("catch ---delta = "+delta+"   shakeThreshold = "+shakeThreshold+"   zdnum = "+zdnum);
					zdnum=0;
					// Errors in the shake handling are caught so they do not escape the sensor
					// callback.
					try {
						shownetbuffer();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}

			}
			
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	};
	/**
	 * A shake needs a change in the acceleration vector larger than this between two samples.
	 */
	public int shakeThreshold = 9;
    long mLastUpdateTime;
    float mLastX;
    float mLastY;
    float mLastZ;

	/**
	 * Acts only on a shake: it catches when the cursor is locked on a target, otherwise it
	 * releases an already shown butterfly; a shake with no lock and no overlay does nothing.
	 */
	public void shownetbuffer() {
		System.out.println("摇晃手机");
		if(curser.isLockon&&glSurfaceView.targetButterfly!=null){
			Log.d("catch", "shake catch------------------------");
			// Holds off further shakes for at least 131 samples.
			zdnum=-100;
			 bttdata=glSurfaceView.targetButterfly.getdata();
	
				Global.getInstance().getmysound().playlocalsound("catch.caf");
				fullnetmode=true;
				 butterfly.setonebutterfly(bttdata);
			        butterfly.setVisibility(View.VISIBLE);
					netimg.setVisibility(View.VISIBLE);
					bt2.setVisibility(View.VISIBLE);
					bt2.setClickable(true);
					 text.setVisibility(View.VISIBLE);
					 text.setText("你抓到了"+bttdata.name+"!");
					 curser.showfullnet();
					 // Hides the tab buttons while the overlay covers the screen.
					 Global.getInstance().getmytabactivity().hidebutton(true);
	}else{

		if(fullnetmode){
			Log.d("catch", "shake fly------------------------");
			zdnum=-100;
		butterfly.flyaway();
		
		}
	
	}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press of Back ends the whole process; repeats and other keys get the default
		// handling.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
			return super.onKeyDown(keyCode, event);
		}
		else {
			System.exit(0);
			return true;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a touch release toggles the tab buttons; the event is always passed on so child
		// views still receive it.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			kaiguan=!kaiguan;
			if(!fullnetmode)
			Global.getInstance().getmytabactivity().hidebutton(kaiguan);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}


	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Location is posted on every resume, so the butterfly list follows the device.
		getiButterflyId();
		if(isfirst){
			isfirst=false;
		}else{
			// Later resumes undo onPause: clear the overlay flag, register the listeners again and
			// rebuild the camera preview at index 0 so it sits behind the GL views.
			fullnetmode=false;
			Log.d("catchbuffer", "loc_idstrString : "+loc_idstrString);
			/*
			 * 注册传感器
			 * */
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			sensorManager.registerListener(sl, sensor, SensorManager.SENSOR_DELAY_GAME);		//注册监听器
			sensorManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME)  ;
				
			/*
			 * 刷新摄像机
			 * */
			myCameraSurfaceView = new CameraSurfaceView(this);
			layout.addView(myCameraSurfaceView,0);
			myCameraSurfaceView.setZOrderMediaOverlay(false);
		}
	
		
	}
	/**
	 * Comma-separated group ids from the last area response; empty until one arrives.
	 */
	private String loc_idstrString="";
	private void getiButterflyId(){
		HashMap<String, Object> data= new HashMap<String, Object>();
		// Uses the device position when known, otherwise the stored center values as they are.
		if(Global.getInstance().getLongitude()==null){
			data.put("center_lon", Global.getInstance().getCenter_lon());
		}else{
			data.put("center_lon", ""+Global.getInstance().getLongitude());
		}
		if(Global.getInstance().getLatitude()==null){
			data.put("center_lat", Global.getInstance().getCenter_lat());
		}else{
			data.put("center_lat", ""+Global.getInstance().getLatitude());	
		}
		data.put("area_ids", "");
		data.put("delta_lat", ""+Global.getInstance().getDelta_lat());
		data.put("delta_lon", ""+Global.getInstance().getDelta_lon());
		data.put("devide", "1");
		//测试数据
		data.put("test_use", "2");
		
		Log.i("获取蝴蝶数组=====", "获取=====");
	
		// Request 106; the area list comes back in handler.
		HttpPostJson.getInstance().post(106, data, handler);
	}
	
	
	
	private Handler handler = new HttpHandlerString(null){
		@Override
		protected void succeed(String jObject) {

			Log.d("handler", " get area ServerNotice ====jObject:"+jObject);
			
			AreaResultBean  result= JsonParserManager.getInstance().parserAreaResult(jObject);
	
			// Only status 0 updates the ids; other replies are just logged by the base handler.
			if(result.status==0){
				
				try {
					String idString="";
					List<AreaData> loc_areaDatas=result.areaList;
					if (loc_areaDatas!=null) 
					{
						Log.d("catch", "loc_areaDatas size = "+ loc_areaDatas.size());
						List<String> idStrList = new ArrayList<String>();
						for (AreaData data : loc_areaDatas) 
						{
							String id = data.getGroupid();
							Log.i("蝴蝶ids=====", id + "xxx");
							// Empty group ids are dropped; an exception here is caught below and
							// leaves loc_idstrString unchanged.
							if (!id.equals("")) 
							{
								idStrList.add(id);
							}				
						}
						if (idStrList != null)
						{
							idStrList = removeDuplicate(idStrList);
							String[] loc_idStriStrings = idStrList.toArray(new String[idStrList.size()]);
							// Joins with commas: ["3","7"] gives "3,7"; an empty list gives "".
							for (int i = 0; i < idStrList.size(); i++) 
							{
								if (i == 0) 
								{
									idString = loc_idStriStrings[0];
								}else {
									idString =  idString  + "," + loc_idStriStrings[i];
								}	
							}
						}
					}
					loc_idstrString=idString;
					DebugUtil.debug("从地图上获取到蝴蝶组的id字符串："+loc_idstrString);
					 glSurfaceView.reloadurl(loc_idstrString);
				} catch (Exception e) {
					Log.d("handler", "cuow"+e.toString());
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
	 * Changes and returns the same list; after it, the order follows HashSet iteration, not the
	 * input order.
	 */
	public static List<String> removeDuplicate(List<String> list) {  
        HashSet<String> set = new HashSet<String>(list);  
        list.clear();  
        list.addAll(set);  
        return list;  
    }  
	
	
	
	@Override
	protected void onPause() {
		// Stops the sensors, clears the butterflies, closes any overlay and drops the camera
		// preview; onResume rebuilds all of it.
		Debug.stopMethodTracing();
		super.onPause();
		StatService.onPause(this);
		sensorManager.unregisterListener(sl);
		sensorManager.unregisterListener(mListener);
		glSurfaceView.clearbutterfly();
		if(fullnetmode){
			backnormalmode();
		}
		layout.removeView(myCameraSurfaceView);
		myCameraSurfaceView=null;
	}
	@Override
	protected void onDestroy() {
		sensorManager.unregisterListener(sl);
		sensorManager.unregisterListener(mListener);
		Debug.stopMethodTracing();
		super.onDestroy();
		// Ends the process once the activity is destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Sorts a copy, so the caller's array keeps its order; for even lengths it returns the upper
	 * middle value, e.g. {1,2,3,4} gives 3, and an empty array throws.
	 */
	private float getMedian(float[] values)
	{
	float[] tmp = values.clone();
	Arrays.sort(tmp);

	int len = tmp.length;
	return tmp[len / 2];
	}

	@Override
	public void backnormalmode() {

		fullnetmode=false;
		butterfly.setVisibility(View.GONE);
		netimg.setVisibility(View.GONE);
		bt2.setVisibility(View.GONE);
		 text.setVisibility(View.GONE);
		 curser.normalmode();
	}
	
	
	
	
	private Handler butterflyHandler = new HttpHandlerString(null){
		@Override
		protected void succeed(String jObject) {

			super.succeed(jObject);
			Log.d("catch", "result = "+jObject);
			NormalResultBean result= JsonParserManager.getInstance().parserNormalResult(jObject);
			// On success the butterfly is saved locally, the collect animation runs and the series
			// is fetched with request 115.
			if(result.status==0){
				SqliteData.insertbutterfly(CatchBufferly.this,bttdata);
				butterfly.collthisbutterfly();
				HashMap<String, Object> data= new HashMap<String, Object>();
				data.put("serialsid", bttdata.getseries_id());
				HttpPostJson.getInstance().post(115, data, myHandler);
			}		
		}
	};
	
	
	SeriesDataParser seriesDataParser;	//系列数据解析器
	private Handler myHandler = new HttpHandlerString(null)
	{
		@Override
		protected void succeed(String jObject) 
		{
			super.succeed(jObject); 
			Log.d("catch", "*+*+*+*+*+系列加载数据=jObject:" +jObject);
			SeriesResultBean result =JsonParserManager.getInstance().parserSeriesResult(jObject);
			if (result.status==0) 
			{
				butterflySeries=result.butterflySeries;
				// The series count comes from the number of its butterflies stored locally.
				butterflySeries.setCount(SqliteData.getSeriesButterflyCount(CatchBufferly.this, butterflySeries.getSeriesid()));
				boolean ischengg=SeriesManager.insertbutterflySeries(CatchBufferly.this,butterflySeries);
				if(ischengg){
					Log.d("catch", "插入成功");
				}else{
					Log.d("catch", "插入失败");
				}
				SeriesManager.countbutterfly(CatchBufferly.this, butterflySeries);
				AccountManager.getInstance(CatchBufferly.this).insertSeries(butterflySeries);
				// When the local count equals the series size, the account marks the whole series
				// as collected.
				if(butterflySeries.getCount()==butterflySeries.getButterflies().size()){
					AccountManager.getInstance(CatchBufferly.this).collectAllSeries(butterflySeries.getSeriesid());
				}
			}			
		}
	};

}
