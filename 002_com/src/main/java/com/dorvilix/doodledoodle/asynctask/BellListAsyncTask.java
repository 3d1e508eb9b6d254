/*
 * Downloads and parses a list of Bell entries off the UI thread. doInBackground requests the
 * address given as the first execute argument, expects a JSON array and turns each object into a
 * Bell. onPostExecute hands the list to the listener on the UI thread.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Bell;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BellListAsyncTask extends AsyncTask<String, Void, List<Bell>> {
	private static final String TAG = BellListAsyncTask.class.getSimpleName();
	private Activity activity;
	private OnHttpCompleteListener listener;
	
	public BellListAsyncTask(Activity activity, OnHttpCompleteListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected List<Bell> doInBackground(String... params) {

		// Returned even when the response is empty or parsing fails, so the result is never null.
		List<Bell> bells = new ArrayList<Bell>();
		
		try {
			HttpConnectionHandler handler = new HttpConnectionHandler(params[0]);
			String resultJson = handler.doConnection();
			
			if(StringUtils.isNotEmptyString(resultJson)) {
				JSONArray jsonArray = new JSONArray(resultJson);
				JSONObject responseJsonObject = null;
				
				for(int i=0; i<jsonArray.length(); i++) {
					
					responseJsonObject = jsonArray.getJSONObject(i);
					
					// The getInt and getString fields are required and throw on a missing or
					// mistyped value, which ends the loop; the optString fields fall back to an
					// empty string. Bells parsed before the failing element are still returned, so
					// a failure at index 3 yields a list of 3.
					Bell bell = new Bell(
							responseJsonObject.getInt("num"),
							responseJsonObject.getString("date"),
							responseJsonObject.getInt("download"),
							responseJsonObject.getString("category"),
							responseJsonObject.getString("title"),
							responseJsonObject.getString("title_en"),
							responseJsonObject.getString("file_bell"),
							responseJsonObject.optString("creator_image"),
							responseJsonObject.optString("creator_name"),
							responseJsonObject.optString("creator_name_en"),
							responseJsonObject.optString("creator_url"),
							responseJsonObject.optString("copyright_mark"),
							responseJsonObject.getInt("bookmark_count"),
							responseJsonObject.getInt("reply_count"),
							responseJsonObject.getInt("total_count"),
							responseJsonObject.getInt("my_bookmark")
					);
					bell.setClickCount(responseJsonObject.getInt("click"));

					bells.add(bell);
				}
			}
		} catch (Exception e) {
			BLog.e(TAG, e);
		}
		return bells;
	}

	@Override
	protected void onPostExecute(List<Bell> result) {
		super.onPostExecute(result);
		
		// Since result is never null, the listener is called whenever one is set, including with
		// an empty list after an error.
		if(result != null && listener != null) {
			listener.onHttpCompleteListener(this, result);
		}
	}

}
