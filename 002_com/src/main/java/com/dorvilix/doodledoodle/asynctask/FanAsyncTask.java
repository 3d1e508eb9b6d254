/*
 * Loads one page of a member's following or follower list from the backend and parses it with Gson
 * into Fan objects. The constructor fixes the endpoint and page number, and doInBackground builds
 * the query from them. onPostExecute forwards the result, null included, to the listener whenever
 * one is set.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Fan;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

public class FanAsyncTask extends AsyncTask<Void, Void, List<Fan>> {
    private final String TAG = FanAsyncTask.class.getSimpleName();
    private String mId;
    private int mNum;
    private String url = null;
    private Context mContext;
    private OnHttpCompleteListener listener;

    public FanAsyncTask(Context con, OnHttpCompleteListener listener, boolean isFollower, String mid, String num) {
        super();
        mContext = con;
        this.listener = listener;
        // true selects following.php and false selects follower.php.
        if(isFollower) {
            url = "https://backend.example/doodle/mypage/following.php?";
        } else {
            url = "https://backend.example/doodle/mypage/follower.php?";
        }
        mId = mid;
        // An empty page argument becomes page 1; a non-numeric one such as "a" throws
        // NumberFormatException out of the constructor, before any request is made.
        mNum = Integer.parseInt(StringUtils.isEmptyString(num) ? "1" : num);
    }

    @Override
    protected List<Fan> doInBackground(Void... arg0) {
        List<Fan> resultJson = null;
        try {
            // For mid "abc" and page 2 the request is the chosen endpoint followed by
            // "id=abc&num=2"; the id is appended as given, without encoding.
            HttpConnectionHandler mHttp = new HttpConnectionHandler(url + "id=" + mId + "&num=" + mNum);
            String jsonresult = mHttp.doConnection();
            if (StringUtils.isNotEmptyString(jsonresult))
                resultJson = new Gson().fromJson(jsonresult, new TypeToken<List<Fan>>(){}.getType());
        } catch (IOException e) {
            BLog.e(TAG, e);
        } catch (JsonParseException e) {
            BLog.e(TAG, e);
        }

        // Null when the response is empty or an IO or Gson parse error was caught.
        return resultJson;
    }

    @Override
    protected void onPostExecute(List<Fan> result) {
        super.onPostExecute(result);
        if(listener != null)
            listener.onHttpCompleteListener(this, result);
    }
}
