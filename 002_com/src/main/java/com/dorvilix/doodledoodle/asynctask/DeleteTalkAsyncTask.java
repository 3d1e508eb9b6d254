/*
 * Deletes a board post by num, then asks the media server to delete each of the post's files. The
 * response to the post deletion is reported to an AfterDeleteBoard callback on the UI thread.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.model.listener.AfterDeleteBoard;

import java.io.IOException;
import java.util.ArrayList;

public class DeleteTalkAsyncTask extends AsyncTask<String, Void, String> {
	private static final String TAG = DeleteTalkAsyncTask.class.getSimpleName();
	private AfterDeleteBoard after;
	private String num;
	private ArrayList<String> picarr = new ArrayList<String>();

	public DeleteTalkAsyncTask(AfterDeleteBoard after, String num, ArrayList<String> picarr) {
		this.after = after;
		this.num = num;
		this.picarr = picarr;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HttpConnectionHandler handler = new HttpConnectionHandler(
					"https://backend.drawapp.example/" + "doodle/list/delete_board.php?num=" + this.num);
			result = handler.doConnection();
		} catch (IOException ioe) {
			BLog.e(TAG, ioe);
		} catch (Exception e) {
			BLog.e(TAG, e);
		}
		// Each file gets its own request and its own catch, so a failure on one file, or on the
		// post deletion, does not stop the rest.
		for (int i = 0; i < this.picarr.size(); i++) {
			try {
				HttpConnectionHandler handler = new HttpConnectionHandler(
						"http://media.drawapp.example/" + "doodletalk/delete_file.php?file=" + this.picarr.get(i));
				handler.doConnection();
			} catch (IOException ioe) {
				BLog.e(TAG, ioe);
			} catch (Exception e) {
				BLog.e(TAG, e);
			}

		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// result is null when the post deletion request threw, and after is called without a null
		// check.
		after.onAfterComplete(result);
	}

}
