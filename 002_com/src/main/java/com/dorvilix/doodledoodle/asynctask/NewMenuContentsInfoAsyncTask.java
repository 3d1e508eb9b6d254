/*
 * Requests a fixed service endpoint on a background thread and parses the JSON body with Gson into
 * a list of NewMark, which is handed with this task to the listener on the main thread. Any
 * failure while connecting or parsing is logged, and the list created at the start is delivered
 * instead.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.NewMark;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewMenuContentsInfoAsyncTask extends AsyncTask<String, Integer, List<NewMark>> {

	private static final String TAG = NewMenuContentsInfoAsyncTask.class.getSimpleName();
	private OnHttpCompleteListener listener;

	public NewMenuContentsInfoAsyncTask(OnHttpCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected List<NewMark> doInBackground(String... params) {

		// Starting with an empty list means the listener gets an empty list, not null, when the
		// body is empty or an exception is caught.
		List<NewMark> arryInfo = new ArrayList<NewMark>();

		try {

			String result = new HttpConnectionHandler("https://api.service.example/doodle/help/enable_check_v2.php").doConnection();

			if (StringUtils.isNotEmptyString(result)) {
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// NewMark objects rather than generic maps.
				Type listType = new TypeToken<List<NewMark>>() {
				}.getType();
				arryInfo = new Gson().fromJson(result, listType);
			}
		} catch (Exception e) {
			BLog.e(TAG , e);
		}
		return arryInfo;
	}

	@Override
	protected void onPostExecute(List<NewMark> result) {
		super.onPostExecute(result);
		// A null listener is allowed, and the result is then dropped.
		if (listener != null) {
			listener.onHttpCompleteListener(NewMenuContentsInfoAsyncTask.this, result);
		}
	}
}
