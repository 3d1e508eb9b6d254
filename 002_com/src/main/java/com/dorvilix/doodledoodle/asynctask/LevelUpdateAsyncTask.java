/*
 * Reports a new score and reacts to a level change. doInBackground sends the id and score to the
 * ptr_update endpoint. onPostExecute stores the level derived from the returned points in the
 * "account" preferences under "ptr". It then resets beforeLevel from the returned before_ptr and
 * starts GetContentsIntent. That inner task fetches the user's latest talk entry and compares the
 * stored level with beforeLevel on the UI thread, showing a level-up toast when it rose.
 * beforeLevel, id and context are shared by both tasks, so the comparison depends on the update
 * writing the preference first.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.LevelUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Talk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

public class LevelUpdateAsyncTask extends AsyncTask<String, Void, String> {

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * id is sent to the update endpoint and reused by the inner fetch; score is sent only with the
	 * update.
	 */
	private String id, score;
	/**
	 * Level before the update, compared in the inner onPostExecute. It is first read from
	 * preferences and then replaced with the server's before_ptr level when the update succeeds.
	 */
	int beforeLevel;
	Activity context;

	public LevelUpdateAsyncTask(Activity context, String u_id, String i_score) {
		this.context = context;
		// The "ptr" preference holds a level string, default "1"; a non-numeric stored value
		// throws NumberFormatException out of the constructor.
		beforeLevel = Integer.parseInt(context.getSharedPreferences("account", Context.MODE_PRIVATE).getString("ptr", "1"));
		id = u_id;
		score = i_score;
	}

	@Override
	protected String doInBackground(String... params) {
		
		HttpConnectionHandler handler;
		String resultJson = null;

		try {

			StringBuffer sBuffer = new StringBuffer();
			// Only id is URL-encoded; String.valueOf turns a null id into the text "null".
			sBuffer.append("id=" + URLEncoder.encode(String.valueOf(id), "UTF-8"));
			// score is appended as given, so the caller passes a URL-safe numeric string.
			sBuffer.append("&ptr=" + score);

			handler = new HttpConnectionHandler("https://api.service.example/doodle/ptr_update.php", sBuffer.toString());
			resultJson = handler.doConnection();

		} catch (Exception e) {

			BLog.e(TAG, e);

		}

		return resultJson;
	}

	@Override
	protected void onPostExecute(String resultJson) {

		try {
			
			// ptr and before_ptr must both be numeric strings. If ptr fails, nothing is written.
			// If before_ptr fails, the preference is already committed but beforeLevel keeps its
			// constructor value.
			if(StringUtils.isNotEmptyString(resultJson)) {
				JSONObject jo = new JSONObject(resultJson);
				SharedPreferences.Editor se = SharedPreferencesHandler.getAppPref("account").edit();
				// The stored value is the level computed from the points, not the points
				// themselves, matching how it is read back.
				se.putString("ptr", LevelUtils.getLevel(Integer.parseInt(jo.getString("ptr"))));
				// commit writes synchronously, so the new level is in place before the chained
				// task reads it.
				se.commit();
				// Takes the server's pre-update points as the baseline so the comparison reflects
				// the server's view, not a stale local one.
				beforeLevel = Integer.parseInt(LevelUtils.getLevel(Integer.parseInt(jo.getString("before_ptr"))));
			}
			
		} catch (Exception e) {
			BLog.e(TAG, e);
		}
		
		// The chained task starts whether or not the update succeeded. THREAD_POOL_EXECUTOR lets
		// it run in parallel instead of waiting behind other tasks on the serial executor.
		new GetContentsIntent().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
	/**
	 * Non-static inner class; it reads the outer id, beforeLevel and context directly.
	 */
	private class GetContentsIntent extends AsyncTask<Void, Void, Talk> {

		@Override
		protected Talk doInBackground(Void... params) {
			
			HttpConnectionHandler handler = null;
			String resultJson = null;
			// Created up front, so a Talk is returned even when the fetch fails, with fields left
			// unset.
			Talk talk = new Talk();

			try {
				
				handler = new HttpConnectionHandler("https://api.service.example/doodle/list/talk_afterupload_task.php?id=" + id);
				resultJson = handler.doConnection();
			
				if(StringUtils.isNotEmptyString(resultJson)) {

					// Only the first array element is used; an empty array throws and leaves talk
					// unfilled.
					JSONObject jObject = new JSONArray(resultJson).getJSONObject(0);
					
					talk.setNum(jObject.getString("num"));
					talk.setTitle(jObject.getString("title"));
					talk.setContents(jObject.getString("contents"));
					talk.setCategory(jObject.getString("category"));
					talk.setWr_time(jObject.getString("wr_time"));
                    talk.setU_id(jObject.getString("u_id"));
                    talk.setU_name(jObject.getString("u_name"));
                    talk.setThumb(jObject.getString("thumb"));
                    talk.setGood(jObject.getString("good"));
                    talk.setU_pic1(jObject.getString("u_pic1"));
                    talk.setU_pic2(jObject.getString("u_pic2"));
                    talk.setU_pic3(jObject.getString("u_pic3"));
                    talk.setU_pic4(jObject.getString("u_pic4"));
                    talk.setU_pic5(jObject.getString("u_pic5"));
                    talk.setSticker(jObject.getString("sticker"));
                    talk.setYoutube(jObject.getString("youtube"));
                    talk.setYoutube_thumbnail(jObject.getString("youtube_thumbnail"));
                    talk.setRank(jObject.getString("rank"));
                    // A non-numeric ptr falls back to level "1" without losing the fields already
                    // set above.
                    try {
                        talk.setLevel(LevelUtils.getLevel(Integer.parseInt(jObject.getString("ptr"))));
                    } catch(NumberFormatException e) {
                        talk.setLevel("1");
                    }
                    
				}

			} catch (Exception e) {
				BLog.e(TAG, e);
			}
			
			return talk;
		}

		@Override
		protected void onPostExecute(Talk result) {
			SharedPreferences appPref = SharedPreferencesHandler.getAppPref("account");
			// Same key and default as the constructor, now holding the value written by the
			// update.
			int after = Integer.parseInt(appPref.getString("ptr", "1"));
			// For example, beforeLevel 2 and a stored level of 3 shows the toast; an equal or
			// lower level shows nothing.
			if (beforeLevel < after) {
				// A Toast with a custom view, inflated from the outer activity, is built to show
				// the level-up image centered on screen.
				Toast toast = new Toast(context);
				@SuppressLint("InflateParams") View view = View.inflate(context, R.layout.level_after_upload, null);
				((ImageView) view.findViewById(R.id.level_image)).setBackgroundResource(R.drawable.ic_lvup);
			    toast.setView(view);
			    toast.setGravity(Gravity.CENTER, 0, 0);
			    toast.setDuration(Toast.LENGTH_SHORT);
			    toast.show();
			}
		}
		
	}
}
