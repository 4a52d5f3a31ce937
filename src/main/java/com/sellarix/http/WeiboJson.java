/*
 * Turns a timeline JSON response into WeiboData objects, one for each entry of its statuses array.
 * For each entry it copies the text, id and creation time, plus the author's avatar URL, name and
 * id from the entry's nested user object. weiboNewData also keeps the thumbnail_pic URL, while
 * weiboTopicData sets the picture URL to null. A field missing from an entry comes back as an
 * empty string through optString.
 */
package com.sellarix.http;

import com.sellarix.data.WeiboData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboJson {
	/**
	 * 
	 * 方法作用: 解析 statuses 中的微博数据
	 * @throws Exception 
	 */
	public List<WeiboData> weiboNewData(JSONObject jsonObj) throws Exception{
		
		List<WeiboData> weiboDataList = new ArrayList<WeiboData>();
		
		// getJSONArray throws JSONException when statuses is missing or is not an array, so a
		// malformed reply fails the whole parse rather than giving an empty list.
		JSONArray weiboList = jsonObj.getJSONArray("statuses");
		
		int length = weiboList.length();
		for(int i=0; i<length; i++){
			WeiboData weiboData = new WeiboData();
			JSONObject oj = weiboList.optJSONObject(i);
			
			weiboData.setText(oj.optString("text"));
			weiboData.setTwitId(oj.optString("id"));
			weiboData.setDate(oj.optString("created_at"));
			weiboData.setTwitpicImageUrl(oj.optString("thumbnail_pic"));
			
			JSONObject userJson = oj.optJSONObject("user");
			weiboData.setProfileImageUrl(userJson.optString("profile_image_url"));
			weiboData.setName(userJson.optString("name"));
			weiboData.setUserId(userJson.optString("id"));
			
			weiboDataList.add(weiboData);
		}
		
		return weiboDataList;
	}
	
	/**
	 * 方法作用: 获取话题中的微博数据（不含配图）
	 * @throws Exception 
	 */
	public List<WeiboData> weiboTopicData(JSONObject jsonObj) throws Exception{
		List<WeiboData> weiboDataList = new ArrayList<WeiboData>();
		
		JSONArray weiboList = jsonObj.optJSONArray("statuses");
		
		int length = weiboList.length();
		System.out.println("微博 条数 num" + length);
		
		for(int i=0; i<length; i++){
			WeiboData weiboData = new WeiboData();
			JSONObject oj = weiboList.optJSONObject(i);
			weiboData.setText(oj.optString("text"));
			weiboData.setTwitId(oj.optString("id"));
			weiboData.setDate(oj.optString("created_at"));
			
			JSONObject user = oj.optJSONObject("user");
			
			weiboData.setProfileImageUrl(user.optString("profile_image_url"));
			weiboData.setName(user.optString("name"));
			weiboData.setUserId(user.optString("id"));
			// Topic entries are stored without a picture even when the JSON carries thumbnail_pic.
			weiboData.setTwitpicImageUrl(null);
			weiboDataList.add(weiboData);
		}
		return weiboDataList;
	}
}
