/*
 * Shows one wallpaper's detail with a grid of recommendations below it, and lets the user download
 * the image to external storage. onCreate reads the item number and category, builds a
 * three-column grid whose first cell spans the whole row, and starts DetailWallpaperAsyncTask.
 * When that task succeeds it stores wallpaperInfo, fills the header, trims the category and chains
 * RecommendThemeAsyncTask to fill the adapter's list. The download button starts
 * WallpaperDownloadAsyncTask only once wallpaperInfo is set, and the download_click flag blocks a
 * second start until the task's onPostExecute clears it. Back and home both leave through
 * movePreActivity.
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

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.KakaoProfileDetailRecyclerAdapter;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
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
import com.dorvilix.doodledoodle.view.component.VipCheckDialog;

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

public class KakaoProfileDetailActivity extends DefaultDetailActivity implements GetCoin {

    /**
     * Used as the log tag, and also sent by onStart as the analytics screen name.
     */
    private final String TAG = KakaoProfileDetailActivity.class.getSimpleName();

    /**
     * Item number, put into every request URL; the detail task also parses it with
     * Integer.parseInt, so a non-numeric value makes that task return null and the activity
     * finishes.
     */
    private String num;
    /**
     * Starts as the intent value and is replaced by the trimmed category once the detail has
     * loaded, before the recommendation query is built.
     */
    private String category;
    /**
     * True while a download is running or being started, so repeated taps on the download button
     * cannot start overlapping tasks.
     */
    private boolean download_click = false;
    private boolean isSpecial;
    /**
     * Null until DetailWallpaperAsyncTask succeeds; clickRightTextView ignores taps while it is
     * null.
     */
    private Wallpaper wallpaperInfo;

    private GridLayoutManager layoutManager;
    private KakaoProfileDetailRecyclerAdapter recyclerAdapter;
    private VipCheckDialog vipCheckDialog;

    /**
     * Set on the worker thread by WallpaperDownloadAsyncTask and returned from its doInBackground.
     */
    private File wallpaper_file = null;

    /**
     * Extras are read first; if the intent carries a data URI, its query parameters overwrite num
     * and category, even with null when a parameter is missing. isSpecial always comes from the
     * extras, defaulting to false. Any exception while reading the URI is swallowed, keeping the
     * values already assigned.
     */
    private void initIntent() {
        Intent intent = getIntent();
        num = intent.getStringExtra("num");
        category = intent.getStringExtra("category");
        isSpecial = intent.getBooleanExtra("isSpecial", false);
        try {
            if (intent.getData() != null) {
                Uri uri = intent.getData();
                BLog.i(TAG, " uri => " + uri.toString());
                num = uri.getQueryParameter("num");
                category = uri.getQueryParameter("category");
            }
        } catch (Exception e) {

        }
        BLog.i(TAG, "NUM : " + num + ", CATEGORY : " + category);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());
        // Runs before initIntent; the log lines on either side print the stored id before and
        // after this call.
        FocusMPartner.InitFocusm(this);
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());


        initIntent();

        // With three spans, getSpanSize returns 3 for position 0, so the header fills a row, and 1
        // for every other position, so recommendations sit three to a row.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerAdapter = new KakaoProfileDetailRecyclerAdapter(KakaoProfileDetailActivity.this, "kakaoprofile", num, isSpecial, category);

        initValue(layoutManager, recyclerAdapter);

        // The detail is fetched only when a connection exists; offline, a toast is shown and the
        // screen stays without content.
        if (AppContext.isOnConnection()) {
            new DetailWallpaperAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ToastUtils.ToastShow(KakaoProfileDetailActivity.this, R.string.network_connection_error);
        }

        // Created here so onDestroy and showVipPopup can check it; showVipPopup recreates it if it
        // is null.
        vipCheckDialog = new VipCheckDialog(KakaoProfileDetailActivity.this, null);
    }

    /**
     * Only the right-hand toolbar text is shown, labelled with the download string; the left one
     * has no label and an empty click handler.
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
        return R.string.btn_download;
    }

    @Override
    void clickLeftTextView() {

    }

    /**
     * Price state "3" needs VipUtils.isVipServiceTime to pass; otherwise VipJoinActivity opens and
     * download_click is reset here, because no task will run to clear it. The file name is the
     * text after the last '/', e.g. ".../img/abc.jpg" gives "abc.jpg"; with no '/', lastIndexOf
     * gives -1, so the whole string is used.
     */
    @Override
    void clickRightTextView() {
        if (wallpaperInfo != null) {
            if (AppContext.isOnConnection()) {
                if (!download_click) {
                    download_click = true;

                    if ("3".equals(wallpaperInfo.getPrice_state())) {
                        if(VipUtils.isVipServiceTime(getApplicationContext())) {
                            String filename = wallpaperInfo.getFileImage().substring(wallpaperInfo.getFileImage().lastIndexOf("/") + 1, wallpaperInfo.getFileImage().length());
                            new WallpaperDownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaperInfo.getFileImage(), filename);
                        } else {
                            Intent intent = new Intent(KakaoProfileDetailActivity.this, VipJoinActivity.class);
                            startActivity(intent);
                            download_click = false;
                        }
                    } else {
                        String filename = wallpaperInfo.getFileImage().substring(wallpaperInfo.getFileImage().lastIndexOf("/") + 1, wallpaperInfo.getFileImage().length());
                        new WallpaperDownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaperInfo.getFileImage(), filename);
                    }

                }
            } else {
                ToastUtils.ToastShow(KakaoProfileDetailActivity.this, R.string.network_connection_error);
            }
        }
    }

    /**
     * Required by GetCoin; the callback values are ignored in this activity.
     */
    @Override
    public void onGetCoin(String thumb, String name, int getCoin) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    /**
     * Only request code 999 with result code 1003 is handled: the activity is registered with the
     * application again and the VIP popup decision is run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 999:
                if (resultCode == 1003) {
                    DoodledoodleApplication.getInstance().setActivity(KakaoProfileDetailActivity.this);
                    showVipPopup();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppContext.isOnConnection()) {
            CashState cashState = new CashState(KakaoProfileDetailActivity.this, this);
        }
    }

    /**
     * The VIP dialog is dismissed before super.onDestroy so its window is not left attached to a
     * finishing activity.
     */
    @Override
    protected void onDestroy() {
        if (vipCheckDialog != null && vipCheckDialog.isShowing()) {
            vipCheckDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Back is consumed and routed to movePreActivity; returning true stops the default back
     * handling, so the fallback navigation there always applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // 뒤로 가기 버튼
            case KeyEvent.KEYCODE_BACK:
                movePreActivity();
                ret = true;
                break;

            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                movePreActivity();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Looks at up to 10 running tasks for one whose base activity is the main fragment activity or
     * WallpaperListFragmentActivity. If none matches, e.g. when the detail was opened on its own
     * from a link, the list screen is started with the push_theme extra so the user lands
     * somewhere instead of leaving the app. The activity finishes in both cases.
     */
    public void movePreActivity() {
        ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> recentTaskList = activityManager.getRunningTasks(10);

        boolean isAlreadyLoaded = false;

        for (ActivityManager.RunningTaskInfo runningTaskInfo : recentTaskList) {
            if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(runningTaskInfo.baseActivity.getClassName())) {
                isAlreadyLoaded = true;
                break;
            } else if (WallpaperListFragmentActivity.class.getName().equals(runningTaskInfo.baseActivity.getClassName())) {
                isAlreadyLoaded = true;
                break;
            }
        }

        if (!isAlreadyLoaded) {
            Intent intent = new Intent(KakaoProfileDetailActivity.this, WallpaperListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("push_theme", "카톡프로필");
            startActivity(intent);
        }
        finish();
    }

    /**
     * Outcomes: an empty adtype dismisses the dialog; a non-empty adtype with isvip "Y" (any case)
     * dismisses it; a non-empty adtype with any other isvip shows it, e.g. adtype "x" and isvip
     * "N". The isShowing checks keep show and dismiss from running twice.
     */
    public void showVipPopup() {

        if (vipCheckDialog == null) {
            vipCheckDialog = new VipCheckDialog(KakaoProfileDetailActivity.this, null);
        }

        String checkPopup = SharedPreferencesHandler.getAppPref("vip").getString("adtype", "");
        String vipYn = SharedPreferencesHandler.getAppPref("checkvip").getString("isvip", "");

        // VIP 서비스를 신청했으면 팝업을 노출하지 않음.
        if (checkPopup != null && StringUtils.isNotEmptyString(checkPopup)) {
            if ("Y".equalsIgnoreCase(vipYn)) {
                if (null != vipCheckDialog && vipCheckDialog.isShowing()) {
                    vipCheckDialog.dismiss();
                }
            } else {
                if (null != vipCheckDialog && !vipCheckDialog.isShowing()) {
                    vipCheckDialog.show();
                }
            }
        } else {
            if (null != vipCheckDialog && vipCheckDialog.isShowing()) {
                vipCheckDialog.dismiss();
            }
        }
    }

    /**
     * The params argument is not read; the URL is built from num and the device account, which
     * Uri.encode escapes for the query string.
     */
    private class DetailWallpaperAsyncTask extends AsyncTask<String, String, Wallpaper> {

        private final String TAG = DetailWallpaperAsyncTask.class.getSimpleName();

        @Override
        protected Wallpaper doInBackground(String... params) {

            Wallpaper wallpaper_info = null;

            try {
                String wallpaper_detail_json_url = "https://api.doodle.example/doodle/kakaoprofile/profile/wallpaper_detail_json.php?num=" + num + "&email=" + Uri.encode(AppContext.getDeviceAccount());

                HttpConnectionHandler connectionHandler = new HttpConnectionHandler(wallpaper_detail_json_url);

                String response = connectionHandler.doConnection();
                JSONArray jsonArray = new JSONArray(response);

                // Each array element replaces the previous result, so the last element wins. An
                // empty array, or any network or JSON error, leaves the result null.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    wallpaper_info = new Wallpaper(Integer.parseInt(num)
                            , object.getString("date")
                            , object.getInt("download")
                            , object.getString("category")
                            , object.getString("title")
                            , object.getString("title_en")
                            , object.getString("comment")
                            , object.getString("comment_en")
                            , object.getString("file_image")
                            , object.getString("file_list_image")
                            , object.getString("file_review")
                            , object.getString("file_resolution")
                            , object.getInt("file_size")
                            , object.getString("creator_image")
                            , object.getString("creator_name")
                            , object.getString("creator_name_en")
                            , object.getString("creator_url")
                            , object.getString("copyright_mark")
                            , object.getInt("review_image_count")
                            , object.getInt("bookmark_count")
                            , object.getInt("reply_count")
                            , 1
                            , object.getString("my_bookmark")
                            , object.getString("authorship_content")
                            , object.getString("authorship_url")
                            , "false"
                            , object.getString("price_icon")
                            , object.getString("price")
                            , object.getString("price_state")
                    );

                    // The click count is not a constructor argument, so it is set after
                    // construction.
                    wallpaper_info.setClickCount(object.getInt("click"));

                }

            } catch (Exception e) {
                BLog.e(TAG, e);
            }

            return wallpaper_info;

        }

        @Override
        protected void onPostExecute(Wallpaper result) {
            super.onPostExecute(result);
            if (result != null) {

                wallpaperInfo = result;
                String title;
                if ("ko".equals(AppContext.localeInfo())) {
                    title = result.getTitle();
                } else {
                    title = result.getTitle_en();
                }
                String categoryAndTags = wallpaperInfo.getCategory();
                // Only the text before the first ';' is kept (the whole value when there is none)
                // and used for the recommendation query, e.g. "nature;sky;blue" gives
                // "nature".
                int separatorIndex = categoryAndTags.indexOf(";");
                category = separatorIndex < 0 ? categoryAndTags : categoryAndTags.subSequence(0, separatorIndex).toString();
                setTitle(title);
                recyclerAdapter.setHeader(result);
                recyclerAdapter.notifyDataSetChanged();
                String encod_category = null;
                try {
                    // URLEncoder uses form encoding, so a category such as "a b" becomes "a+b". If
                    // encoding fails, the query gets the text "null".
                    encod_category = URLEncoder.encode(category, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String recommend_theme = "https://api.doodle.example/doodle/kakaoprofile/profile/recommends_V2.php?except=" + num + "&category=" + encod_category;
                // Recommendations are requested only after the detail succeeds, because the query
                // needs the trimmed category and excludes the current num.
                new RecommendThemeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recommend_theme);
            }else{
                KakaoProfileDetailActivity.this.finish();
            }
        }
    }

    /**
     * Always returns a list, never null. If parsing fails partway, the items added before the
     * exception are kept.
     */
    private class RecommendThemeAsyncTask extends AsyncTask<String, String, List<Recommend>> {
        @Override
        protected List<Recommend> doInBackground(String... params) {
            List<Recommend> themeRecommends = new ArrayList<>();

            try {
                BLog.i(TAG, "recommend_theme_url : " + params[0]);
                HttpConnectionHandler connectionHandler = new HttpConnectionHandler(params[0]);

                String result = connectionHandler.doConnection();
                JSONArray jarr = new JSONArray(result);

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
            // An empty result leaves the adapter's list and display unchanged.
            if (result != null && result.size() > 0) {
                recyclerAdapter.setList(result);
                recyclerAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Downloads params[0] into the app folder on external storage under the file name params[1],
     * showing a cancellable progress dialog. cancel is set from the UI thread by the dialog button
     * and read by the copy loop on the worker thread; any exception during the download also sets
     * it.
     */
    class WallpaperDownloadAsyncTask extends AsyncTask<String, Integer, File> {

        CustomProgressDialog mCustomPb = null;
        int totalFileSize = 0;
        int downloadedSize = 0;
        boolean cancel = false;
        File path = null;
        String filename = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCustomPb = new CustomProgressDialog(KakaoProfileDetailActivity.this);

            if (!mCustomPb.isShowing()) {
                mCustomPb.show();
            }

            mCustomPb.setButtonText(KakaoProfileDetailActivity.this.getString(R.string.btn_cancel));
            mCustomPb.getButton().setOnClickListener(v -> {
                mCustomPb.dismiss();
                cancel = true;
            });

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mCustomPb.setProgress(progress[0]);
        }

        @Override
        protected File doInBackground(String... params) {

            filename = params[1];

            // The folder is created on first use; later downloads reuse it.
            path = new File(Environment.getExternalStorageDirectory()+ "/doodledoodle/kakaoprofile/");

            if (!path.exists()) {
                path.mkdirs();
            }

            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            FileOutputStream fileOutput = null;
            try {
                URL url = new URL(params[0]);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                wallpaper_file = new File(path + "/" + filename);
                fileOutput = new FileOutputStream(wallpaper_file);
                inputStream = urlConnection.getInputStream();
                // getContentLength gives -1 when the size is unknown, and the totalFileSize check
                // then skips progress updates. Example: with 524288 bytes in total, after 262144
                // bytes, per is 50.
                totalFileSize = urlConnection.getContentLength();

                downloadedSize = 0;

                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                // The read comes before the cancel check, so after a cancel one more buffer may be
                // read but it is not written.
                while ((bufferLength = inputStream.read(buffer)) > 0 && !cancel) {
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    if (totalFileSize > 0) {
                        float per = ((float) downloadedSize / totalFileSize) * 100;
                        publishProgress((int) per);
                    }
                }
                fileOutput.close();
                inputStream.close();
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                cancel = true;
            } finally {
                // The streams are closed again here so they are released when an exception skipped
                // the closes inside the try.
                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (IOException e) {
                        BLog.e(TAG, e);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        BLog.e(TAG, e);
                    }
                }
            }
            return wallpaper_file;
        }

        /**
         * The saved file is rebuilt from path and filename rather than taken from the argument. On
         * success a toast is shown, a media scan starts, a download-count POST is sent when
         * online, and a question dialog opens. On cancel or error, any partial file is deleted.
         */
        @Override
        protected void onPostExecute(File files) {
            super.onPostExecute(files);

            File f = new File(path + "/" + filename);
            if (!cancel) {
                ToastUtils.ToastShow(KakaoProfileDetailActivity.this, getString(R.string.save_on_phone));
                MediaScanningUtils mediaScanningUtils = new MediaScanningUtils(KakaoProfileDetailActivity.this, f);
                if (AppContext.isOnConnection())
                    new Thread(new DefaultPostRunnable("https://api.doodle.example/doodle/kakaoprofile/profile/download_wallpaper_list_json.php", "num=" + num)).start();

                CustomQuestionDialog customQuestionDialog = new CustomQuestionDialog(KakaoProfileDetailActivity.this);
                customQuestionDialog.setButtonText1(getString(R.string.btn_ok));
                customQuestionDialog.setButtonText2(getString(2131231270));
                customQuestionDialog.setContent(getString(R.string.save_on_talk));
                customQuestionDialog.getButton1().setOnClickListener(v -> {
                    customQuestionDialog.dismiss();
                    try {
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed; startActivity then throws, and the catch opens the store page
                        // for the same package instead.
                        Intent i = getPackageManager().getLaunchIntentForPackage("com.kakao.talk");
                        startActivity(i);
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk")));
                    }
                });
                customQuestionDialog.getButton2().setOnClickListener(v -> customQuestionDialog.dismiss());
                customQuestionDialog.show();
            } else {
                if (f.exists()) {
                    f.delete();
                }
            }
            if (null != mCustomPb && mCustomPb.isShowing()) {
                mCustomPb.dismiss();
            }
            // Cleared on both paths so the download button works again.
            download_click = false;
        }
    }

}
