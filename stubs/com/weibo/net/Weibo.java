/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.Weibo (sign-in and the Weibo open API). Sign-in is
 * local: this device gets a Weibo user id once, kept in the SDK's own SharedPreferences, and each
 * authorize hands back a fresh token "UID-random" for it. Requests really go over HTTP to SERVER
 * (system property "weibo.server", default the local game server's weibo/ paths).
 */
package com.weibo.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class Weibo {
	public static String SERVER = System.getProperty("weibo.server", "http://127.0.0.1:8480/weibo/");

	/** Lifetime of a token from authorize, in seconds. */
	private static final String EXPIRES_IN = "86400";

	private static Weibo mWeiboInstance;
	private final SecureRandom mRandom = new SecureRandom();
	private AccessToken mAccessToken;
	private String mAppKey;

	public static synchronized Weibo getInstance() {
		if (mWeiboInstance == null) {
			mWeiboInstance = new Weibo();
		}
		return mWeiboInstance;
	}

	public void setupConsumerConfig(String appKey, String appSecret) {
		mAppKey = appKey;
	}

	public void setRedirectUrl(String url) {
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	/**
	 * Signs this device's Weibo account in and reports it to the listener on the main looper, with
	 * "access_token", "expires_in" (seconds) and "uid" in the bundle.
	 */
	public void authorize(Context context, final WeiboDialogListener listener) {
		SharedPreferences sp = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
		long uid = sp.getLong("uid", 0);
		if (uid == 0) {
			// Below 2^31, since the app reads Weibo user ids with getInt.
			uid = 1100000000L + mRandom.nextInt(1000000000);
			sp.edit().putLong("uid", uid).commit();
		}
		final Bundle values = new Bundle();
		values.putString("access_token", uid + "-" + Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE));
		values.putString("expires_in", EXPIRES_IN);
		values.putString("uid", String.valueOf(uid));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** One call to the Weibo API: httpMethod "GET" puts the parameters in the query, "POST" in a form body. */
	public String request(Context context, String url, WeiboParameters params, String httpMethod, AccessToken token)
			throws WeiboException {
		String query = encode(params);
		boolean get = "GET".equalsIgnoreCase(httpMethod);
		if (get && query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(get ? "GET" : "POST");
			String auth = Utility.authorization(token);
			if (auth != null) {
				conn.setRequestProperty("Authorization", auth);
			}
			if (!get) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(query.getBytes(StandardCharsets.UTF_8));
				os.close();
			}
			return read(conn);
		} catch (IOException e) {
			throw new WeiboException(e.toString());
		}
	}

	/**
	 * Posts content as a new status for the token's user: with a picture file to
	 * statuses/upload.json, without one (null or empty picPath) to statuses/update.json.
	 */
	public boolean share2weibo(Activity activity, String accessToken, String tokenSecret, String content, String picPath)
			throws WeiboException {
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", accessToken);
		params.add("status", content);
		if (mAppKey != null) {
			params.add("source", mAppKey);
		}
		if (picPath == null || picPath.equals("")) {
			request(activity, SERVER + "statuses/update.json", params, "POST", mAccessToken);
			return true;
		}
		File pic = new File(picPath);
		if (!pic.isFile()) {
			throw new WeiboException("picture not found: " + picPath);
		}
		String boundary = "----weibo" + Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + "statuses/upload.json").openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			for (int i = 0; i < params.keys.size(); i++) {
				os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params.keys.get(i)
						+ "\"\r\n\r\n" + params.values.get(i) + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"" + pic.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			InputStream in = new FileInputStream(pic);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			in.close();
			os.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			os.close();
			read(conn);
			return true;
		} catch (IOException e) {
			throw new WeiboException(e.toString());
		}
	}

	private static String encode(WeiboParameters params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (int i = 0; i < params.keys.size(); i++) {
				String v = params.values.get(i);
				sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(params.keys.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(v == null ? "" : v, "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** The reply body; a status other than 200 becomes a WeiboException carrying the error reply. */
	private static String read(HttpURLConnection conn) throws IOException, WeiboException {
		int code = conn.getResponseCode();
		InputStream is = code == 200 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (is != null) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
		}
		String body = new String(bos.toByteArray(), StandardCharsets.UTF_8);
		conn.disconnect();
		if (code != 200) {
			throw new WeiboException("HTTP " + code + ": " + body);
		}
		return body;
	}
}
