// Stand-in for the e7appsdk utility library, which no registry serves: a map from parallel arrays.
package com.e7studio.android.e7appsdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder
{
	public static Map<String, Object> buildMap(String[] keys, Object[] values)
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keys.length; i++)
			map.put(keys[i], values[i]);
		return map;
	}
}
