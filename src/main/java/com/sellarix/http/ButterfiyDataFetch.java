/*
 * Fetches butterfly records and hands them to a registered callback. butterflyData remembers its
 * argument in glurl and posts it as the group_ids value through HttpPostJson. The JSON reply goes
 * to jsonHandler, which parses it with JsonParserManager and reports the list only when status is
 * 0. The handler field offers an XML route through the static butterflyXmlData and re-requests
 * glurl by GET when parsing fails. setmypar has to be called before any reply arrives, because
 * both handlers call mypar directly.
 */
package com.sellarix.http;

import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.sellarix.bean.ButterflyResultBean;
import com.sellarix.d3dloader.ButterflyData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ButterfiyDataFetch {

	public interface DataAccessCallInterface{
		public void DataSucceeded(List<ButterflyData> butterflyDatalist);
	}

	/**
	 * Shared by both handlers and called without a null check.
	 */
	DataAccessCallInterface mypar;

	public void setmypar(DataAccessCallInterface myp){
		mypar = myp;
	}

	/**
	 * The argument is not used as a URL here; it is sent as the group_ids value and kept in glurl.
	 */
	public void butterflyData(String url) {
		DebugUtil.debug("获取 蝴蝶 url："+url);
		
		this.glurl=url;
		
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("group_ids", url);
		
		// Request code 107 is passed through unchanged to HttpPostJson.
		HttpPostJson.getInstance().post(107, data, jsonHandler);
	}


	/**
	 * Last value given to butterflyData; the XML handler reuses it when it re-requests.
	 */
	String glurl;

	private Handler jsonHandler=new HttpHandlerString(null) {
		@Override
		protected void succeed(String jObject) {
			Log.d("handler", "ButterfiyDataFetch====jObject:"+jObject);
			super.succeed(jObject);

			ButterflyResultBean result = JsonParserManager.getInstance().parserButterflyResult(jObject);
			
			// A nonzero status reports nothing to the callback, so the caller is left without a
			// result.
			if (result.status==0) {
				mypar.DataSucceeded(result.butterflyList);
			}
			
		}
		@Override
		protected void failed(String jObject) {
			// Failures are only logged; the callback is never told.
			Log.d("handler", "蝴蝶连接===失败了:"+jObject);
			super.failed(jObject);
		}
	};
	/**
	 * XML route: the reply is parsed, and on any exception one more GET to glurl is issued with
	 * this same handler, so requests repeat for as long as replies fail to parse.
	 */
	private Handler handler=new HttpHandlerString(null) {
		@Override
		protected void succeed(String jObject) {
			System.out.println("ButterfiyDataFetch====jObject:"+jObject);
			super.succeed(jObject);
			InputStream xmlInputStream = new ByteArrayInputStream(jObject.getBytes());
			try {
				List<ButterflyData> butterflyDatalist = butterflyXmlData(xmlInputStream); 
				// The callback gets the parsed list, which can be empty if the reply holds no
				// butterfly elements.
				mypar.DataSucceeded(butterflyDatalist);
			} catch (Exception e) {
				System.out.println("cuow"+e.toString());

				HttpConnectionUtils httpUtil = new HttpConnectionUtils(handler);
				httpUtil.get(glurl);
			}
		}
		@Override
		protected void failed(String jObject) {
			System.out.println("蝴蝶连接===失败了:"+jObject);
			super.failed(jObject);
		}
	};

	/**
	 * Each butterfly start tag creates a ButterflyData filled from its attributes by name (no
	 * namespace), and the matching end tag adds it to the list. Any exception from parsing or
	 * number conversion propagates to the caller.
	 */
	public static List<ButterflyData> butterflyXmlData(InputStream inputStream) throws Exception{  
		
        List<ButterflyData> butterflyList = null;  
        ButterflyData bean = null;  
        // 由android.util.Xml创建一个XmlPullParser实例  
        XmlPullParser xmlpull = Xml.newPullParser();  
        // 设置输入流 并指明编码方式  
        xmlpull.setInput(inputStream, "utf-8");   
        int eventCode = xmlpull.getEventType();

        while(eventCode!=XmlPullParser.END_DOCUMENT){  
            switch (eventCode) {  
            case XmlPullParser.START_DOCUMENT:  
                butterflyList = new ArrayList<ButterflyData>();
                break;  
            case XmlPullParser.START_TAG:  
                if("butterfly".equals(xmlpull.getName())){ 
                	
                	System.out.println("蝴蝶名称："+xmlpull.getAttributeValue(null, "name"));

                	String str = null;

                	bean = new ButterflyData();  
                    // A missing attribute comes back as null, so most setters below simply receive
                    // null for it.
                    bean.setbutterfly_id(xmlpull.getAttributeValue(null, "id"));
                    
                    bean.setname(xmlpull.getAttributeValue(null, "name"));
                    bean.settexture_file(xmlpull.getAttributeValue(null, "texture_file"));
                    bean.setshadow_file(xmlpull.getAttributeValue(null, "shadow_file"));
                    bean.setcoupon_sub_file(xmlpull.getAttributeValue(null, "coupon_sub_file"));
                    bean.setcoupon_front_file(xmlpull.getAttributeValue(null, "coupon_front_file"));
                    str = xmlpull.getAttributeValue(null, "text");
                    if (str != null) {
                    	// text is percent-decoded as EUC-JP; URLDecoder also turns '+' into a
                    	// space.
                    	bean.settext(URLDecoder.decode(str, "EUC-JP"));
					}
                    String utfstr = xmlpull.getAttributeValue(null, "utftext");
                    if (utfstr != null) {
                    	// Because utftext is applied after text, it wins when both attributes are
                    	// present.
                    	bean.settext(URLDecoder.decode(utfstr, "UTF-8"));
					}
                    
                    bean.setimage_file(xmlpull.getAttributeValue(null, "image_file"));
                    bean.setbarcode_file(xmlpull.getAttributeValue(null, "barcode_file"));
                    bean.setweburl(xmlpull.getAttributeValue(null, "weburl"));
                    bean.setmovieurl(xmlpull.getAttributeValue(null, "movieurl"));
                    
                    str = xmlpull.getAttributeValue(null, "expire");
                    if (str != null) {
                    	// The hour is read on the 24-hour clock, so "2000-01-01 12:00:00" is noon.
                    	// An unparsable expire is logged and left unset.
                    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                		try {
                			Date today = df.parse(str);
                			System.out.println("Today = " + df.format(today));
                			bean.setexpire(today);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

                	str = xmlpull.getAttributeValue(null, "use_expire_image");
                	if (str != null) {
	                	// Flag rule used here and for the next two flags and used: "0" gives false
	                	// and any other value, such as "1" or "yes", gives true; an absent
	                	// attribute leaves the setter uncalled.
	                	if (str.equals("0")) {
		                	bean.setuse_expire_image(false);
						}else {
		                	bean.setuse_expire_image(true);
						}
					}
                	
                	str = xmlpull.getAttributeValue(null, "use_expire_weburl");
                	if (str != null) {
	                	if (str.equals("0")) {
	                		bean.setuse_expire_weburl(false);
						}else {
	                		bean.setuse_expire_weburl(true);
						}
					}
                	
                	str = xmlpull.getAttributeValue(null, "use_expire_movieurl");
                	if (str != null) {
	                	if (str.equals("0")) {
	                		bean.setuse_expire_movieurl(false);
						}else {
	                		bean.setuse_expire_movieurl(true);
						}
					}
                	bean.setpoint(xmlpull.getAttributeValue(null, "point"));
                	
                	// Every parsed butterfly starts with a count of 1.
                	bean.setcount(1);
                	
                	bean.setone_time_coupon_file(xmlpull.getAttributeValue(null, "one_time_coupon_file"));
                	
                	str = xmlpull.getAttributeValue(null, "used");
                	
                	
                	if (str != null) {
	                	if (str.equals("0")) {
		                	bean.setused_coupon(false);
						}else {
		                	bean.setused_coupon(true);
						}
					}
                    
                    bean.setcatch_sound_file(xmlpull.getAttributeValue(null, "catch_sound_file"));
                    bean.setcollect_sound_file(xmlpull.getAttributeValue(null, "collect_sound_file"));
                    bean.setmain_sound_file(xmlpull.getAttributeValue(null, "main_sound_file"));
                    // area_name is a fixed string, not read from the XML.
                    bean.setarea_name("area_name 测试");

                    bean.setimage_file2(xmlpull.getAttributeValue(null, "image_file2"));
                    bean.setweburl2(xmlpull.getAttributeValue(null, "weburl2"));
                    bean.setmovieurl2(xmlpull.getAttributeValue(null, "movieurl2"));

                	bean.setseries_id(xmlpull.getAttributeValue(null, "series"));
                	bean.setcategory_id(xmlpull.getAttributeValue(null, "category"));
                	bean.setseries_num(xmlpull.getAttributeValue(null, "series_num"));
                	bean.settel(xmlpull.getAttributeValue(null, "tel"));
                	
                	bean.setjump_lat(xmlpull.getAttributeValue(null, "jump_lat"));
                	bean.setjump_lon(xmlpull.getAttributeValue(null, "jump_lon"));
                	bean.setjump_label(xmlpull.getAttributeValue(null, "jump_label"));
                	bean.setjump_label_sub(xmlpull.getAttributeValue(null, "jump_label_sub"));
                	
                	str = xmlpull.getAttributeValue(null, "jump_mapscale");
                	if (str != null) {
                		// A non-integer jump_mapscale throws NumberFormatException and aborts the
                		// whole parse.
                		bean.setjump_mapscale(Integer.parseInt(str));
					}
                	

                	str = xmlpull.getAttributeValue(null, "deny_gift");
                	if (str != null) {
	                	// Only the exact, case-sensitive "True" sets deny_gift; "true" or "1"
	                	// leave it unset.
	                	if (str.equals("True")) {
		                	bean.setdeny_gift(true);
						}
					}

                	str = xmlpull.getAttributeValue(null, "use_lot");
                	if (str != null) {
	                	// Unlike the 0-based flags, use_lot is true only for "True"; any other
	                	// value gives false.
	                	if (str.equals("True")) {
		                	bean.setuse_lot(true);
						}else {
		                	bean.setuse_lot(false);
						}
					}

                	utfstr = xmlpull.getAttributeValue(null, "lot_text");
                    if (utfstr != null) {
                    	bean.setlot_text(URLDecoder.decode(utfstr, "UTF-8"));
					}
                    
                	bean.setlot_coupon_file(xmlpull.getAttributeValue(null, "lot_coupon_file"));
                	bean.setlot_formurl(xmlpull.getAttributeValue(null, "lot_formurl"));
                	bean.setlot_data(xmlpull.getAttributeValue(null, "lot_data"));
                	bean.setlot_infourl(xmlpull.getAttributeValue(null, "lot_infourl"));

                	bean.setobj3d(xmlpull.getAttributeValue(null, "obj3d"));

                	// An obj3d of "0" is stored as null, so "0" and a missing attribute look the
                	// same afterwards.
                	if (bean.getobj3d() != null) {
                		if (bean.getobj3d().equals("0")) {
							bean.setobj3d(null);
						}
					}
                	
                	str = xmlpull.getAttributeValue(null, "move_type");
                	if (str != null) {
						// move_type, like jump_mapscale, must be an integer or the parse aborts.
						bean.setmoveType(Integer.parseInt(str));
					}
                	
                	bean.setorders(xmlpull.getAttributeValue(null, "orders"));

                	bean.setlabel_entry(xmlpull.getAttributeValue(null, "label_entry"));
                	bean.setlabel_onetime(xmlpull.getAttributeValue(null, "label_onetime"));
                	bean.setlabel_image(xmlpull.getAttributeValue(null, "label_image"));
                	bean.setlabel_movie1(xmlpull.getAttributeValue(null, "label_movie1"));
                	bean.setlabel_movie2(xmlpull.getAttributeValue(null, "label_movie2"));
                	bean.setlabel_web1(xmlpull.getAttributeValue(null, "label_web1"));
                	bean.setlabel_web2(xmlpull.getAttributeValue(null, "label_web2"));
                	bean.setlabel_sound(xmlpull.getAttributeValue(null, "label_sound"));
                	bean.setlabel_tel(xmlpull.getAttributeValue(null, "label_tel"));
                	bean.setlabel_jump(xmlpull.getAttributeValue(null, "label_jump"));
                	
                    break;
                }  
                else if("pin".equals(xmlpull.getName())){  
                }  
                // Tags other than butterfly, including pin, produce nothing.
                break;  
            case XmlPullParser.END_TAG: 
            	
                // The null check skips an end tag with no open butterfly; if a second butterfly
                // start tag arrives before the first closes, the first bean is replaced and never
                // added.
                if("butterfly".equals(xmlpull.getName()) && bean != null){
                	
                	butterflyList.add(bean);
                	
                	System.out.println("完成 butterfly xml");
                	
                    bean=null;  
                }   
                break;  
            }  
            // Tags between butterflies leave bean null, so their end tags add nothing.
            eventCode = xmlpull.next();  
        }  
          
        // Returns the list built at START_DOCUMENT, so the result is never null.
        return butterflyList;  
    }  




	}
