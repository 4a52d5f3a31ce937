/*
 * Stand-in for Sohu's Weibo SDK t4j.TBlog: the client for Sohu Weibo's open API, signed with an
 * OAuth 2 access token. Calls really go over HTTP to SERVER (system property "sohu.server",
 * default the local game server's sohu/ paths).
 */
package t4j;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import t4j.data.User;

public class TBlog {
	public static String SERVER = System.getProperty("sohu.server", "http://127.0.0.1:8480/sohu/");

	private String accessToken;

	public TBlog(OAuthVersion version) {
	}

	public void setOAuth2AccessToken(String token) {
		accessToken = token;
	}

	/** The signed-in user. */
	public User showUser() throws IOException {
		return user(object(get("users/show.json", "")));
	}

	/**
	 * One page of the users the signed-in user follows: "users" (List of User) and "cursor" (Integer,
	 * the next page's cursor). Start with -1; null once there is nothing more (cursor 0 or an empty page).
	 */
	public Map<String, Object> getFriendsList(int cursor) throws IOException {
		if (cursor == 0) {
			return null;
		}
		JSONObject jo = object(get("statuses/friends.json", "&cursor=" + cursor + "&count=20"));
		try {
			JSONArray ja = jo.getJSONArray("users");
			if (ja.length() == 0) {
				return null;
			}
			List<User> users = new ArrayList<User>();
			for (int i = 0; i < ja.length(); i++) {
				users.add(user(ja.getJSONObject(i)));
			}
			Map<String, Object> page = new HashMap<String, Object>();
			page.put("users", users);
			page.put("cursor", Integer.valueOf(jo.getInt("next_cursor")));
			return page;
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * Posts a status for the signed-in user, with the picture file when picPath names one
	 * (statuses/upload.json) or as text only (statuses/update.json). Returns the reply body.
	 */
	public String upload(String status, String picPath) throws IOException {
		if (picPath == null || picPath.equals("")) {
			byte[] body = ("access_token=" + URLEncoder.encode(token(), "UTF-8") + "&status="
					+ URLEncoder.encode(status, "UTF-8")).getBytes(StandardCharsets.UTF_8);
			return send("statuses/update.json", "application/x-www-form-urlencoded", body, null, null);
		}
		File pic = new File(picPath);
		if (!pic.isFile()) {
			throw new IOException("picture not found: " + picPath);
		}
		String boundary = "----t4j" + Long.toHexString(System.nanoTime());
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"access_token\"\r\n\r\n" + token() + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"status\"\r\n\r\n" + status + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"" + pic.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
		return send("statuses/upload.json", "multipart/form-data; boundary=" + boundary,
				head.getBytes(StandardCharsets.UTF_8), pic, ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
	}

	private String token() throws IOException {
		if (accessToken == null || accessToken.equals("")) {
			throw new IOException("no OAuth 2 access token");
		}
		return accessToken;
	}

	private String get(String path, String more) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + path + "?access_token="
				+ URLEncoder.encode(token(), "UTF-8") + more).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return read(conn);
	}

	private String send(String path, String type, byte[] head, File file, byte[] tail) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", type);
		OutputStream os = conn.getOutputStream();
		os.write(head);
		if (file != null) {
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			in.close();
		}
		if (tail != null) {
			os.write(tail);
		}
		os.close();
		return read(conn);
	}

	private static String read(HttpURLConnection conn) throws IOException {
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
		conn.disconnect();
		String body = new String(bos.toByteArray(), StandardCharsets.UTF_8);
		if (code != 200) {
			throw new IOException("HTTP " + code + ": " + body);
		}
		return body;
	}

	private static JSONObject object(String body) throws IOException {
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}

	private static User user(JSONObject jo) throws IOException {
		try {
			return new User(jo.getString("id"));
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}
}
