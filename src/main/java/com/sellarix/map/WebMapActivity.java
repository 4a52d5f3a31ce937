/*
 * Shows a map page from a bundled HTML asset in a WebView and drives it by loading javascript:
 * URLs, with a series list for filtering and two extra views in a ViewFlipper. Locations arrive as
 * messages 3 and 4 on weibohandler. Once both a location and a finished page load are known,
 * setMap centres the map, reverse-geocodes the point and requests nearby areas. The area reply
 * parsed in handler draws each area once and records its id in drawableIdStr, which later requests
 * send back. The series list loaded through myHandler feeds the adapter whose selection
 * refreshCircle applies to every stored area when the user goes back to the map.
 */
package com.sellarix.map;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.data.AreaData;
import com.sellarix.data.SeriesData;
import com.sellarix.http.AreaPostHttp;
import com.sellarix.http.ContactService;
import com.sellarix.http.HttpConnectionUtils;
import com.sellarix.http.HttpHandlerString;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Of the LocationListener callbacks only onLocationChanged does anything; it forwards the fix to
 * weibohandler as message 3.
 */
public class WebMapActivity extends Activity implements LocationListener{
	protected static final int SUCCESS_GET_CONTACT = 0;
	private WebView webView;
	private ListView mListView;//列表view
	private MyContactAdapter mAdapter;//自定义列表适配器
	/**
	 * Set by messages 3 and 4; mapDraw does nothing while it is null.
	 */
	Location currentLocation;//纬度经度
	String currentProvider;//提供位置信息提供者
	
	private static final long mLocationUpdateMinTime = 1000;
	private static final float mLocationUpdateMinDistance = 10;
	/**
	 * A coordinate of 0 means no fix yet: message 4 is applied only while latNumber or lonNumber
	 * is still 0.
	 */
	private double latNumber = 0;
	private double lonNumber = 0;
	private Timer timer;
	private TimerTask task;
	Geocoder geoCoder;
	private Handler mHandler = new Handler();
	private WeiboView weiboView;
	private NewsView newView;
	private List<AreaData> areaDataList = null;
	private List<SeriesData> seriesDataList = null;
	private AreaPostHttp areaPostHttp = new AreaPostHttp();
	private ContactService contactService = new ContactService();
	private Button chooseButton;
	private Button backButton;
	/**
	 * Comma-separated ids of the areas already drawn, such as "12,15"; getData sends it as
	 * area_ids once it is non-empty.
	 */
	private String drawableIdStr= "";
	private File cache;
	/**
	 * Base URL from Global; endpoint names are appended directly, as in GV_url + "getallseries".
	 */
	private String GV_url = "";
	//转换
	private Boolean isClickBtn = false;
	
	//判断是否定位到了
	private Boolean isloadedMap = false;
	/**
	 * setMap needs both flags; whichever of the fix (mapDraw) or page load (onPageFinished) comes
	 * second triggers it.
	 */
	private Boolean isLocateed = false;
	
	/**
	 * Series ticked in the list, rebuilt by refreshCircle. Before any selection it is empty, so
	 * filtering hides every area that has series.
	 */
	private List<SeriesData> drawCircleId = new ArrayList<SeriesData>();
	/**
	 * Append-only store of drawn areas; its index order matches the order of addNewCircle calls,
	 * and filterAnnotation uses that index.
	 */
	private List<AreaData> areaDataListAll = new ArrayList<AreaData>();//存所有没删除的花粉圈
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	GV_url = ((Global) getApplication()).getkBaseURL();
        // Hands over the list object itself before anything is added, so Global sees the areas
        // drawableCircle adds later.
        Global.getInstance().setAreaDataList(areaDataListAll);
        
        // Must come before chooseButton and backButton, which look up views in this layout.
        setContentView(R.layout.map);
        
        chooseButton();
        backButton();
        
        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setTextColor(0xFF02ACE2);
        titleText.setText("选择类别");
        TextView contentText = (TextView) findViewById(R.id.contentText);
        contentText.setTextColor(0xFF454545);
        contentText.setText("图标太多？您可以在这里设置其显示属性。");
        
        mListView = (ListView)findViewById(R.id.listview);
        
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // The layout height is in pixels, so the list is a fixed 400 px tall whatever the screen
        // density.
        params.height = 400;
        
        //设置LitView布局
        mListView.setLayoutParams(params);
        
        //创建缓存文件夹
      	cache=new File(Environment.getExternalStorageDirectory(),"iButterfly");
      	if(!cache.exists())
      	{
      		System.out.println("创建文件夹");
      		cache.mkdir();
      	}
      	// These views get weibohandler, so their messages 1 and 2 can switch the flipper pages.
      	addweiboView();
        addNewsView();
      	setupWebView();
      	
      	// Gets the same handler whose messages 3 and 4 carry a Location, and this activity as a
      	// LocationListener.
      	new GetGPS(weibohandler,this);//获取gps
   
    }
    
    @Override protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        newView.onResume();
        weiboView.onResume();
        
        //获取爱看花列表数据
  	  	if (seriesDataList != null) {
  	  		new HttpConnectionUtils(myHandler).get(GV_url +"getallseries");
  		}
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		disableMyLocation();
	}
	
	
	
	public void disableMyLocation() {
			
	}
	
	/**
	 * 获取位置服务状态，是否打开
	 */
	public boolean enableMyLocation()
	{
		return true;
	}
    
    /*** 添加weiboView的地方*/
    private void addweiboView()
 	{   AbsoluteLayout absoluteLayout=(AbsoluteLayout)findViewById(R.id.weiboLayout); 
 	    weiboView = new WeiboView(WebMapActivity.this,weibohandler);
 	    absoluteLayout.addView(weiboView);
 	}
    
    /*** 添加newsView的地方*/
    private void addNewsView()
 	{
 	    AbsoluteLayout absoluteLayout=(AbsoluteLayout)findViewById(R.id.weiboListLayout); 
 	    newView = new NewsView(WebMapActivity.this,weibohandler,this);
 	    absoluteLayout.addView(newView);
 	 
 	}
	
	
    
	/**
     * 按钮选择类别
     */
    private void chooseButton(){
    	chooseButton = (Button) findViewById(R.id.choose_btn);
    	
    	//设置位置属性
    	FrameLayout.LayoutParams pg2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    	// Multiplies before dividing so integer maths keeps the fraction: a height of 800 gives
    	// 800*3=2400, then 2400/5=480; 3/5 alone would be 0.
    	pg2.topMargin = Global.getInstance().getGlobalScreenHeight() * 3/5;
    	pg2.gravity = Gravity.RIGHT;
    	chooseButton.setLayoutParams(pg2);
    	
    	chooseButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View view) {
    			if (!isClickBtn) {
    				isClickBtn = true;
    				//获取爱看花列表数据
    	    	  	  if (seriesDataList == null) {
    	    	  		  new HttpConnectionUtils(myHandler).get(GV_url + "getallseries");
    	    	  	  }else if (seriesDataList.size() == 0) {
    	    	  		  new HttpConnectionUtils(myHandler).get(GV_url + "getallseries");
    					
    	    	  	  }
    	    	  	  
    	    	  	  // Clears the previous button animation before the new one starts.
    	    	  	  chooseButton.setAnimation(null);
    	    	  	  // 加载动画
    	    	  	  Animation ch_translate = AnimationUtils.loadAnimation(WebMapActivity.this , R.anim.ch_btn_out);
    	    	  	  // Hides the button only after its slide-out ends, so it stays visible during
    	    	  	  // the animation.
    	    	  	  ch_translate.setAnimationListener(new Animation.AnimationListener() {  
    	                  public void onAnimationEnd(Animation animation) { 
    	                	  chooseButton.setVisibility(View.GONE);
    	                  }
    	                  public void onAnimationRepeat(Animation animation) {
    	                  }
    	                  public void onAnimationStart(Animation animation) {
    	                  }
    	              });
    	    	  	  chooseButton.startAnimation(ch_translate);
    	    	  	  
    	    	  	  ViewFlipper vf = (ViewFlipper) findViewById(R.id.details);
    	    	  	  vf.setInAnimation(WebMapActivity.this, R.anim.in_right_left);
    	    	  	  Animation web_translate = AnimationUtils.loadAnimation(WebMapActivity.this , R.anim.out_right_left);
    	    	  	  vf.setOutAnimation(web_translate);
    	    	  	  
  				  //动画加载事件监听
  					web_translate.setAnimationListener(new Animation.AnimationListener() {
  						public void onAnimationStart(Animation arg0) {
  						}
  						// 加载结束后触发
  						public void onAnimationEnd(Animation arg0) {
  							backButton.setVisibility(View.VISIBLE);
  							Animation back_translate = AnimationUtils.loadAnimation(WebMapActivity.this , R.anim.back_btn_in);
  							backButton.startAnimation(back_translate);
  	    	  	  			back_translate.setAnimationListener(new Animation.AnimationListener() {
  	    	  	  				public void onAnimationEnd(Animation animation) {
  	    	  	  					isClickBtn = false;
  	    	  	  				}
  	    	  	  				public void onAnimationRepeat(Animation animation) {
  	    	                  }
  	    	                  	public void onAnimationStart(Animation animation) {
  	                  		  }
  	                  	  });
  						}
  						public void onAnimationRepeat(Animation arg0) {
  						}
  					});
  				  	// The flipper listeners above fire only once this switch to child 1 runs the
  				  	// out animation.
  				  	vf.setDisplayedChild(1);
    			}
    		}
    	});
    }
    
    /**
     * 返回主界面按钮
     */
    private void backButton(){
    	backButton = (Button) findViewById(R.id.back_btn);
    	
    	//设置位置属性
    	FrameLayout.LayoutParams pg2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    	// Same 3/5 screen-height margin as the choose button, on the left edge, so the two buttons
    	// swap in place.
    	pg2.topMargin = Global.getInstance().getGlobalScreenHeight() * 3/5;
    	pg2.gravity = Gravity.LEFT;
    	backButton.setLayoutParams(pg2);
    	
    	backButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View view) {
    			if(!isClickBtn){
    				isClickBtn = true;
    				// Applies the list selection to the map before the flipper slides back to it.
    				refreshCircle();
    				
    				backButton.setAnimation(null);
    		  	  	  // 加载动画
    		  	  	  Animation back_translate = AnimationUtils.loadAnimation(WebMapActivity.this , R.anim.back_btn_out);
    		  	  	  back_translate.setAnimationListener(new Animation.AnimationListener() {  
    		                  public void onAnimationEnd(Animation animation) { 
    		                	  backButton.setVisibility(View.GONE);
    		                  }
    		                  public void onAnimationRepeat(Animation animation) {
    		                  }
    		                  public void onAnimationStart(Animation animation) {
    		                  }
    		              });
    		  	  	 backButton.startAnimation(back_translate);
    		  	  	  
    		  	  	  ViewFlipper vf = (ViewFlipper) findViewById(R.id.details);
    		  	  	  vf.setInAnimation(WebMapActivity.this, R.anim.in_left_right);
    		  	  	  Animation web_translate = AnimationUtils.loadAnimation(WebMapActivity.this , R.anim.out_left_right);
    		  	  	  vf.setOutAnimation(web_translate);
    		  	  	  
    				  //动画加载事件监听
    					web_translate.setAnimationListener(new Animation.AnimationListener() {
    						public void onAnimationStart(Animation arg0) {
    						}
    						// 加载结束后触发
    						public void onAnimationEnd(Animation arg0) {
    							chooseButton.setVisibility(View.VISIBLE);
    							Animation ch_translate = AnimationUtils.loadAnimation(WebMapActivity.this , R.anim.ch_btn_in);
    							chooseButton.startAnimation(ch_translate);
    							ch_translate.setAnimationListener(new Animation.AnimationListener() {
    		  							public void onAnimationEnd(Animation animation) {
    		  								isClickBtn = false;
    		  							}
    		  							public void onAnimationRepeat(Animation animation) {
    		                  }
    		                  public void onAnimationStart(Animation animation) {
                 		 }
                 	 });
    						}
    						public void onAnimationRepeat(Animation arg0) {
    						}
    					});
    				  	// Returns to child 0; the chain above then brings the choose button back
    				  	// and releases the lock.
    				  	vf.setDisplayedChild(0);
    			}
    		}
    	});
    }
    
    
    private void mapDraw(){
    	if (currentLocation!=null) {
    		// Any non-null fix marks the device as located. With a loaded page, each later message
    		// 3 calls setMap again, which re-centres and refetches.
    		isLocateed = true;
        	if (isLocateed && isloadedMap) {
            	setMap();
        	}
    	}
    }
    
    //定位，加地图标点
    private void setMap(){
    	System.out.println("==定位到了==");
    	// Builds a call such as javascript:centerAt(31.2,121.5) from the stored coordinates.
    	String centerURL = "javascript:centerAt("+ latNumber +","+ lonNumber + ")";
    	webView.loadUrl(centerURL);
    	
  		geoCoder = new Geocoder(this,Locale.getDefault());
		try {
			double geoLatitude = currentLocation.getLatitude();     //获取纬度
			double geoLongitude = currentLocation.getLongitude();    //获取经度
			// Asks for at most one address; an IOException skips to the catch, so Global's current
			// location is not updated.
			List<Address> list = geoCoder.getFromLocation(geoLatitude, geoLongitude, 1);
			StringBuilder sb = new StringBuilder();
			if(list.size()>0){
			Address adsLocation = list.get(0);
			// getMaxAddressLineIndex is the last valid index, so the loop is inclusive. A result
			// of -1 adds nothing.
			for(int i=0;i<=adsLocation.getMaxAddressLineIndex();i++){
			 	sb.append(adsLocation.getAddressLine(i)).append('\n');
			}
				
		}
		// Each line ends with a newline; when there is no result Global gets an empty string.
		Global.getInstance().setCurrentLocation(sb.toString());
		} catch (IOException e) {
		}
		
		String _lat = String.valueOf(latNumber);
		String _lng = String.valueOf(lonNumber);
		//请求定位，加地图花桃标点之类
		getData( _lat, _lng );
		Global.getInstance().getmytabactivity().mapSunfun();
		
    }
    
    //加载webview 
	private void setupWebView() {
		webView = (WebView)findViewById(R.id.webview);
       	// JavaScript is needed both for the javascript: URLs loaded here and for the map_obj
       	// bridge.
       	webView.getSettings().setJavaScriptEnabled(true);    //支持使用javaScript
		
       	//去掉滚动条
       	webView.setScrollbarFadingEnabled(true);
       	webView.setScrollBarStyle (WebView.SCROLLBARS_INSIDE_OVERLAY);
       
       	//给webview添加一个js接口对象
       	webView.addJavascriptInterface(new Object() {
            public void getMapCenterEvent(final String _lat,final String _lng) {
            	mHandler.post(new Runnable() {
            		public void run() {
            			getData( _lat, _lng );
            		}
            	});
        	}
		}, "map_obj");
		
  		//重写WebViewClient, 使有些链接依然在webview中打开
		webView.setWebViewClient(new WebViewClient() {
			//加载、跳转结束后触发
			@Override
        	public void onPageFinished(WebView view, String url) {
				System.out.println("====加载完成====");
				// If the fix came first, mapDraw skipped setMap; this check then runs it.
				isloadedMap = true;
				if (latNumber != 0 && latNumber != 0) {
					if (isLocateed && isloadedMap) {
						setMap();
					}
				}
        	}
		});
		// Every javascript: call above depends on functions defined in this asset, so setMap waits
		// for onPageFinished.
		webView.loadUrl("file:///android_asset/map.html");
	}
	
	private void getData(final String _lat, final String _lng) {
		System.out.println("事件 run _lat:"+ _lat+"  _lng:"+ _lng);
		// The capacity is 6, the count of fixed pairs; the optional area_ids adds a seventh.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
		nameValuePairs.add(new BasicNameValuePair("center_lat", _lat ));
		nameValuePairs.add(new BasicNameValuePair("center_lon", _lng ));
        // Fixed delta values sent unchanged with every request, whatever the centre.
        nameValuePairs.add(new BasicNameValuePair("delta_lat","0.01418757"));
        nameValuePairs.add(new BasicNameValuePair("delta_lon","0.01373291"));
        nameValuePairs.add(new BasicNameValuePair("divide","1"));
        nameValuePairs.add(new BasicNameValuePair("test_use","1"));
        // Left out until something is drawn. After areas 12 and 15 it is sent as "12,15".
        if (drawableIdStr.length() > 0) { 
        	nameValuePairs.add(new BasicNameValuePair("area_ids",drawableIdStr));	
			}
        //获取地图花桃
		new HttpConnectionUtils(handler).post(GV_url +"getarea", nameValuePairs);	
       
	
		//获取爱看花列表数据
  	  	if (seriesDataList == null) {
  	  		new HttpConnectionUtils(myHandler).get(GV_url + "getallseries");
  		}else if(seriesDataList.size() == 0){
  			new HttpConnectionUtils(myHandler).get(GV_url + "getallseries");	
  		}
	}
          
      /**
       * 处理网络事件的handler
       */
      private Handler handler =  new HttpHandlerString(null){
  		@Override
  		protected void succeed(String jObject) {
  			super.succeed(jObject);
  			 InputStream is = new ByteArrayInputStream(jObject.getBytes());
  			try {
  				// A parse or drawing error is printed and dropped, and areaDataList may stay
  				// unchanged.
  				areaDataList = areaPostHttp.areaXmlData(is);
  				drawableCircle() ;
  			} catch (Exception e) {
  				System.out.println("cuow" + e.toString());
  			}
  		}
      };
	private void drawableCircle(){
		// Null means no reply has parsed yet; nothing is drawn.
		if (areaDataList != null) {
			int size = areaDataList.size();//获取数组长度
			AreaData[] array = areaDataList.toArray(new AreaData[size]);
			for(int i = 0; i < size; i++ ) {
				AreaData loc_areaData = array[i]; //area 数据，判断是否画过
				Boolean is_presence = false;
				
				// Linear scan of every stored area by id, which costs areas-in-reply times
				// areas-stored comparisons.
				int size2 = areaDataListAll.size();
				AreaData[] array2 = areaDataListAll.toArray(new AreaData[size2]);
				for(int j = 0; j < size2; j++ ) {
					AreaData loc_areaData2  = array2[j];
					if (loc_areaData2.getAreaId().equals(loc_areaData.getAreaId())) {
						is_presence = true;
					}
				}
				
				
				
				if(is_presence == false)
				{
					//花粉圈数据写入 
					areaDataListAll.add(loc_areaData);
					List<SeriesData> loc_SeriesList = loc_areaData.getSeriesList();
					// Keeps the default icon unless the area has exactly one series; then that
					// series' icon is fetched from GV_url + "file?key=".
					String loc_imgName = "map_flower.png";
					
					if (loc_SeriesList.size() == 1) {
						SeriesData[] loc_seriesArr= new SeriesData[loc_SeriesList.size()];
						loc_seriesArr = loc_SeriesList.toArray(loc_seriesArr);
						SeriesData loc_SeriesData = loc_seriesArr[0];
						loc_imgName = GV_url + "file?key=" + loc_SeriesData.getIcon();
					}
					System.out.println("loc_imgName===:" + loc_imgName);

					//画地图点
					String centerURL1 = "javascript:addNewCircle("+ jsNumber(loc_areaData.getLatitude()) + 
												","+ jsNumber(loc_areaData.getLongitude()) + 
												","+ jsNumber(loc_areaData.getRange()) + 
												",'"+ jsString(loc_imgName) +	"')";
					webView.loadUrl(centerURL1);
					//拼装area id
					if (drawableIdStr.length() == 0) { 
						drawableIdStr += loc_areaData.getAreaId();
					}else{
						drawableIdStr += "," + loc_areaData.getAreaId();
					}
				}
			}
			
		}
	}
	
	//做完筛选，刷新图层
		private void refreshCircle() {
			// Collects the series whose getSelsectNum() is 1. drawCircleId is replaced only when
			// the adapter and its list exist; otherwise the previous selection stays.
			List<SeriesData> loc_drawCircleId = new ArrayList<SeriesData>();
			if (mAdapter != null) {
				List<SeriesData> contacts = mAdapter.getItemList();
				if (contacts !=null) {
					for (int i = 0; i < contacts.size(); i++) {
						SeriesData contact = contacts.get(i);
						if (contact.getSelsectNum() == 1) {
							loc_drawCircleId.add(contact);
						}
					}
					drawCircleId = loc_drawCircleId;	
				}
			}
			
			int size2 = areaDataListAll.size();
	
			AreaData[] array2 = areaDataListAll.toArray(new AreaData[size2]);
			// The index j is the area's position in areaDataListAll, which the page functions
			// receive as _num.
			for(int j = 0; j < size2; j++ ) {
				AreaData loc_areaData2  = array2[j];
				filterAnnotation(loc_areaData2, j);
			}
		}
		
		//过滤花粉圈，根据旁边列表的 ID来过
		private void filterAnnotation(AreaData _areaData, int _num ) {
			// The series of this area that are also in drawCircleId, matched by id with equals.
			List<SeriesData> loc_seriesDataArr = new ArrayList<SeriesData>();
			List<SeriesData> loc_list = _areaData.getSeriesList();
			int size_num = loc_list.size();
			System.out.println("长度：" + size_num);
			SeriesData[] loc_seriesArr= loc_list.toArray(new SeriesData[size_num]);
			
			
			//遍历所有花桃数据
			for(int i = 0; i < size_num; i++){
				SeriesData loc_SeriesData = loc_seriesArr[i];
				Boolean flg = false;
				
				int id_size = drawCircleId.size();
				SeriesData[] idArray = drawCircleId.toArray(new SeriesData[id_size]);
				for(int j = 0; j < id_size; j++){
					SeriesData idsd = idArray[j];
					if(loc_SeriesData.getId().equals(idsd.getId()))
					{
						System.out.println("id:"+loc_SeriesData.getId());
						flg = true;
					}
				}
				if (flg) {
					loc_seriesDataArr.add(loc_SeriesData);
				}

				
			}
			
			System.out.println("=========长度：" + loc_seriesDataArr.size());
			
			// Reset on every pass, so an area hidden by an earlier filter can reappear.
			_areaData.setIsHidden(false);
			// Areas with no series keep their icon and stay visible.
			if (size_num > 0) {
				
				String loc_imgName = "map_flower.png";
				// No selected series hides the area. Exactly one uses its icon when the key is
				// non-empty, e.g. an area with series A and B with only B ticked shows B's icon.
				// Two or more keep the default flower.
				if ( loc_seriesDataArr.size() == 0) {
					_areaData.setIsHidden(true);
				}else if (loc_seriesDataArr.size() == 1) {
					SeriesData loc_SeriesData = loc_seriesDataArr.toArray(new SeriesData[1])[0];
					if (loc_SeriesData.getIcon().length()>0) {
						loc_imgName = GV_url + "file?key=" + loc_SeriesData.getIcon();	
					}
				}

				// Builds replaceIcon(_num,lat,lng,'img') to swap the marker drawn at that index.
				String centerURL1 = new StringBuilder("javascript:replaceIcon(")
					.append(_num).append(",")
					.append(jsNumber(_areaData.getLatitude())).append(",")
					.append(jsNumber(_areaData.getLongitude())).append(",'")
					.append(jsString(loc_imgName)).append("')").toString();
				webView.loadUrl(centerURL1);
			}
		

			String centerURL2;
			Boolean isHidden = _areaData.getIsHidden();
			// A hidden area has its overlays cleared by index; otherwise the circle is redrawn
			// with the same position and range.
			if (isHidden) {
				centerURL2 = new StringBuilder("javascript:clearOverlays(")
						.append(_num).append(")").toString();	
			}else {
				//画地图点
				centerURL2 = new StringBuilder("javascript:replaceCircle(")
				.append(jsNumber(_areaData.getLatitude())).append(",")
				.append(jsNumber(_areaData.getLongitude())).append(",")
				.append(jsNumber(_areaData.getRange())).append(",")
				.append(_num).append(")").toString();	
	}
		
			webView.loadUrl(centerURL2);
		}
		
		/**
		 * Normalises any value through Double: " 31.20 " becomes "31.2". Text that does not parse,
		 * including a null value (read as "null"), becomes NaN, which is still a valid JavaScript
		 * number.
		 */
		private static String jsNumber(Object value) {
			try {
				return String.valueOf(Double.parseDouble(String.valueOf(value).trim()));
			} catch (NumberFormatException e) {
				return "NaN";
			}
		}
		
		private static String jsString(String value) {
			StringBuilder sb = new StringBuilder(value.length());
			for (char c : value.toCharArray()) {
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
						|| c == '.' || c == '/' || c == ':' || c == '?' || c == '=' || c == '_' || c == '-') {
					sb.append(c);
				} else {
					sb.append(String.format(Locale.US, "\\u%04x", (int) c));
				}
			}
			return sb.toString();
		}
	
  	
 	/**
     * 处理网络事件的handler
     */
    private Handler myHandler =  new HttpHandlerString(null){
		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);
			System.out.println("=====列表加载数据===========jObject:"+jObject);
			 InputStream is = new ByteArrayInputStream(jObject.getBytes());
			try {
					seriesDataList = contactService.xmlParser(is);
					mAdapter = new MyContactAdapter(getApplicationContext(), seriesDataList, cache, GV_url, getResources());
					mListView.setAdapter(mAdapter);
					
					mListView.setTextFilterEnabled(true);
					// A tap only marks the row in the adapter; the map changes only when
					// refreshCircle runs on going back.
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			            public void onItemClick(AdapterView<?> parent, View view,  
			                    int position, long id) {  
			                System.out.println("你选择了第" + position + "个Item");  
			                mAdapter.setSelectItem(position);  
			            }  
			        });  
					
			} catch (Exception e) {
				System.out.println("cuow" + e.toString());
			}
		}
    	
    };
    
    
    private Handler weibohandler = new Handler()
	{
		@Override  
		public void handleMessage(Message msg) {
			// Dispatches on msg.what: 1 and 2 switch pages, 3 and 4 carry a Location in msg.obj.
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.details);
				switch(msg.what)
				{
				case 1:
					System.out.println("界面跳转到微博列表=====");
					vf.setInAnimation(WebMapActivity.this, R.anim.in_right_left);
					Animation web_translate = AnimationUtils.loadAnimation(WebMapActivity.this , R.anim.out_right_left);
					vf.setOutAnimation(web_translate);
					
					// Slides right to left to child 2; case 2 slides back to child 0 the other
					// way.
					vf.setDisplayedChild(2);
				
					break;
				case 2:
					vf.setInAnimation(WebMapActivity.this, R.anim.in_left_right);
					Animation web_translate2 = AnimationUtils.loadAnimation(WebMapActivity.this , R.anim.out_left_right);
					vf.setOutAnimation(web_translate2);
					vf.setDisplayedChild(0);
					break;
				case 3:
					disableMyLocation();
					Location location = (Location) msg.obj;
					// Message 3 is always applied, even when a fix already exists, and each one
					// calls mapDraw.
					currentLocation = location;
					System.out.println("33333====纬度:"+location.getLatitude()+"经度:"+location.getLongitude()+"精确度:"+location.getAccuracy());
					latNumber = currentLocation.getLatitude();
					lonNumber = currentLocation.getLongitude();
					Global.getInstance().setLatitude(latNumber);
					Global.getInstance().setLongitude(lonNumber);
					mapDraw();
					break;
				case 4:
					Location location2 =  (Location) msg.obj;
					// Message 4 is applied only while a coordinate is still 0, so it can only set
					// the first fix.
					if (latNumber == 0 || lonNumber == 0 ) {
						System.out.println("44444====纬度:"+location2.getLatitude()+"经度:"+location2.getLongitude());
						currentLocation = location2;
						latNumber = currentLocation.getLatitude();
						lonNumber = currentLocation.getLongitude();
						Global.getInstance().setLatitude(latNumber);
						Global.getInstance().setLongitude(lonNumber);
	
						mapDraw();
					}
				
					break;
				}
				
		}
	};

	@Override
	public void onLocationChanged(Location location) {
		// Null fixes are dropped. The rest are posted as message 3, so the update runs on the
		// handler's thread rather than inside the listener.
		if (location != null)
        {
        	Message message=new Message();
				message.what = 3;
				message.obj=location;
				weibohandler.sendMessage(message);
        }
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
}
