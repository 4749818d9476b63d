// Stand-in for the e7appsdk utility library, which no registry serves: a JSON object from a map.
package com.e7studio.android.e7appsdk.utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBuilder
{
	/** A value that is itself a map becomes a nested object. */
	public static JSONObject buildJSON(Map<String, Object> map) throws JSONException
	{
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			json.put(entry.getKey(), value instanceof Map ? buildJSON((Map<String, Object>) value) : value);
		}
		return json;
	}
}
