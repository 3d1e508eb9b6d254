/*
 * Loads one page of a user's themes in the background and hands it to a listener on the UI thread.
 * `doInBackground` builds a query from the id and page number, fetches the response and parses it
 * with Gson into a `List<UseTheme>`. `onPostExecute` then passes that list, or null, to the
 * listener.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.UseTheme;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

public class UseThemeAsyncTask extends AsyncTask<Void, Void, List<UseTheme>> {
	private final String TAG = UseThemeAsyncTask.class.getSimpleName();
	private final String USETHEME_URL = "https://api.drawapp.example/doodle/mypage/theme.php?";
	
	private OnHttpCompleteListener listener;
	private String mId;
	private int mNum;
	
	public UseThemeAsyncTask(Activity activity, OnHttpCompleteListener listener, String id, String num) {
		this.listener = listener;
		this.mId = id;
		// An empty page argument falls back to page 1. A non-numeric value makes `parseInt` throw
		// here, in the constructor, before any request is made.
		this.mNum = Integer.parseInt(StringUtils.isEmptyString(num) ? "1" : num);
	}
	
	@Override
	protected List<UseTheme> doInBackground(Void... params) {
		// This stays null when the response is empty, the request throws `IOException` or the JSON
		// is malformed, so the listener must handle a null list.
		List<UseTheme> resultJson = null;
		
		try {
			String jsonresult = new HttpConnectionHandler(USETHEME_URL + "id=" + mId + "&num=" + mNum).doConnection();
			
			if(StringUtils.isNotEmptyString(jsonresult)){
				// The anonymous `TypeToken` subclass keeps the generic type `List<UseTheme>`,
				// which a plain class literal cannot express, so Gson builds a list of `UseTheme`
				// objects.
				resultJson = new Gson().fromJson(jsonresult, new TypeToken<List<UseTheme>>(){}.getType());
			}
		} catch (IOException e) {
			BLog.e(TAG, e);
		} catch (JsonSyntaxException e) {
			BLog.e(TAG, e);
		}

		return resultJson;
	}
	
	@Override
	protected void onPostExecute(List<UseTheme> useThemeList) {
		super.onPostExecute(useThemeList);
		// The listener is optional; with none set, the parsed result is dropped.
		if(listener != null){
			listener.onHttpCompleteListener(UseThemeAsyncTask.this, useThemeList);
		}
	}
}
