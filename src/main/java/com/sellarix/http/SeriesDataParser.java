/*
 * Parses one series XML document into a ButterflySeries. The series element's attributes fill the
 * series fields and start a new item list. Each butterfly element appends an item, and the series
 * end tag attaches the list to the series.
 */
package com.sellarix.http;

import android.util.Xml;

import com.sellarix.data.ButterflySeries;
import com.sellarix.data.ButterflySeriesItem;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SeriesDataParser {

	/**
	 * Attributes are looked up by name with no namespace, so an absent attribute gives null to its
	 * setter.
	 */
	public  ButterflySeries seriesXmlData(InputStream inStream) throws Exception {
		ButterflySeries butterflySeries = null;
		List<ButterflySeriesItem> Butterflies = null;
		XmlPullParser xmlpull = Xml.newPullParser();
		xmlpull.setInput(inStream, "utf-8");
		
		int eventtype = xmlpull.getEventType();
		while (eventtype != XmlPullParser.END_DOCUMENT) {
			switch (eventtype) {
			case XmlPullParser.START_DOCUMENT:
				// The object is created at START_DOCUMENT, so a document without a series element
				// still returns a non-null series whose fields are unset.
				butterflySeries = new ButterflySeries();
				break;
			case XmlPullParser.START_TAG:

				if ("series".equals(xmlpull.getName())) {
					// Butterfly elements must follow a series start tag, because the list is null
					// until this point.
					Butterflies = new ArrayList<ButterflySeriesItem>();
					butterflySeries.setSeriesid(xmlpull.getAttributeValue(null, "id"));
					butterflySeries.setNum(xmlpull.getAttributeValue(null, "num"));
					butterflySeries.setName(xmlpull.getAttributeValue(null, "name"));
					System.out.println("系列名称："+butterflySeries.getName());
					// The text attribute is URL-decoded as UTF-8, so "a%20b+c" becomes "a b c";
					// when it is empty or absent, the text is left unset.
					String strTemp = xmlpull.getAttributeValue(null, "text");
					if(strTemp!=null && strTemp.length()>0){
						butterflySeries.setText(URLDecoder.decode(strTemp,"UTF-8"));
					}
					butterflySeries.setIcon(xmlpull.getAttributeValue(null, "icon_file"));
					butterflySeries.setSheet(xmlpull.getAttributeValue(null, "sheet_file"));
					butterflySeries.setImage(xmlpull.getAttributeValue(null, "image_file"));
					butterflySeries.setCertif(xmlpull.getAttributeValue(null, "certif_file"));
					butterflySeries.setFormurl(xmlpull.getAttributeValue(null, "formurl"));
					// The "data" attribute is stored as the pass string that goes with formurl.
					butterflySeries.setFormurl_passstr(xmlpull.getAttributeValue(null, "data"));
					butterflySeries.setWeburl(xmlpull.getAttributeValue(null, "weburl"));
					butterflySeries.setMovieurl(xmlpull.getAttributeValue(null, "movieurl"));
					butterflySeries.setOne_time_coupon(xmlpull.getAttributeValue(null, "one_time_coupon_file"));
					butterflySeries.setTel(xmlpull.getAttributeValue(null, "tel"));
					butterflySeries.setJump_lat(xmlpull.getAttributeValue(null, "jump_lat"));
					butterflySeries.setJump_lon(xmlpull.getAttributeValue(null, "jump_lon"));
					butterflySeries.setJump_label(xmlpull.getAttributeValue(null, "jump_label"));
					butterflySeries.setJump_label_sub(xmlpull.getAttributeValue(null, "jump_label_sub"));
					butterflySeries.setSound_file(xmlpull.getAttributeValue(null, "sound_file"));
					// The series-level butterfly_id attribute is stored as the additional
					// butterfly, separate from the item list.
					butterflySeries.setAdditional_butterfly(xmlpull.getAttributeValue(null, "butterfly_id"));

					// This flag and the three that follow become true only for the exact text
					// "True"; "true", "1" or a missing attribute all give false.
					strTemp = xmlpull.getAttributeValue(null, "dynamic");
					if(strTemp!=null){
						if(strTemp.equals("True")){
							butterflySeries.setDynamic(true);
						}else{
							butterflySeries.setDynamic(false);
                        }
                    }else{
						butterflySeries.setDynamic(false);
                    }

					strTemp = xmlpull.getAttributeValue(null, "used");
					if(strTemp!=null){
						if(strTemp.equals("True")){
							butterflySeries.setIsUsed(true);
						}else{
							butterflySeries.setIsUsed(false);
						}
					}else{
						butterflySeries.setIsUsed(false);
					}
                        
					strTemp = xmlpull.getAttributeValue(null, "isseries");
					if(strTemp!=null){
						if(strTemp.equals("True")){
							butterflySeries.setIsseries(true);
						}else{
							butterflySeries.setIsseries(false);
						}
					}else{
						butterflySeries.setIsseries(false);
					}
                       
					strTemp = xmlpull.getAttributeValue(null, "used_coupon");
					if(strTemp!=null){
						if(strTemp.equals("True")){
							butterflySeries.setUsed_coupon(true);
						}else{
							butterflySeries.setUsed_coupon(false);
                        }
                    }else{
						butterflySeries.setUsed_coupon(false);
					}
					
					butterflySeries.setImg(xmlpull.getAttributeValue(null, "img"));
					butterflySeries.setOrders(xmlpull.getAttributeValue(null, "orders"));
					butterflySeries.setLabel_cert(xmlpull.getAttributeValue(null, "label_cert"));
					butterflySeries.setLabel_onetime(xmlpull.getAttributeValue(null, "label_onetime"));
					butterflySeries.setLabel_form(xmlpull.getAttributeValue(null, "label_form"));
					butterflySeries.setLabel_link(xmlpull.getAttributeValue(null, "label_link"));
					butterflySeries.setLabel_movie(xmlpull.getAttributeValue(null, "label_movie"));
					butterflySeries.setLabel_tel(xmlpull.getAttributeValue(null, "label_tel"));
					butterflySeries.setLabel_jump(xmlpull.getAttributeValue(null, "label_jump"));
					butterflySeries.setLabel_butterfly(xmlpull.getAttributeValue(null, "label_butterfly"));
				}
				
				if ("butterfly".equals(xmlpull.getName())) {
					// Items keep document order, and each keeps only id, name, num and
					// shadow_file.
					ButterflySeriesItem Bf = new ButterflySeriesItem();
					Bf.setButterflyid(xmlpull.getAttributeValue(null, "id"));
					Bf.setName(xmlpull.getAttributeValue(null, "name"));
					Bf.setNum(xmlpull.getAttributeValue(null, "num"));
					Bf.setShadow(xmlpull.getAttributeValue(null, "shadow_file"));
					Butterflies.add(Bf);
				}
				break;
			case XmlPullParser.END_TAG:
				if ("series".equals(xmlpull.getName())) {
					// The list is attached only at the end tag; a second series element would
					// overwrite the fields and replace the list.
					butterflySeries.setButterflies(Butterflies);
				}
				
				break;
			}
			eventtype = xmlpull.next();
		}
		return butterflySeries;
	}
}
