/*
 * Stand-in helper for the game server stand-in (GameServer): JSON read with org.json into plain
 * maps and lists (LinkedHashMap, ArrayList, String, Number, Boolean, null) and written back.
 */
package gameserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class Json {
	private Json() {
	}

	/** Parses one JSON value; throws IllegalArgumentException on malformed text. */
	static Object parse(String text) {
		try {
			return plain(new JSONTokener(text).nextValue());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Object plain(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String k = keys.next();
				m.put(k, plain(o.get(k)));
			}
			return m;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) {
				l.add(plain(a.get(i)));
			}
			return l;
		}
		return v == JSONObject.NULL ? null : v;
	}

	/** Writes maps, lists, strings, numbers, booleans and null as compact JSON on one line. */
	static String write(Object v) {
		Object json = JSONObject.wrap(v);
		return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
	}
}
