package com.garridor.sdk.ext.request;

import android.net.Uri;

import com.garridor.sdk.ext.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Synchronous JSON request: GET with the params as query, or POST with them as a JSON body.
 */
public class JsonApiClient {
	public static final int TYPE_GET = 1;
	public static final int TYPE_POST = 2;

	public JSONObject requestJson(int apiId, int apiType, String endpoint, JSONObject params) {
		HttpURLConnection conn = null;
		try {
			String url = endpoint;
			if (apiType == TYPE_GET && params != null) {
				Uri.Builder b = Uri.parse(endpoint).buildUpon();
				for (Iterator<String> it = params.keys(); it.hasNext();) {
					String key = it.next();
					b.appendQueryParameter(key, params.optString(key));
				}
				url = b.build().toString();
			}
			Logger.d("api " + apiId + " : " + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (apiType == TYPE_POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write((params == null ? "{}" : params.toString()).getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.e("api " + apiId + " http " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			Logger.e("api " + apiId + " failed : " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
