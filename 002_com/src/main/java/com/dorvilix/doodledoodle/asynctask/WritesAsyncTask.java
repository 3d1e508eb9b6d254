/*
 * Loads one page of a user's writes in the background and delivers it to a listener on the UI
 * thread. The id and page number are appended to a fixed query URL, the response is parsed with
 * Gson into a `List<Writes>`, and `onPostExecute` forwards that list, or null on failure, to the
 * listener.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Writes;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

public class WritesAsyncTask extends AsyncTask<Void, Void, List<Writes>> {
	private final String TAG = WritesAsyncTask.class.getSimpleName();
	private final String WRITES_URL = "https://api.drawapp.example/doodle/mypage/writes.php?";
	
	private Context mContext;
	private OnHttpCompleteListener listener;
	private String mId;
	private int mNum;
	
	public WritesAsyncTask(Context context, OnHttpCompleteListener listener, String id, String num) {
		this.mContext = context;
		this.listener = listener;
		this.mId = id;
		// An empty page argument means page 1, so "" becomes 1 and "3" stays 3. Text that is not a
		// number throws `NumberFormatException` while the task is being built.
		this.mNum = Integer.parseInt(StringUtils.isEmptyString(num) ? "1" : num);
	}
	
	@Override
	protected List<Writes> doInBackground(Void... params) {
		// This is left null for an empty response, an `IOException` or bad JSON, and that null
		// reaches the listener as is.
		List<Writes> resultJson = null;
		
		try {
			String jsonresult = new HttpConnectionHandler(WRITES_URL + "id=" + mId + "&num=" + mNum).doConnection();
			
			if(StringUtils.isNotEmptyString(jsonresult)){
				resultJson = new Gson().fromJson(jsonresult, new TypeToken<List<Writes>>(){}.getType());
			}
		} catch (IOException e) {
			BLog.e(TAG, e);
		} catch (JsonParseException e) {
			BLog.e(TAG, e);
		}
	
		return resultJson;
	}
	
	@Override
	protected void onPostExecute(List<Writes> writesList) {
		super.onPostExecute(writesList);
		// The listener is optional; with none set, the result is discarded.
		if(listener != null){
			listener.onHttpCompleteListener(WritesAsyncTask.this, writesList);
		}
	}
	
	
}
