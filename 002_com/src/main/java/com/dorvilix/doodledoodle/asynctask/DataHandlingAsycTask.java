/*
 * Fire-and-forget request: sends the first execute argument to HttpConnectionHandler in the
 * background, discards the response and only logs failures. The other arguments and the progress
 * type are not used.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;

import java.io.IOException;

public class DataHandlingAsycTask extends AsyncTask<String, String, Void> {
	private final String TAG = getClass().getSimpleName();

	@Override
	protected Void doInBackground(String... params) {


		HttpConnectionHandler handler = null;

		try {
			handler = new HttpConnectionHandler(params[0]);
			handler.doConnection();
		} catch(IOException ioe) {
			BLog.e(TAG, ioe);
		} catch(Exception e) {
			BLog.e(TAG, e);
		}

		return null;
	}
}
