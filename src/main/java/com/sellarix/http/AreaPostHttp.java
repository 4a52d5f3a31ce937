/*
 * Sends a map-area query and parses the XML reply into AreaData objects. areaPostData posts the
 * caller's center latitude and longitude, plus fixed deltas and flags, through HttpConnectionUtils
 * and returns at once. The reply reaches the handler field's succeed callback, which hands the
 * body to areaXmlData. That method walks the pull-parser events, building one AreaData per area
 * element, each with its own butterfly id list and series list.
 */
package com.sellarix.http;

import android.os.Handler;
import android.util.Xml;

import com.sellarix.data.AreaData;
import com.sellarix.data.SeriesData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class AreaPostHttp {

	public AreaPostHttp() {
		System.out.println("AreaPostHttp 类" );
	}


	/**
	 * Returns null without waiting for the post, so callers get nothing from the return value;
	 * parsing happens later in the handler.
	 */
	public List<AreaData> areaPostData(String url,String _lat,String _lon) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
		nameValuePairs.add(new BasicNameValuePair("center_lat", _lat));
		nameValuePairs.add(new BasicNameValuePair("center_lon", _lon));
		nameValuePairs.add(new BasicNameValuePair("delta_lat", "0.01418757"));
		nameValuePairs.add(new BasicNameValuePair("delta_lon", "0.01373291"));
		nameValuePairs.add(new BasicNameValuePair("divide", "1"));
		nameValuePairs.add(new BasicNameValuePair("test_use", "1")); 	
		// The handler field is set by its initializer before any method can run, so it is non-null
		// here.
		HttpConnectionUtils httpUtil = new HttpConnectionUtils(handler);
		httpUtil.post(url, nameValuePairs);
		return null;
	}

	  private Handler handler = new HttpHandlerString(null) {
			@Override
			protected void succeed(String jObject) {
				System.out.println("jObject:"+jObject);
				super.succeed(jObject);
				// The string is turned into bytes with the platform default charset, while the
				// parser below is told the input is UTF-8.
				InputStream xmlInputStream = new ByteArrayInputStream(jObject.getBytes());
				try {
					areaXmlData(xmlInputStream); 
				} catch (Exception e) {
					// Any parse error, including a non-numeric range, ends up here and is only
					// printed.
					System.out.println("cuow"+e.toString());
				}
			}
		};
		/**
		 * Reads the document event by event; nested butterfly and series tags are collected into
		 * lists that are attached to their AreaData when the area element closes.
		 */
		public List<AreaData> areaXmlData(InputStream inputStream) throws Exception{  
	        List<AreaData> areaList = null;  
	        AreaData areaData = null;  
	        // 由android.util.Xml创建一个XmlPullParser实例  
	        XmlPullParser xmlpull = Xml.newPullParser();  
	        // 设置输入流 并指明编码方式  
	        xmlpull.setInput(inputStream, "utf-8");   
	        int eventCode = xmlpull.getEventType();  

	        List<String> butterflyList = null;
	        List<SeriesData> seriesList = null;
	        while(eventCode!=XmlPullParser.END_DOCUMENT){  
	            switch (eventCode) {  
	            case XmlPullParser.START_DOCUMENT:  
	                areaList = new ArrayList<AreaData>();  
	                break;  
	            case XmlPullParser.START_TAG:  
	                if("area".equals(xmlpull.getName())){  
	                	areaData = new AreaData();  
	                    
	                    // Area attributes are read by position, not name, so the XML must list id,
	                    // name, latitude, longitude and range in that order; fewer than five
	                    // attributes makes the indexed read throw.
	                    areaData.setAreaId(xmlpull.getAttributeValue(0));
	                    areaData.setName(xmlpull.getAttributeValue(1));
	                    areaData.setLatitude(xmlpull.getAttributeValue(2));
	                    areaData.setLongitude(xmlpull.getAttributeValue(3));
	                    // A range that is not an integer throws NumberFormatException, which
	                    // aborts the whole parse.
	                    areaData.setRange(Integer.parseInt(xmlpull.getAttributeValue(4)));

	                    // New lists for each area keep child tags from leaking into the previous
	                    // area's lists.
	                    butterflyList = new ArrayList<String>();  
	                    seriesList = new ArrayList<SeriesData>();
	                }
	                else if(areaData != null){
		                if("butterfly".equals(xmlpull.getName())){  
		                	// A butterfly tag contributes only its first attribute, taken as the
		                	// id.
		                	butterflyList.add(xmlpull.getAttributeValue(0));
	                    }else if("series".equals(xmlpull.getName())){  
	                    	SeriesData seriesData = new SeriesData();  
		                    seriesData.setId(xmlpull.getAttributeValue(0));
		                    seriesData.setIsSeries(xmlpull.getAttributeValue(1));
		                    seriesData.setName(xmlpull.getAttributeValue(2));
		                    seriesData.setIcon(xmlpull.getAttributeValue(3));
		                    seriesList.add(seriesData);  
	                    }
	                }
	                 
	                break;  
	            case XmlPullParser.END_TAG:  
	                if("area".equals(xmlpull.getName()) && areaData != null){  
	                    areaData.setButterflyIdList(butterflyList);  
	                    areaData.setSeriesList(seriesList);
	                    areaList.add(areaData);  
	                    // Clearing areaData makes any tags between this end tag and the next area
	                    // start tag be ignored.
	                    areaData=null;  
	                }   
	                break;  
	            }  
	            eventCode = xmlpull.next();  
	        }  
	          
	        // The parser reports START_DOCUMENT first, so the list is created even when the
	        // document has no area elements, and is then empty.
	        return areaList;  
	    }  

	
}
