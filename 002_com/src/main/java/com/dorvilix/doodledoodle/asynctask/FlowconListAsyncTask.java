/*
 * Fetches the URL given as the first execute argument, reads a JSON array and builds one Flowcon
 * per element, then passes the list to the GetDrop listener. Every exception inside the try is
 * caught and logged, and the list built so far is still returned. The listener is therefore always
 * called, with an empty or partial list on failure.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Flowcon;
import com.dorvilix.doodledoodle.model.listener.GetDrop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowconListAsyncTask extends AsyncTask<String, Void, List<Flowcon>> {

    final String TAG = getClass().getSimpleName();
    private GetDrop complete;

    public FlowconListAsyncTask(GetDrop complete){
        this.complete = complete;
    }
    @Override
    protected List<Flowcon> doInBackground(String... params) {

        HttpConnectionHandler mHttp;
        String jsonresult;
        List<Flowcon> flowcons = new ArrayList<>();

        try {
            mHttp = new HttpConnectionHandler(params[0]);
            jsonresult = mHttp.doConnection();
            // An empty response skips parsing and yields an empty list.
            if (StringUtils.isNotEmptyString(jsonresult)) {


                JSONArray jArray = new JSONArray(jsonresult);
                for(int i=0; i<jArray.length(); i++)
                {
                    // A missing key or a value that cannot be read as a number throws and stops
                    // the loop; elements before it are kept, so if the fifth element fails the
                    // listener receives four.
                    JSONObject jobject = jArray.getJSONObject(i);

                    int num = jobject.getInt("num");
                    String date = jobject.getString("date").toString();
                    int download = jobject.getInt("download");

                    String title = jobject.getString("title").toString();
                    String title_en = jobject.getString("title_en").toString();

                    String file_image = jobject.getString("file_image").toString();

                    String file_list_image = jobject.getString("file_list_image").toString();

                    String file_resolution = jobject.getString("file_resolution").toString();
                    int file_size = jobject.getInt("file_size");

                    String creator_image = jobject.getString("creator_image").toString();

                    String creator_name = jobject.getString("creator_name").toString();
                    String creator_name_en = jobject.getString("creator_name_en").toString();
                    String creator_url = jobject.getString("creator_url").toString();

                    // Unlike the neighbouring text fields, free_pay and coin are read as ints, so
                    // the server must send numbers or numeric strings here or the loop stops.
                    int free_pay = jobject.getInt("free_pay");
                    int coin = jobject.getInt("coin");
                    int reply_count = jobject.getInt("reply_count");
                    int total_count = jobject.getInt("total_count");

                    // my_down is read as a string and passed through as the last constructor
                    // argument.
                    String my_down = jobject.getString("my_down");

                    // Arguments are positional and must follow the Flowcon constructor's order
                    // exactly; many neighbours share the type int or String, so a swap would still
                    // compile.
                    Flowcon data = new Flowcon (num, date, download, title, title_en,
                            file_image, file_list_image, file_resolution, file_size, creator_image,
                            creator_name, creator_name_en, creator_url, free_pay, coin, reply_count,
                            total_count, my_down);

                    flowcons.add(data);
                }
            }
        } catch (IOException ioe) {
            BLog.e(TAG, ioe);
        } catch (Exception e) {
            BLog.e(TAG, e);
        }

        return flowcons;
    }

    @Override
    protected void onPostExecute(List<Flowcon> flowconList) {
        super.onPostExecute(flowconList);
        if (flowconList != null) {
            complete.onDropTaskComplete(flowconList);
        }
    }
}
