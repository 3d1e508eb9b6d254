/*
 * Downloads the reply list from the URL passed as the first execute argument and turns each
 * element of the returned JSON array into a Reply, copying its fields by name. The finished list
 * goes to the listener's onGetReplyComplete on the main thread. An error outside the ptr field
 * ends parsing, and the replies already added are delivered.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.LevelUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Reply;
import com.dorvilix.doodledoodle.model.listener.ReplySelectCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyInfoAsyncTask extends AsyncTask<String, Void, ArrayList<Reply>> {

	private final String TAG = getClass().getSimpleName();
	private final ReplySelectCompleteListener listener;

	public ReplyInfoAsyncTask(ReplySelectCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected ArrayList<Reply> doInBackground(String... params) {
		ArrayList<Reply> resultArray = new ArrayList<>();
		try {
			BLog.i(TAG, params[0]);
			String resultJson = new HttpConnectionHandler(params[0]).doConnection();
			if (StringUtils.isNotEmptyString(resultJson)) {
				// Each key is read with getString, which throws JSONException when the key is
				// absent; the outer catch then ends the loop, so one bad element drops itself and
				// every later element.
				JSONArray jsonArray = new JSONArray(resultJson);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Reply mReplyInfo = new Reply();
					mReplyInfo.setNum(jsonObject.getString("num"));
					mReplyInfo.setParent(jsonObject.getString("parent"));
					mReplyInfo.setContents(jsonObject.getString("contents"));
					mReplyInfo.setWr_time(jsonObject.getString("wr_time"));
					mReplyInfo.setU_id(jsonObject.getString("u_id"));
					mReplyInfo.setU_name(jsonObject.getString("u_name"));
					mReplyInfo.setImage_addr(jsonObject.getString("image_addr"));
					mReplyInfo.setThumb(jsonObject.getString("thumb"));
					try {
						// ptr is parsed as an integer and mapped through LevelUtils.getLevel; a
						// missing or non-numeric value such as "abc" is caught here and sets ptr
						// to "1", so the reply is still kept.
						mReplyInfo.setPtr(LevelUtils.getLevel(Integer.parseInt(jsonObject.getString("ptr"))));
					} catch (NumberFormatException | JSONException e) {
						BLog.e(TAG, e.toString(), e);
						mReplyInfo.setPtr("1");
					}
					resultArray.add(mReplyInfo);
				}
			}

		} catch (Exception e) {
			BLog.e(TAG, e);
		}
		return resultArray;
	}

	@Override
	protected void onPostExecute(ArrayList<Reply> result) {
		super.onPostExecute(result);
		// Skipped when no listener was given.
		if (listener != null) {
			listener.onGetReplyComplete(result);
		}
	}
}
