// Stand-in for the e7appsdk utility library, which no registry serves: the parameters of one WebTaskHandler request.
package com.e7studio.android.e7appsdk.utils;

import java.util.Map;

public class WebParamsMapBuilder
{
	static final String URL = "url";
	static final String JSON = "json";

	public static Map<String, String> buildParams(String url, String json)
	{
		Map<String, String> params = new java.util.HashMap<String, String>();
		params.put(URL, url);
		params.put(JSON, json);
		return params;
	}
}
