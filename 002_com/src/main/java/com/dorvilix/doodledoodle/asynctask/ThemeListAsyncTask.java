/*
 * Requests the theme list from the URL given as the first execute argument, builds one ThemeInfo
 * for each element of the returned JSON array, and passes the list to the listener on the main
 * thread. An IOException from the connection is caught before any parsing, so it yields an empty
 * list. Any other exception, such as a missing key, yields null.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.ThemeInfo;
import com.dorvilix.doodledoodle.model.listener.GetTheme;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeListAsyncTask extends AsyncTask<String, Void, List<ThemeInfo>> {

	private final String TAG = getClass().getSimpleName();
	private GetTheme listener;

	public ThemeListAsyncTask(GetTheme listener) {
		this.listener = listener;
	}

	@Override
	protected List<ThemeInfo> doInBackground(String... params) {

		List<ThemeInfo> list = new ArrayList<>();
		try {
			String resultJson = new HttpConnectionHandler(params[0]).doConnection();
			if (StringUtils.isNotEmptyString(resultJson)) {
				JSONArray jArray = new JSONArray(resultJson);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					// The constructor takes positional strings in a fixed order, and the two
					// literals fill two of its slots with "0" and "false" instead of values from
					// the JSON. Any missing key throws JSONException, which the generic catch
					// turns into a null result.
					ThemeInfo theme = new ThemeInfo(jObject.getString("num"), jObject.getString("date"), jObject.getString("down_count"), jObject.getString("click_count"),
							jObject.getString("category"), jObject.getString("title"), jObject.getString("title_en"), jObject.getString("comment"), jObject.getString("comment_en"),
							jObject.getString("file_apk"), jObject.getString("file_list_image"), jObject.getString("file_review_zip"), jObject.getString("file_resolution"),
							jObject.getString("creator_image"), jObject.getString("creator_name"), jObject.getString("creator_name_en"), jObject.getString("creator_url"),
							jObject.getString("review_image_count"), jObject.getString("price_icon"), jObject.getString("price"), jObject.getString("price_state"),
							jObject.getString("version"), jObject.getString("total_count"), "0", jObject.getString("reply_count"), jObject.getString("my_bookmark"),
							jObject.getString("my_down"), jObject.getString("fullset"), "false", jObject.getString("limit_yn"), jObject.getString("limit_down_count"),
							jObject.getString("limit_count"));
					list.add(theme);
				}
			}

		} catch (IOException ioe) {
			BLog.e(TAG, ioe);
		} catch (Exception e) {
			BLog.e(TAG, e);
			// Returning null here, unlike on the IOException path, means the listener receives
			// null for a parse failure and an empty list for a connection failure.
			return null;
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<ThemeInfo> themes) {
		super.onPostExecute(themes);
		// Called even when themes is null, so the listener must be non-null and must handle a null
		// list.
		listener.onThemeTaskComplete(themes);
	}
}
