/*
 * Requests the URL given as the first execute argument and parses the JSON body with Gson into a
 * list of StickerSet. The listener is called on the main thread only when a list was produced. An
 * empty body or any exception leaves the result null, and the listener is then not called.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.StickerSet;
import com.dorvilix.doodledoodle.model.listener.StickerSetListCompleteListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class StickerSetListAsyncTask extends AsyncTask<String, Void, List<StickerSet>> {

	private final String TAG = getClass().getSimpleName();
	private StickerSetListCompleteListener listener;

	public StickerSetListAsyncTask(StickerSetListCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<StickerSet> doInBackground(String... params) {

		// null, rather than an empty list, marks that nothing was fetched, and onPostExecute
		// depends on that.
		List<StickerSet> list = null;
		try {
			String resultJson = new HttpConnectionHandler(params[0]).doConnection();
			if (StringUtils.isNotEmptyString(resultJson)) {
				Gson gson = new Gson();
				Type listType = new TypeToken<List<StickerSet>>() {
				}.getType();
				list = gson.fromJson(resultJson, listType);
			}

		} catch (IOException ioe) {
			BLog.e(TAG, ioe);
		} catch (Exception e) {
			BLog.e(TAG, e);
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<StickerSet> result) {
		super.onPostExecute(result);
		// Null results are dropped without notice; the listener must be non-null whenever a list
		// arrives.
		if (result != null) {
			listener.onStickerSetListCompleteListener(result);
		}
	}
}
