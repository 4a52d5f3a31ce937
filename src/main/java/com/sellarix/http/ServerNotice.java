/*
 * Reports usage events to the server's "notice" endpoint as form-encoded POSTs. Each overload
 * collects device, version, user and account values from Global, adds details of a butterfly or a
 * series, optional coordinates, country and the act code, then queues the request through
 * HttpConnectionUtils. All requests from one instance share a handler that only prints the
 * response before passing it to HttpHandlerString.
 */
package com.sellarix.http;

import android.os.Handler;

import com.sellarix.application.Global;
import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.data.SeriesData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServerNotice {
	/**
	 * A single handler per ServerNotice instance receives the results of every notice it sends;
	 * the overrides only log before deferring to the parent handling.
	 */
	private Handler handler = new HttpHandlerString(null){
		@Override
		protected void succeed(String jObject) {
			System.out.println(" ServerNotice ====jObject:"+jObject);
			super.succeed(jObject);
		}
		
		@Override
		protected void failed(String jObject) {
			System.out.println(" ServerNotice ==failed==jObject:"+jObject);
			super.failed(jObject);
		}
	};
	
	/**
	 * This overload sends the fullest set of fields: butterfly id, name, point, area name and id,
	 * and catch place.
	 */
	public void notice(int act,ButterflyData result,Boolean retry){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("device_id",Global.getInstance().getMachineCode()));
        data.add(new BasicNameValuePair("ver",Global.getInstance().getVersionName()));
        data.add(new BasicNameValuePair("name",Global.getInstance().getUserName()));
        data.add(new BasicNameValuePair("twitter_id",Global.getInstance().getWeiboId()));
        data.add(new BasicNameValuePair("butterfly_id",result.getbutterfly_id()));
        data.add(new BasicNameValuePair("butterfly",result.getname()));
        data.add(new BasicNameValuePair("point",result.getpoint()));
        data.add(new BasicNameValuePair("area",result.getarea_name()));
        data.add(new BasicNameValuePair("areaid",result.getarea_id()));
        data.add(new BasicNameValuePair("address",result.getcatch_place()));
        // "###.00" always gives two decimals and no leading zero, for example 139.7671 becomes
        // "139.77" and 0.5 becomes ".50"; the decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("###.00");
        // Latitude and longitude are each sent only when Global has a value, so either can be
        // missing on its own.
        if(Global.getInstance().getLatitude()!=null){
            data.add(new BasicNameValuePair("lat",df.format(Global.getInstance().getLatitude())));
        }
        if(Global.getInstance().getLongitude()!=null){
            data.add(new BasicNameValuePair("lon",df.format(Global.getInstance().getLongitude())));
        }
        data.add(new BasicNameValuePair("country",Global.getInstance().getCountry()));
        // The act code is sent as a decimal string, for example 3 becomes "3".
        data.add(new BasicNameValuePair("act",Integer.toString(act)));
        System.out.println("发送统计=====1====");
        // "notice" is appended straight to the base URL with no separator added, and the List
        // overload makes this a form-encoded POST.
        new HttpConnectionUtils(handler).post(Global.getInstance().getkBaseURL()+"notice", data);
	}
	
	/**
	 * This overload sends only the butterfly name, with no id, point or area fields.
	 */
	public void notice(int act,String strButterflyName){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("device_id",Global.getInstance().getMachineCode()));
        data.add(new BasicNameValuePair("ver", Global.getInstance().getVersionName()));
        data.add(new BasicNameValuePair("name", Global.getInstance().getUserName()));
        data.add(new BasicNameValuePair("twitter_id", Global.getInstance().getWeiboId()));
		data.add(new BasicNameValuePair("butterfly",strButterflyName));
        DecimalFormat df = new DecimalFormat("###.00");
        if(Global.getInstance().getLatitude()!=null){
            data.add(new BasicNameValuePair("lat", df.format(Global.getInstance().getLatitude())));
        }
        if(Global.getInstance().getLongitude()!=null){
            data.add(new BasicNameValuePair("lon", df.format(Global.getInstance().getLongitude())));
        }
        data.add(new BasicNameValuePair("country", Global.getInstance().getCountry()));
        data.add(new BasicNameValuePair("act",Integer.toString(act)));
		
		new HttpConnectionUtils(handler).post(Global.getInstance().getkBaseURL()+"notice", data);
	}
	
	/**
	 * Here the series id is sent under the butterfly_id key and the series name under butterfly.
	 */
	public void notice(int act,SeriesData result){
		List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("device_id",Global.getInstance().getMachineCode()));
        data.add(new BasicNameValuePair("ver",Global.getInstance().getVersionName()));
        data.add(new BasicNameValuePair("name",Global.getInstance().getUserName()));
        data.add(new BasicNameValuePair("twitter_id",Global.getInstance().getWeiboId()));
        data.add(new BasicNameValuePair("butterfly_id",result.getId()));
        data.add(new BasicNameValuePair("butterfly",result.getName()));
        DecimalFormat df = new DecimalFormat("###.00");
        if(Global.getInstance().getLatitude()!=null){
            data.add(new BasicNameValuePair("lat", df.format(Global.getInstance().getLatitude())));
        }
        if(Global.getInstance().getLongitude()!=null){
            data.add(new BasicNameValuePair("lon", df.format(Global.getInstance().getLongitude())));
        }
        data.add(new BasicNameValuePair("country", Global.getInstance().getCountry()));
        data.add(new BasicNameValuePair("act",Integer.toString(act)));

        // Like the other overloads, this returns as soon as the request is queued; the result
        // reaches only the shared handler.
        new HttpConnectionUtils(handler).post(Global.getInstance().getkBaseURL()+"notice", data);
	}
}
