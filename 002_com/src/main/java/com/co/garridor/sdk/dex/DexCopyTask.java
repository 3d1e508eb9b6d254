/*
 * Copies a dex file bundled as a classpath resource under /assets/ to a destination path on a
 * background thread, then reports a JSON result to a callback.
 */
package com.co.garridor.sdk.dex;

import android.os.AsyncTask;

import com.co.garridor.sdk.callback.JsonCallback;
import com.co.garridor.sdk.util.AssetResources;
import com.co.garridor.sdk.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class DexCopyTask extends AsyncTask {

	private JsonCallback resultCallback;
	private String destPath;
	private String assetName; // assets에 위치한 파일명 (dex)

	public DexCopyTask(String assetName, String destPath, JsonCallback resultCallback) {
		this.destPath = destPath;
		this.assetName = assetName;
		this.resultCallback = resultCallback;		
	}

	/**
	 * Success puts result=true and the path into the JSON; any failure leaves an empty object, so
	 * receivers must treat a missing result as failure. The callback runs on the worker thread
	 * before this returns.
	 */
	private JSONObject copyAsset() {
		L.e("CopyTask - doInBackground");

		final JSONObject json = new JSONObject();

		InputStream in = null;
		FileOutputStream out = null;
		try {
			File existFile = new File(destPath);
			if(existFile.exists()){
				existFile.delete();
			}

			in = AssetResources.class.getResourceAsStream("/assets/" + assetName);
			out = new FileOutputStream(destPath);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();

			json.put("result", true);
			json.put("path", destPath);

		} catch (Exception e) {
			L.printStackTrace(e);
		} catch (OutOfMemoryError e) {
			L.printStackTrace(e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				L.printStackTrace(e);
			}
		}

		L.e("CopyTask - result : " + json.toString());
		resultCallback.onResult(json);
		return json;

	}

	@Override
	protected final Object doInBackground(Object... params) {

		return copyAsset();
	}

}
