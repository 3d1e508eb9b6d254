/*
 * Sends a good_update request for a user id and a parent. The raw response, or null after an I/O
 * error, is passed to CompleteGood.onCompleteGood on the UI thread.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.model.listener.CompleteGood;

import java.io.IOException;

public class LikeUpdateAsyncTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = LikeUpdateAsyncTask.class.getSimpleName();	
	
	private CompleteGood complete;
	private String id, parent;
	
	public LikeUpdateAsyncTask(CompleteGood complete, String id, String parent) {
		this.complete = complete;
		this.id = id;
		this.parent = parent;
	}

	@Override
	protected String doInBackground(Void... params) {
		
		HttpConnectionHandler handler;
		String resultJson = null;

		try {
			
			// Both id and parent are appended without URL encoding, so the caller supplies
			// URL-safe values.
			handler = new HttpConnectionHandler("https://api.service.example/doodle/list/good_update.php?u_id=" + id + "&parent=" + parent);
			resultJson = handler.doConnection();
			
		} catch (IOException e) {
			
			BLog.e(TAG, e);
		}
		
		return resultJson;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// complete is not null-checked, so a CompleteGood must be supplied at construction.
		complete.onCompleteGood(result);
	}

}
