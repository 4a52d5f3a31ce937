package com.sellarix.http;

import android.os.Handler;
import android.util.SparseArray;

import com.sellarix.application.Global;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends one request to the game server: the request code picks the address under kBaseURL, and the
 * body is the JSON object of the data with the user's token. The reply reaches the handler through
 * HttpConnectionUtils. No Handler is made here, as the receive poll posts from a Timer thread.
 */
public class HttpPostJson {
	private static HttpPostJson instance;
	/**
	 * Maps each request code to the path under kBaseURL; for example, 102 posts to kBaseURL +
	 * "login". Codes 120 and 121 have no entry.
	 */
	private static final SparseArray<String> NAMES = new SparseArray<String>();

	static {
		NAMES.put(100, "resource");
		NAMES.put(101, "register");
		NAMES.put(102, "login");
		NAMES.put(103, "quicklogin");
		NAMES.put(104, "mapseries");
		NAMES.put(105, "scan");
		NAMES.put(106, "area");
		NAMES.put(107, "butterfly");
		NAMES.put(108, "collect");
		NAMES.put(109, "prize");
		NAMES.put(110, "offlineprize");
		NAMES.put(111, "modify");
		NAMES.put(112, "share");
		NAMES.put(113, "allseries");
		NAMES.put(114, "ranking");
		NAMES.put(115, "series");
		NAMES.put(116, "activityranking");
		NAMES.put(117, "friends");
		NAMES.put(118, "receive");
		NAMES.put(119, "give");
		NAMES.put(122, "phoneprize");
		NAMES.put(123, "news");
	}

	public static synchronized HttpPostJson getInstance() {
		if (instance == null) {
			instance = new HttpPostJson();
		}
		return instance;
	}

	public void post(int code, HashMap<String, Object> data, Handler handler) {
		// The caller's map is copied, so adding the token leaves it unchanged. A null data sends
		// only the token.
		HashMap<String, Object> body = data == null ? new HashMap<String, Object>() : new HashMap<String, Object>(data);
		// A "token" key in data is replaced by the user's own token.
		body.put("token", Global.getInstance().getToken());
		new HttpConnectionUtils(handler).post(Global.getInstance().getkBaseURL() + NAMES.get(code),
				new JSONObject(body).toString());
	}
}
