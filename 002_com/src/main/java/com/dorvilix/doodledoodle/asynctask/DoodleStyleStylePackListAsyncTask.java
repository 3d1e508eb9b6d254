/*
 * Downloads a JSON array from the URL given as the first execute argument and turns each element
 * into an Icon on the worker thread, then hands the list to the GetIcon listener on the UI thread.
 * doInBackground always returns a list, never null, so onPostExecute always reaches the listener.
 * A network or parse failure simply yields whatever elements were built before it, possibly none.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Icon;
import com.dorvilix.doodledoodle.model.listener.GetIcon;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoodleStyleStylePackListAsyncTask extends AsyncTask<String, Void, ArrayList<Icon>> {

    private static final String TAG = DoodleStyleStylePackListAsyncTask.class.getSimpleName();
    /**
     * Receives the finished list in onPostExecute; it is set once in the constructor.
     */
    private GetIcon complete;

    public DoodleStyleStylePackListAsyncTask(GetIcon complete){
        this.complete = complete;
    }
    @Override
    protected ArrayList<Icon> doInBackground(String... params) {

        HttpConnectionHandler mHttp;
        String jsonresult;
        ArrayList<Icon> icons = new ArrayList<>();

        try {
            mHttp = new HttpConnectionHandler(params[0]);
            jsonresult = mHttp.doConnection();
            // An empty or missing response skips parsing, so the listener gets an empty list.
            if (StringUtils.isNotEmptyString(jsonresult)) {


                JSONArray jArray = new JSONArray(jsonresult);
                for(int i=0; i<jArray.length(); i++)
                {
                    // Every key read below is required: a missing key, or a value getInt cannot
                    // turn into an int, throws JSONException, which ends the loop and leaves only
                    // the icons already added. For example, if the third element lacks "coin", the
                    // listener gets two icons.
                    JSONObject jobject = jArray.getJSONObject(i);

                    int num = jobject.getInt("num");
                    String date = jobject.getString("date").toString();
                    int download = jobject.getInt("download");
                    String title = jobject.getString("title").toString();

                    String title_en = jobject.getString("title_en").toString();
                    String comment  = jobject.getString("comment").toString();
                    String comment_en = jobject.getString("comment_en").toString();

                    String file_image_zip = jobject.getString("file_image_zip").toString();

                    String file_list_image = jobject.getString("file_list_image").toString();

                    String file_review_zip = jobject.getString("file_review_zip").toString();

                    String file_icon_zip = jobject.getString("file_icon_zip").toString();
                    String file_resolution = jobject.getString("file_resolution").toString();
                    int file_size = jobject.getInt("file_size");

                    String creator_image = jobject.getString("creator_image").toString();
                    String creator_name  = jobject.getString("creator_name").toString();
                    String creator_name_en = jobject.getString("creator_name_en").toString();
                    String creator_url     = jobject.getString("creator_url").toString();
                    int back_image_count = jobject.getInt("back_image_count");
                    int review_image_count = jobject.getInt("review_image_count");

                    int icon_image_count = jobject.getInt("icon_image_count");

                    int reply_count = jobject.getInt("reply_count");
                    int total_count = jobject.getInt("total_count");
                    String mybookmark = jobject.getString("my_bookmark").toString();
                    String free_pay = jobject.getString("free_pay").toString();
                    String coin = jobject.getString("coin").toString();
                    String pay_image = jobject.getString("pay_image").toString();

                    // Some constructor arguments are not read from JSON: an empty string goes
                    // fourth, 0 goes twenty-second, and the last argument is the fixed string
                    // "false". The JSON key "my_bookmark" supplies the mybookmark argument.
                    Icon data = new Icon (num, date, download, "", title,
                            title_en, comment, comment_en, file_image_zip, file_list_image,
                            file_review_zip, file_icon_zip, file_resolution, file_size, creator_image,
                            creator_name, creator_name_en, creator_url, back_image_count, review_image_count,
                            icon_image_count, 0, reply_count, total_count, mybookmark, free_pay, coin, pay_image, "false");

                    icons.add(data);
                }
            }
        } catch (IOException e) {
            BLog.e(TAG, e);
        } catch (JSONException e) {
            BLog.e(TAG, e);
        }

        // Returned even after a caught exception, carrying the partial results.
        return icons;
    }

    @Override
    protected void onPostExecute(ArrayList<Icon> iconList) {
        super.onPostExecute(iconList);
        if (iconList != null)
        {
            complete.onIconTaskComplete(iconList);
        }
    }
}
