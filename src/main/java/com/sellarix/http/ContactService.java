package com.sellarix.http;

import android.net.Uri;
import android.util.Xml;

import com.sellarix.data.SeriesData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Fetches the pictures of series and areas into a cache folder, and reads the series list.
 */
public class ContactService {

	/**
	 * Downloads base + path into the cache folder under the MD5 of the path, unless it is there
	 * already, and returns the file's Uri.
	 */
	public Uri getImageURI(String path, File cache, String base) throws Exception {
		// The name hashes only the path, not base, so the same path under another base gets the
		// cached file.
		File file = new File(cache, MD5.getMD5(path));
		// Any existing file is returned as it is, without a fresh download.
		if (!file.exists()) {
			HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
			// Only the connect timeout is set; reading the body has no time limit.
			conn.setConnectTimeout(5000);
			// A non-200 reply throws before the file is created, so no empty file is left and the
			// next call tries again.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("response code : " + conn.getResponseCode());
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
		}
		return Uri.fromFile(file);
	}

	/**
	 * Reads the series XML: each series or butterfly tag gives one entry with its id, name and icon.
	 */
	public List<SeriesData> xmlParser(InputStream is) throws Exception {
		List<SeriesData> list = new ArrayList<SeriesData>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		// Tags match at any depth; all other tags are skipped.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG
					&& ("series".equals(parser.getName()) || "butterfly".equals(parser.getName()))) {
				SeriesData data = new SeriesData();
				// This receives the tag name itself, "series" or "butterfly".
				data.setIsSeries(parser.getName());
				// getAttributeValue returns null for a missing attribute, so id, name or icon can
				// be null.
				data.setId(parser.getAttributeValue(null, "id"));
				data.setName(parser.getAttributeValue(null, "name"));
				data.setIcon(parser.getAttributeValue(null, "icon"));
				list.add(data);
			}
		}
		return list;
	}
}
