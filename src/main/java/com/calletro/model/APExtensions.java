/*
 * Turns a JSON object string into a map of its top-level keys to the values org.json parsed, with
 * nested objects and arrays kept as they are. The constructor parses once and keeps the map.
 */
package com.calletro.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APExtensions {
	public static final String keyValueDelim = ":";
	public static final String itemDelim = ",";

	Map<String, Object> extensions;

	public APExtensions(String jsondata) {
		extensions = parseJsonToMap(jsondata);
	}

	public Map<String, Object> getExtensions() {
		return extensions;
	}

	public static Map<String, Object> parseJsonToMap(String jsondata) {
		Map<String, Object> map = new HashMap<String, Object>();

		// Null, empty or unparsable input gives an empty map rather than null, and the parse error
		// is only printed.
		if (jsondata != null && jsondata.length() > 0) {
			try {
				JSONObject jObject = new JSONObject(jsondata);

				Iterator<String> keys = jObject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Object value = jObject.get(key);

					map.put(key, value);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public void setExtensions(Map<String, Object> extensions) {
		this.extensions = extensions;
	}

}
