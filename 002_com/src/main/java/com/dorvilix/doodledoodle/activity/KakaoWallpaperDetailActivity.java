/*
 * Shows the detail screen for one profile-background wallpaper and lets the user download its
 * image. The wallpaper id comes from intent extras or, failing that, from a deep-link URI.
 * onCreate builds a three-column grid and starts DetailWallpaperAsyncTask. Its result is stored in
 * mWallpaperInfo and shown as the adapter header, and its main category feeds
 * RecommendThemeAsyncTask, which fills the grid below. The right title-bar button starts
 * WallpaperDownloadAsyncTask, gated by price state and VIP time, and download_click blocks a
 * second download until that task finishes.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.KakaoWallpaperDetailRecyclerAdapter;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.CashState;
import com.dorvilix.doodledoodle.common.utils.MediaScanningUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.dorvilix.doodledoodle.model.listener.GetCoin;
import com.dorvilix.doodledoodle.view.component.CustomProgressDialog;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements GetCoin only so it can pass itself as the listener to CashState in onResume; the
 * callback body is empty.
 */
public class KakaoWallpaperDetailActivity extends DefaultDetailActivity implements GetCoin {

    private final String TAG = KakaoWallpaperDetailActivity.class.getSimpleName();

    /**
     * num is the wallpaper id as text and is later parsed to an int. category starts as the intent
     * or URI value and is overwritten with the main category from the server detail.
     */
    private String num, category;
    /**
     * Read only from the intent extra, defaulting to false, and handed to the adapter.
     */
    private boolean isSpecial;

    /**
     * Stays null until the detail request succeeds; clickRightTextView does nothing while it is
     * null.
     */
    private Wallpaper mWallpaperInfo;

    private GridLayoutManager layoutManager;
    private KakaoWallpaperDetailRecyclerAdapter recyclerAdapter;

    /**
     * Set true when a download request is accepted. It goes back to false when the VIP screen is
     * opened instead, or in the download task's onPostExecute, so taps during a running download
     * are ignored.
     */
    private boolean download_click = false;

    /**
     * Assigned on the worker thread in doInBackground and returned as the task result.
     */
    private File wallpaper_file = null;
    /**
     * params[0] is the image URL and params[1] the file name. The task streams the image into the
     * app's folder on external storage behind a progress dialog whose button can stop the copy.
     */
    class WallpaperDownloadAsyncTask extends AsyncTask< String, Integer, File> {

        CustomProgressDialog mCustomPb = null;

        int totalFileSize = 0;
        int downloadedSize = 0;

        /**
         * Set either by the dialog button on the UI thread or by an exception in doInBackground.
         * The copy loop reads it to stop early, and onPostExecute reads it to choose between
         * success handling and deleting the file.
         */
        boolean cancel = false;

        File path = null;
        String filename = null;

        private WallpaperDownloadAsyncTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mCustomPb = new CustomProgressDialog(KakaoWallpaperDetailActivity.this);
            if(!mCustomPb.isShowing()) {
                mCustomPb.show();
            }
            mCustomPb.setButtonText(getString(R.string.download_cancel));

            // The cancel button closes the dialog at once. The copy loop sees the flag only before
            // its next read, so at most one more 1024-byte chunk is written after the tap.
            mCustomPb.getButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCustomPb.dismiss();
                    cancel = true;
                }
            });

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] is the whole-number percentage computed in doInBackground, 0 to 100.
            mCustomPb.setProgress(progress[0]);
        }

        @Override
        protected File doInBackground(String... params) {

            filename = params[1];
            path =new File(Environment.getExternalStorageDirectory()+"/doodledoodle/kakaowallpaper/");

            if(!path.exists()) {
                // mkdirs also creates any missing parent folders; its return value is not checked.
                path.mkdirs();
            }

            InputStream is = null;
            FileOutputStream fos = null;

            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();

                // The output file is created before getInputStream is called. If the stream cannot
                // be opened, an empty file is left behind, and onPostExecute deletes it because
                // the catch sets cancel.
                wallpaper_file = new File(path + "/"+ filename);
                fos = new FileOutputStream(wallpaper_file);

                is = urlConnection.getInputStream();

                totalFileSize = urlConnection.getContentLength();

                downloadedSize = 0;

                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                // Each pass reads up to 1024 bytes. The loop ends when read signals end of stream
                // with -1, or when cancel becomes true.
                while(( bufferLength=is.read(buffer))>0 && !cancel) {
                    fos.write(buffer,0,bufferLength);
                    downloadedSize +=bufferLength;

                    // getContentLength() returns -1 when the server sends no length, so progress
                    // is only published with a known length. 512 of 2048 bytes gives 25.
                    if (totalFileSize > 0) {
                        float per = ((float)downloadedSize/totalFileSize) * 100;
                        publishProgress((int)per);
                    }
                }

                // Closes on the normal path; the finally block closes both streams again when an
                // exception skips these lines.
                fos.close();
                is.close();
                urlConnection.disconnect();
            }catch (Exception e){
                e.printStackTrace();
                // Marks the download as failed so onPostExecute removes the partial file instead
                // of reporting completion.
                cancel = true;
            }finally {
                try {
                    if(fos != null){
                        fos.close();
                    }
                }catch (IOException e){
                    BLog.e(TAG, e);
                }
                try {
                    if(is != null){
                        is.close();
                    }
                }catch (IOException e){
                    BLog.e(TAG, e);
                }
            }
            // Returns the field even after a failure; onPostExecute does not use this value and
            // rebuilds the path itself.
            return wallpaper_file;
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);

            // Rebuilds the path from the same directory and file name doInBackground used. If
            // doInBackground threw before the file was created, this still names the intended
            // file; a failed download sets cancel, so the delete branch below runs.
            File f = new File(path + "/" + filename);

            // A user cancel or a network or IO exception counts as failure here and skips the
            // completion toast, the media scan and the download count.
            if(cancel == false) {
                ToastUtils.ToastShow(
                        KakaoWallpaperDetailActivity.this,
                        getString(R.string.download_compleate));

                // Constructing MediaScanningUtils with the saved file is the media-scan step; the
                // object is not kept.
                new MediaScanningUtils(KakaoWallpaperDetailActivity.this, f);

                if (AppContext.isOnConnection()) {
                    // Reports the download of this num to the server from a separate thread while
                    // a connection is available; nothing waits for the result.
                    new Thread(new DefaultPostRunnable(
                            "https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/download_wallpaper_list_json.php",
                            "num=" + num)).start();
                }

                // After a successful save, asks whether to open the messenger app. Confirming
                // launches that package; any exception from the launch falls back to a market: URI
                // for the same package id. Cancel just closes the dialog.
                final CustomQuestionDialog customQuestionDialog = new CustomQuestionDialog(KakaoWallpaperDetailActivity.this);
                customQuestionDialog.setButtonText1(getString(R.string.ok));
                customQuestionDialog.setButtonText2(getString(R.string.cancel));
                customQuestionDialog.setContent(getString(R.string.kakao_send_alarm_dialog));
                customQuestionDialog.getButton1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customQuestionDialog.dismiss();
                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.kakao.talk");
                            startActivity(intent);
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk")));
                        }
                    }
                });
                customQuestionDialog.getButton2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customQuestionDialog.dismiss();
                    }
                });
                customQuestionDialog.show();
            }else{
                if(f.exists()) {
                    f.delete();
                }
            }

            // The dialog may already be gone if the user pressed cancel, hence the isShowing
            // check. Clearing download_click afterwards re-enables the title-bar button.
            if(mCustomPb != null && mCustomPb.isShowing()) {
                mCustomPb.dismiss();
            }

            download_click = false;
        }
    }

    /**
     * Reads num, category and isSpecial from extras first. When num is empty, it tries the num and
     * category query parameters of the data URI and only logs parsing errors. If num is still
     * empty, it asks the activity to finish.
     */
    private void initIntent() {
        Intent intent = getIntent();
        num = intent.getStringExtra("num");
        category = intent.getStringExtra("category");
        isSpecial = intent.getBooleanExtra("isSpecial", false);

        BLog.d(TAG, "INTENT GET => NUM : " + num + ", CATEGORY : " + category);

        if (StringUtils.isEmptyString(num)) {
            try {
                if (intent.getData() != null) {
                    Uri uri = intent.getData();

                    BLog.i(TAG, " uri => " + uri.toString());

                    num = uri.getQueryParameter("num");
                    category = uri.getQueryParameter("category");
                }
            } catch (Exception e) {
                BLog.w(TAG, e);
            }
            BLog.d(TAG, "INTENT GET DATA => NUM : " + num + ", CATEGORY : " + category);

            if (StringUtils.isEmptyString(num)) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the stored value before and after FocusMPartner.InitFocusm, so the log shows
        // whether initialisation changed it.
        BLog.d(TAG, "FocusMTestInfo : "+ SharedPreferencesHandler.getFocusMInfoCurrAdid() );
        FocusMPartner.InitFocusm(this);
        BLog.d(TAG, "FocusMTestInfo : "+ SharedPreferencesHandler.getFocusMInfoCurrAdid());

        initIntent();

        // Position 0 is the header filled by setHeader and takes all three spans. Every other item
        // takes one span, so recommendations appear in rows of three.
        layoutManager = new GridLayoutManager(this, 3);
        // the header item spans the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? layoutManager.getSpanCount() : 1;
            }
        });

        // The adapter starts with the intent's num, isSpecial and category; its header and list
        // are supplied later by the two background tasks.
        recyclerAdapter = new KakaoWallpaperDetailRecyclerAdapter(this, "kakaowallpaper", num, isSpecial, category);

        initValue(layoutManager, recyclerAdapter);

        if (AppContext.isOnConnection()) {
          // Without a connection only a toast is shown and the header stays empty; mWallpaperInfo
          // stays null, so the download button does nothing.
          new DetailWallpaperAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ToastUtils.ToastShow(this, R.string.not_connected_network);
        }
    }

    /**
     * These title-bar overrides for DefaultDetailActivity hide the left text and leave its click
     * empty. They show the right text labelled transfer, which clickRightTextView handles.
     */
    @Override
    boolean isShowLeftTextView() {
        return false;
    }

    @Override
    boolean isShowRightTextView() {
        return true;
    }

    @Override
    int setLeftTextView() {
        return 0;
    }

    @Override
    int setRightTextView() {
        return R.string.transfer;
    }

    @Override
    void clickLeftTextView() {

    }

    /**
     * Requires loaded detail, a connection and no running download. A price_state of "3" also
     * requires active VIP time, otherwise VipJoinActivity opens and download_click is released
     * because no task started. Every other price state downloads directly.
     */
    @Override
    void clickRightTextView() {
        if (mWallpaperInfo != null) {
            if (AppContext.isOnConnection()) {
                if (!download_click) {
                    download_click = true;
                    if ("3".equals(mWallpaperInfo.getPrice_state())) {
                        if (VipUtils.isVipServiceTime(getApplicationContext())) {
                            // The file name is the text after the last '/' of the image URL, so
                            // ".../img/a1.jpg" gives "a1.jpg". With no '/', lastIndexOf is -1 and
                            // the whole string is used.
                            String filename = mWallpaperInfo.getFileImage().substring(mWallpaperInfo.getFileImage().lastIndexOf("/")+1, mWallpaperInfo.getFileImage().length());
                            new WallpaperDownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mWallpaperInfo.getFileImage(), filename);
                        } else {
                            Intent intent = new Intent(this, VipJoinActivity.class);
                            startActivity(intent);
                            download_click = false;
                        }
                    } else {
                        String filename = mWallpaperInfo.getFileImage().substring(mWallpaperInfo.getFileImage().lastIndexOf("/")+1, mWallpaperInfo.getFileImage().length());
                        new WallpaperDownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mWallpaperInfo.getFileImage(), filename);
                    }
                }
            } else {
                ToastUtils.ToastShow(this, R.string.not_connected_network);
            }
        }
    }

    /**
     * Left empty: coin results from CashState have no effect on this screen.
     */
    @Override
    public void onGetCoin(String title, String content, int coinResult){
    }

    @Override
    protected void onStart() {
        super.onStart();

        AppContext.sendAnalytics(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppContext.isOnConnection()) {
            // A new CashState is created on every resume while connected, with this activity as
            // both context and GetCoin listener; the instance is not kept.
            new CashState(this, this);
        }

    }

    /**
     * The hardware back key always goes through movePreActivity and is consumed; other keys keep
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnResult;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                movePreActivity();
                returnResult = true;
                break;
            }

            default: {
                returnResult = super.onKeyDown(keyCode, event);
                break;
            }
        }

        return returnResult;
    }

    /**
     * The toolbar home button behaves like back; other menu items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnResult;

        switch (item.getItemId()) {
            case android.R.id.home: {
                movePreActivity();
                returnResult = true;
                break;
            }

            default: {
                returnResult = super.onOptionsItemSelected(item);
                break;
            }
        }

        return returnResult;
    }

    /**
     * Scans up to 10 running tasks for one whose base activity is the main fragment activity or
     * the wallpaper list. If neither is found, as when this screen was reached directly from a
     * link, the wallpaper list is started so back has somewhere to land. This activity finishes in
     * both cases.
     */
    public void movePreActivity() {
        boolean isAlreadyLoaded = false;

        final ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(10);

        for(ActivityManager.RunningTaskInfo info : recentTasks) {
            if( "com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(info.baseActivity.getClassName()) ||
                    "com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity".equals(info.baseActivity.getClassName()) ) {
                isAlreadyLoaded = true;
                break;
            }
        }

        if(!isAlreadyLoaded) {
            Intent intent = new Intent(this, WallpaperListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // The list activity receives a fixed push_theme value that selects which list it
            // shows.
            intent.putExtra("push_theme", "카톡프로필배경");

            startActivity(intent);
        }

        finish();
    }

    /**
     * Fetches the detail JSON for num plus the device account, both URL-encoded. String.valueOf
     * turns a null account into the text "null".
     */
    private class DetailWallpaperAsyncTask extends AsyncTask<String, String, Wallpaper> {

        private final String TAG = DetailWallpaperAsyncTask.class.getSimpleName();

        @Override
        protected Wallpaper doInBackground(String... params) {
            Wallpaper wallpaper = null;

            try {

                    String wallpaperDetailJsonUrl = "https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/wallpaper_detail_json_v2.php?num=" + URLEncoder.encode(String.valueOf(num), "UTF-8") + "&email=" + URLEncoder.encode(String.valueOf(AppContext.getDeviceAccount()), "UTF-8");

                    String resultJson = new HttpConnectionHandler(wallpaperDetailJsonUrl).doConnection();

                    JSONArray jsonArray = new JSONArray(resultJson);

                    // Each array element builds a new Wallpaper, so with several elements the last
                    // one is returned. An empty array returns null, and onPostExecute then
                    // finishes the activity.
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject responseJsonObject = jsonArray.getJSONObject(i);

                        // num is parsed here, so a non-numeric id throws and is caught below. The
                        // fixed 1 and "false" arguments are set locally and do not come from the
                        // response.
                        wallpaper = new Wallpaper(
                                Integer.parseInt(num),
                                responseJsonObject.getString("date"),
                                responseJsonObject.getInt("download"),
                                responseJsonObject.getString("category"),
                                responseJsonObject.getString("title"),
                                responseJsonObject.getString("title_en"),
                                responseJsonObject.getString("comment"),
                                responseJsonObject.getString("comment_en"),
                                responseJsonObject.getString("file_image"),
                                responseJsonObject.getString("file_list_image"),
                                responseJsonObject.getString("file_review"),
                                responseJsonObject.getString("file_resolution"),
                                responseJsonObject.getInt("file_size"),
                                responseJsonObject.getString("creator_image"),
                                responseJsonObject.getString("creator_name"),
                                responseJsonObject.getString("creator_name_en"),
                                responseJsonObject.getString("creator_url"),
                                responseJsonObject.getString("copyright_mark"),
                                responseJsonObject.getInt("review_image_count"),
                                responseJsonObject.getInt("bookmark_count"),
                                responseJsonObject.getInt("reply_count"),
                                1,
                                responseJsonObject.getString("my_bookmark"),
                                responseJsonObject.getString("authorship_content"),
                                responseJsonObject.getString("authorship_url"),
                                "false",
                                responseJsonObject.getString("price_icon"),
                                responseJsonObject.getString("price"),
                                responseJsonObject.getString("price_state")
                        );
                        // The click count is not a constructor argument, so it is set on the
                        // object afterwards.
                        wallpaper.setClickCount(responseJsonObject.getInt("click"));
                    }

            } catch (Exception e) {
                BLog.e(TAG, e);
            }

            return wallpaper;
        }

        @Override
        protected void onPostExecute(Wallpaper result) {
            super.onPostExecute(result);
            if(result != null){
                mWallpaperInfo = result;
                String title;
                // Korean locale shows title; every other locale shows title_en.
                if ("ko".equals(AppContext.localeInfo())) {
                    title = result.getTitle();
                } else {
                    title = result.getTitle_en();
                }

                // the category string holds the main category first, followed by tags after ';'
                String category_temp = mWallpaperInfo.getCategory();
                // Takes the text before the first ';' as the main category. If the server sends a
                // category with no ';', the whole string is used as a fallback.
                int separatorIndex = category_temp.indexOf(";");
                // For "nature;sky" the separator index is 6, giving "nature".
                category = separatorIndex >= 0 ? (String) category_temp.subSequence(0, separatorIndex) : category_temp;
                setTitle(title);

                // The header is shown before recommendations are requested, so the detail appears
                // even if the recommendation call fails.
                recyclerAdapter.setHeader(result);
                recyclerAdapter.notifyDataSetChanged();
                String encod_category = null;
                try {
                    encod_category = URLEncoder.encode(category, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // except=num keeps the current wallpaper out of its own recommendations; the main
                // category chooses related items.
                String recommendUrl = "https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/recommends_V3.php?except=" + num + "&category=" + encod_category ;
                new RecommendThemeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recommendUrl);
            }else{
                finish();
            }
        }
    }

    /**
     * params[0] is the full recommendation URL built in DetailWallpaperAsyncTask.onPostExecute.
     */
    private class RecommendThemeAsyncTask extends AsyncTask<String, String, List<Recommend>> {

        @Override
        protected List<Recommend> doInBackground(String... params) {

            // The list starts empty, so an error returns an empty list or the items parsed before
            // the failure, never null.
            List<Recommend> themeRecommends = new ArrayList<>();
            try {
                BLog.i(TAG, "recommend_theme_url : " + params[0]);

                String resultJson = new HttpConnectionHandler(params[0]).doConnection();

                JSONArray jarr = new JSONArray(resultJson);

                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jObject = jarr.getJSONObject(i);
                    themeRecommends.add(new Recommend(jObject.getString("num"), jObject.getString("title"), jObject.getString("title_en"), jObject.getString("thumb")));
                }

            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            return themeRecommends;
        }

        @Override
        protected void onPostExecute(List<Recommend> result) {
            // The adapter list is replaced only when at least one recommendation arrived;
            // otherwise the grid keeps just the header.
            if(result != null) {
                if(result.size() > 0) {
                    recyclerAdapter.setList(result);
                    recyclerAdapter.notifyDataSetChanged();
                }
            }
            super.onPostExecute(result);
        }
    }

}
