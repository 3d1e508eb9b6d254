/*
 * Looks up one talk post by user id from the backend, copies its JSON fields into a Talk, and then
 * opens TalkContentsMainActivity with those fields as Intent extras, finishing the Activity that
 * started the task. The worker thread only fetches and parses. Building the Intent and switching
 * screens happen in onPostExecute on the UI thread, which needs the Activity passed in to still be
 * usable then.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.dorvilix.doodledoodle.activity.TalkContentsMainActivity;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.LevelUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Talk;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetContentsIntentAsyncTask extends AsyncTask<Void, Void, Talk> {

    private static final String TAG = GetContentsIntentAsyncTask.class.getSimpleName();
    private Activity context;
    /**
     * Appended to the request URL as the id query parameter.
     */
    private String u_id;

    public GetContentsIntentAsyncTask(Activity context, String u_id){
        this.context = context;
        this.u_id = u_id;
    }

    @Override
    protected Talk doInBackground(Void... params) {
        // Starts as an empty Talk; an exception while fetching or parsing returns null instead, and
        // no screen is opened.
        Talk talk = new Talk();

            try {
                HttpConnectionHandler mHttp = new HttpConnectionHandler("https://backend.example/doodle/list/talk_afterupload_task.php?id=" + u_id);
                String jsonresult = mHttp.doConnection();
                // When the response is empty the blank Talk is still returned, so the screen opens
                // with whatever the unset getters give.
                if (StringUtils.isNotEmptyString(jsonresult))
                {
                    JSONArray jArray = new JSONArray(jsonresult);
                    // Only the first array element is used. An empty array throws, and the catch
                    // below discards the post.
                    JSONObject jobject = jArray.getJSONObject(0);

                    // Every key here is read with getString, so a missing key throws JSONException
                    // and, through the outer catch, no screen opens.
                    talk.setNum(jobject.getString("num"));
                    talk.setTitle(jobject.getString("title"));
                    talk.setContents(jobject.getString("contents"));
                    talk.setCategory(jobject.getString("category"));
                    talk.setWr_time(jobject.getString("wr_time"));
                    talk.setU_id(jobject.getString("u_id"));
                    talk.setU_name(jobject.getString("u_name"));
                    talk.setThumb(jobject.getString("thumb"));
                    talk.setGood(jobject.getString("good"));
                    talk.setU_pic1(jobject.getString("u_pic1"));
                    talk.setU_pic2(jobject.getString("u_pic2"));
                    talk.setU_pic3(jobject.getString("u_pic3"));
                    talk.setU_pic4(jobject.getString("u_pic4"));
                    talk.setU_pic5(jobject.getString("u_pic5"));
                    talk.setSticker(jobject.getString("sticker"));
                    talk.setYoutube(jobject.getString("youtube"));
                    talk.setYoutube_thumbnail(jobject.getString("youtube_thumbnail"));
                    talk.setRank(jobject.getString("rank"));
                    talk.setFan_rank(jobject.getString("fan_rank"));
                    talk.setGif(jobject.getString("gif"));
                    talk.setGif_thumb(jobject.getString("gif_thumb"));
                    // This inner catch keeps a bad ptr from discarding the post: ptr "abc" sets
                    // the level to "0" and the other fields survive. A missing ptr key instead
                    // throws JSONException past it to the outer catch.
                    try {
                        // ptr is parsed to an int and mapped through LevelUtils.getLevel; the
                        // result is stored as the level.
                        talk.setLevel(LevelUtils.getLevel(Integer.parseInt(jobject.getString("ptr"))));
                    } catch(NumberFormatException nfe) {
                        talk.setLevel("0");
                        BLog.w(TAG, nfe);
                    }
                }
            } catch (Exception e) {
                BLog.e(TAG, e);
                return null;
            }

        return talk;
    }

    @Override
    protected void onPostExecute(Talk result) {
        // A null result means the fetch failed; the calling Activity is left open.
        if (result == null) {
            return;
        }
        Intent intent = new Intent(context, TalkContentsMainActivity.class);

        intent.putExtra("num", result.getNum());
        intent.putExtra("title", result.getTitle());
        intent.putExtra("contents", result.getContents());
        intent.putExtra("category", result.getCategory());
        intent.putExtra("wr_time", result.getWr_time());
        intent.putExtra("u_id", result.getU_id());
        intent.putExtra("u_name", result.getU_name());
        intent.putExtra("thumb", result.getThumb());
        intent.putExtra("good", result.getGood());
        // Some extra keys differ from the JSON names: the pictures go out as pic1 to pic5, rank is
        // sent as badge, and level carries the value derived from ptr.
        intent.putExtra("pic1", result.getU_pic1());
        intent.putExtra("pic2", result.getU_pic2());
        intent.putExtra("pic3", result.getU_pic3());
        intent.putExtra("pic4", result.getU_pic4());
        intent.putExtra("pic5", result.getU_pic5());
        intent.putExtra("sticker", result.getSticker());
        intent.putExtra("youtube", result.getYoutube());
        intent.putExtra("youtube_thumbnail", result.getYoutube_thumbnail());
        intent.putExtra("level", result.getLevel());
        intent.putExtra("badge", result.getRank());
        intent.putExtra("fan_rank", result.getFan_rank());
        intent.putExtra("gif", result.getGif());
        intent.putExtra("gif_thumb", result.getGif_thumb());

        // Finishing before starting removes the calling Activity from the back stack, so Back from
        // the talk screen does not return to it. finish only schedules the close, so startActivity
        // on the same context still runs.
        context.finish();
        context.startActivity(intent);
    }
}
