/*
 * Fetches a wallpaper list from the URL given as the first execute argument, parses the JSON into
 * `Wallpaper` objects with Gson, and passes the list to a `GetWallpaper` listener on the UI
 * thread.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.dorvilix.doodledoodle.model.listener.GetWallpaper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WallpaperListAsyncTask extends AsyncTask<String, Void, List<Wallpaper>>{
	private final String TAG = this.getClass().getSimpleName();
	
	private GetWallpaper listener;
	
	public WallpaperListAsyncTask(GetWallpaper listener){
		this.listener = listener;
	}
	
	@Override
	protected List<Wallpaper> doInBackground(String... params) {
		// The list starts out empty, so a failed request or an empty response reaches the listener
		// as an empty list rather than null.
		List<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
		// `params[0]` is read outside the try block, so calling `execute` with no URL throws
		// instead of being logged.
		BLog.i(TAG, "wallpaper_url : " + params[0]);
		try {
			String resultJson = new HttpConnectionHandler(params[0]).doConnection();
			
			if(StringUtils.isNotEmptyString(resultJson)){
				wallpapers = new Gson().fromJson(resultJson, new TypeToken<List<Wallpaper>>(){}.getType());
			}
			
		} catch (IOException ioe) {
			BLog.e(TAG, ioe);
		} catch (Exception e) {
			BLog.e(TAG, e);
		}
		
		return wallpapers;
	}
	
	@Override
	protected void onPostExecute(List<Wallpaper> result) {
		super.onPostExecute(result);
		// The listener is called without a null check, so it must be set through the constructor.
		listener.onWallpaperTaskComplete(result);
	}

}
