/*
 * Fetches the URL passed as the first execute argument and lets Gson map the whole JSON response
 * onto a list of FaceBookCover objects. The listener is told only on success: an empty response or
 * any exception leaves the result null, and onPostExecute then makes no callback at all.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.FaceBookCover;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

public class FaceBookCoverAsyncTask extends AsyncTask<String, Void, List<FaceBookCover>> {

    private final String TAG = FaceBookCoverAsyncTask.class.getSimpleName();
    private OnHttpCompleteListener complete;

    public FaceBookCoverAsyncTask(OnHttpCompleteListener complete){
        this.complete = complete;
    }

    @Override
    protected List<FaceBookCover> doInBackground(String... params) {
        HttpConnectionHandler mHttp;
        String result;
        Gson gson;
        List<FaceBookCover> mResultLIst = null;

        try {
            mHttp = new HttpConnectionHandler(params[0]);
            result = mHttp.doConnection();
            if (StringUtils.isNotEmptyString(result)) {
                gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // FaceBookCover objects rather than generic maps.
                mResultLIst = gson.fromJson(result, new TypeToken<List<FaceBookCover>>(){}.getType());
            }
        } catch (IOException ioe) {
            BLog.e(TAG, ioe);
        } catch (Exception e) {
            BLog.e(TAG, e);
        }
        // Still null unless a non-empty response was parsed without an exception.
        return mResultLIst;
    }

    @Override
    protected void onPostExecute(List<FaceBookCover> res) {
        super.onPostExecute(res);
        if (res != null) {
            complete.onHttpCompleteListener(this, res);
        }
    }
}
