/*
 * Requests the URL given as the first execute argument on a background thread and discards the
 * response. It has no callback, errors are only logged, and the result is always null.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;

public class IncreaseCountAsyncTask extends AsyncTask<String, Integer, Integer>  {

	private static final String TAG = IncreaseCountAsyncTask.class.getSimpleName(); 
	
	@Override
	protected Integer doInBackground(String... arg0) {
		
		try {
			
			// With no arguments, arg0[0] throws ArrayIndexOutOfBoundsException, which the catch
			// below logs like any other failure.
			HttpConnectionHandler connectionHandler = new HttpConnectionHandler(arg0[0]);
			connectionHandler.doConnection();

		} catch(Exception e) {
			BLog.e(TAG, e);
		}
		
		return null;
	}

}
