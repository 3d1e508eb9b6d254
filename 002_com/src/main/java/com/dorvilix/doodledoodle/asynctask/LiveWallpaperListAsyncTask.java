/*
 * Downloads a JSON array of live wallpaper entries from the URL given as params[0]. Each object is
 * mapped to a LiveWallpaper through its positional constructor. The resulting list is passed to
 * the listener on the UI thread. Parse or network errors are logged and leave whatever entries
 * were built so far.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.LiveWallpaper;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveWallpaperListAsyncTask extends AsyncTask<String, Void, List<LiveWallpaper>> {

	final String TAG = this.getClass().getSimpleName();
	private OnHttpCompleteListener complete;
	
	public LiveWallpaperListAsyncTask(OnHttpCompleteListener complete) {
		this.complete = complete;
	}
	
	@Override
	protected List<LiveWallpaper> doInBackground(String... params) {
		
		// Created before the request, so the result is never null: it is empty on an empty body
		// and partial if a later element fails.
		List<LiveWallpaper> liveWallpapers = new ArrayList<LiveWallpaper>();
		
		try {
			
			HttpConnectionHandler handler = new HttpConnectionHandler(params[0]);
			String resultJson = handler.doConnection();
			if(StringUtils.isNotEmptyString(resultJson)) {
				JSONArray jsonArray = new JSONArray(resultJson);
				// One LiveWallpaper per array element, in server order.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject responseJsonObject = jsonArray.getJSONObject(i);
					
					// Arguments are positional. The fixed "", 0 and "false" values fill
					// constructor positions that are not read from this JSON.
					LiveWallpaper liveWallpaper = new LiveWallpaper(
						responseJsonObject.getInt("num"),
						responseJsonObject.getString("date"),
						responseJsonObject.getInt("download"),
						responseJsonObject.getString("category"),
						responseJsonObject.getString("title"),
						responseJsonObject.getString("title_en"),
						responseJsonObject.getString("comment"),
						responseJsonObject.getString("comment_en"),
						responseJsonObject.getString("file_image"),
						responseJsonObject.getString("file_list_image"),
						responseJsonObject.getString("file_review"), 
						responseJsonObject.getString("file_resolution"),
						responseJsonObject.getInt("file_size"),
						"",
						"",
						"",
						"",
						responseJsonObject.getInt("review_image_count"),
						responseJsonObject.getInt("free_pay"),
						responseJsonObject.getInt("coin"),
						0,
						responseJsonObject.getInt("reply_count"),
						responseJsonObject.getInt("total_count"),
						responseJsonObject.getString("my_bookmark"),
						"false", 
						responseJsonObject.getString("fullset")
					);
					liveWallpapers.add(liveWallpaper);
				}
			}
			
		} catch (IOException ioe) {
			// Both catch branches only log; either way the list built so far is returned.
			BLog.e(TAG, ioe);
		} catch (Exception e) {
			BLog.e(TAG, e);
		}
		
		return liveWallpapers;
	}
	
	@Override
	protected void onPostExecute(List<LiveWallpaper> result) {
		super.onPostExecute(result);
		
		// doInBackground always returns a list, so this check passes and the listener is called
		// even after a failure.
		if(result != null) {
			// complete is used without a null check, so a listener is required at construction.
			complete.onHttpCompleteListener(this, result);
		}
	}
}
