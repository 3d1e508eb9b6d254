/*
 * Reports a completed ad to the coin shop backend in the background. id and adnum are appended to
 * the query string exactly as given, without URL encoding, and the response is discarded.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;

import java.io.IOException;

public class AdCompleteAsyncTask extends
		AsyncTask<String, Void, Void> {
	private static final String TAG = AdCompleteAsyncTask.class
			.getSimpleName();
	
	private String id;
	private String adnum;

	public AdCompleteAsyncTask(String id, String adnum) {
		super();
		this.id = id;
		this.adnum = adnum;
	}

	@Override
	protected Void doInBackground(String... params) {
		
		try {
			// The execute arguments are ignored. Any failure is only logged, and nothing is
			// reported back to the caller.
			HttpConnectionHandler handler = new HttpConnectionHandler(
					"https://backend.drawapp.example/"
							+ ("doodle/coinshop/adcomplete.php?id=" + this.id + "&adnum=" + this.adnum));
			handler.doConnection();
		} catch (IOException ioe) {
			BLog.e(TAG, ioe);
		} catch (Exception e) {
			BLog.e(TAG, e);
		}
		return null;
	}
}
