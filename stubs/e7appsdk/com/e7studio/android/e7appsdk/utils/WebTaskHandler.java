// Stand-in for the e7appsdk utility library, which no registry serves: POSTs a JSON request off the
// UI thread and hands the answer to a WebTask on the UI thread. The SDK's display options are taken, not used.
package com.e7studio.android.e7appsdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class WebTaskHandler extends AsyncTask<Map<String, String>, Void, String>
{
	private static final int TIMEOUT = 10000;
	private final WebTask task;

	public WebTaskHandler(Context context, WebTask task, boolean showProgress, boolean cancelable,
			String progressText, int progressStyle, boolean showError, boolean retry)
	{
		this.task = task;
	}

	@Override
	protected String doInBackground(Map<String, String>... params)
	{
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0].get(WebParamsMapBuilder.URL)).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(params[0].get(WebParamsMapBuilder.JSON).getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; )
					body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.e("WebTaskHandler", "no answer: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		task.doTask(result, result);
	}
}
