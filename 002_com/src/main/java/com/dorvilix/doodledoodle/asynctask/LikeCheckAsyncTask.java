/*
 * Asks the good_select endpoint about the device account and the given parent. The raw response
 * text, or null after an I/O error, goes to the listener on the UI thread. No dialog is shown and
 * no parsing is done here.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;

import java.io.IOException;

public class LikeCheckAsyncTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = LikeCheckAsyncTask.class.getSimpleName();
	
	private OnHttpCompleteListener listener;
	/**
	 * Appended to the query without encoding, so the caller must pass a URL-safe value.
	 */
	private String parent;
	
	public LikeCheckAsyncTask(OnHttpCompleteListener listener, String parent) {
		this.listener = listener;
		this.parent = parent;
	}

	@Override
	protected String doInBackground(Void... params) {	
		
		HttpConnectionHandler handler;
		String resultJson = null;

		try {
		
			// Only the device account is encoded with Uri.encode.
			handler = new HttpConnectionHandler("https://api.service.example/doodle/list/good_select.php?u_id=" + Uri.encode(AppContext.getDeviceAccount()) + "&parent=" + parent);
			resultJson = handler.doConnection();
			
		} catch (IOException e) {
			
			// Only IOException is handled here; resultJson then stays null for the listener.
			BLog.e(TAG, e);
			
		}
		
		return resultJson;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// The null check makes the listener optional.
		if(listener != null)
			listener.onHttpCompleteListener(this, result);
		
	}

	
}
