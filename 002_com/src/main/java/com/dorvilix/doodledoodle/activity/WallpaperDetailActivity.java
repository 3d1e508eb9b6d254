/*
 * Shows one wallpaper's detail page. It reads the wallpaper number and category from the launching
 * intent or a deep-link URI, then fetches the wallpaper's JSON on a background task. When that
 * succeeds, it fetches recommendations for the wallpaper's category into the same grid adapter.
 * The two toolbar buttons either download the image to external storage or open the crop screen to
 * apply it. mWallpaperInfo is set only by a successful detail fetch, and both buttons check it
 * first, so they do nothing until that task completes.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.WallpaperDetailRecyclerAdapter;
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
import com.dorvilix.doodledoodle.view.component.IconAdComponent;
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

/**
 * Implements GetCoin with an empty callback. All work runs through the detail task, the
 * recommendation task and the download task, each started on the thread-pool executor.
 */
public class WallpaperDetailActivity extends DefaultDetailActivity implements GetCoin {

    /**
     * The inner DetailWallpaperAsyncTask declares its own TAG that shadows this one.
     * RecommendThemeAsyncTask and the download task log under this outer tag.
     */
    private final String TAG = WallpaperDetailActivity.class.getSimpleName();

    private WallpaperDetailRecyclerAdapter recyclerAdapter;
    private GridLayoutManager layoutManager;

    /**
     * Kept as a String and parsed with Integer.parseInt only inside the detail task. A non-numeric
     * value makes that parse throw, the task returns null and the activity finishes.
     */
    private String num;
    /**
     * Starts as the intent extra, or "Vertical" when absent. A successful detail fetch later
     * replaces it with the server category up to the first ';'.
     */
    private String category;
    private boolean isSpecial;

    private Wallpaper mWallpaperInfo;

    private VipCheckDialog vipCheckDialog;

    private boolean isIconBanner = false;
    /**
     * Lets only one download task run at a time. downloadWallpaper sets it and the task's
     * onPostExecute clears it, so taps in between are ignored.
     */
    private boolean download_click = false;
    /**
     * Written on the download task's background thread and returned as its result. It is the
     * target file once opened, or null after any exception.
     */
    private File wallpaper_file = null;

    /**
     * Extras are read first, then a data URI, when present, overrides both num and category.
     * getQueryParameter returns null for a missing key, so a URI without category leaves category
     * null rather than "Vertical".
     */
    private void initIntent() {
        final Intent intent = getIntent();
        num = intent.getStringExtra("num");
        category = intent.getStringExtra("category");
        isSpecial = intent.getBooleanExtra("isSpecial", false);
        if (category == null) {
            category = "Vertical";
        }
        // Uri 로 전달되었을 경우
        try {
                // getQueryParameter throws on non-hierarchical URIs. The surrounding catch keeps
                // the extras' values in that case.
                Uri uri = intent.getData();
                if (uri != null) {
                    BLog.i(TAG, " uri => " + uri.toString());
                    num = uri.getQueryParameter("num");
                    category = uri.getQueryParameter("category");
                }
        }catch (Exception e){}

        BLog.i(TAG, "NUM : " + num + ", CATEGORY : " + category);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored ad id is logged on both sides of the partner SDK's init call, so the log
        // shows whether init changed it.
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());
        FocusMPartner.InitFocusm(this);
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());

        // Must run before the adapter is built, because the adapter receives num, isSpecial and
        // category at construction.
        initIntent();

        layoutManager = new GridLayoutManager(this, 2);

        // Position 0, the header, spans both columns and every other item takes one. With four
        // recommendations, the grid shows the header row and then two rows of two.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 0) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerAdapter = new WallpaperDetailRecyclerAdapter(this, "wallpaper", num, isSpecial, category);
        initValue(layoutManager, recyclerAdapter);

        // When offline, no fetch starts and mWallpaperInfo stays null. Both toolbar buttons then
        // return without doing anything.
        if (AppContext.isOnConnection()) {
            new DetailWallpaperAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ToastUtils.ToastShow(WallpaperDetailActivity.this, R.string.network_error);
        }
    }

    /**
     * Both toolbar texts are shown: left is labelled download and right is labelled apply.
     */
    @Override
    boolean isShowLeftTextView() {
        return true;
    }

    @Override
    boolean isShowRightTextView() {
        return true;
    }

    @Override
    int setLeftTextView() {
        return R.string.download;
    }

    @Override
    int setRightTextView() {
        return R.string.apply;
    }

    @Override
    void clickLeftTextView() {
        if (mWallpaperInfo != null) {
            if (AppContext.isOnConnection()) {
                if ("3".equals(mWallpaperInfo.getPrice_state())) {
                    //vip일때
                    if (VipUtils.isVipServiceTime(getApplicationContext())) {//vip 서비스 시간일때
                        downloadWallpaper();
                    } else {//vip 서비스 시간이 아닐때
                        Intent intent = new Intent(WallpaperDetailActivity.this, VipJoinActivity.class);
                        startActivity(intent);
                    }
                } else {//vip아닐때
                    downloadWallpaper();
                }
            } else {
                ToastUtils.ToastShow(WallpaperDetailActivity.this, R.string.network_error);
            }
        }
    }

    @Override
    void clickRightTextView() {
        if (mWallpaperInfo != null) {
            if (AppContext.isOnConnection()) {
                if ("3".equals(mWallpaperInfo.getPrice_state())) {
                    //vip일때
                    if (VipUtils.isVipServiceTime(getApplicationContext())) {//vip 서비스 시간일때
                        applyWallpaper();
                    } else {//vip 서비스 시간이 아닐때
                        Intent intent = new Intent(WallpaperDetailActivity.this, VipJoinActivity.class);
                        startActivity(intent);
                    }
                } else {//vip아닐때
                    applyWallpaper();
                }
            } else {
                ToastUtils.ToastShow(WallpaperDetailActivity.this, R.string.network_error);
            }
        }
    }

    /**
     * Resolves the package of the default home activity and checks it against the table of
     * launcher packages by exact string match. It then opens WallpaperCropActivity with a fade
     * transition.
     */
    private void applyWallpaper() {
        boolean hipiPlayHomePackage = false;

        // 현재 홈런처가 배열에 들어있는 항목중 하나인지 검사한다.
        // 비교를 위해 현재 디바이스의 홈런처 정보를 가져온다.

        String[][] strPackage = new String[][]{
                {"HTC", "com.htc.launcher"},
                {"Google", "com.google.android.googlequickserchbox"},
                {"Pantech", "com.pantech.launcher2"},
                {"LG", "com.lge.launcher2"},
                {"Samsung", "com.sec.android.app.launcher"},
                {"SamsungEasy", "com.sec.android.app.easylauncher"},
                {"SamsungTw", "com.sec.android.app.twlauncher"}
        };

        // 홈런처를 가져오는 함수
        Intent it = new Intent(Intent.ACTION_MAIN);
        it.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(it,
                PackageManager.MATCH_DEFAULT_ONLY);
        String currentHomePackage = resolveInfo.activityInfo.packageName;

        // The loop does not stop at the first match; the flag simply becomes true if any entry
        // equals the current home package.
        for (String[] element : strPackage) {
            if (element[1].equals(currentHomePackage)) {
                hipiPlayHomePackage = true;
            }
        }

        if (hipiPlayHomePackage) {
            // Both outcomes start the crop screen with the same four extras: num, title,
            // resolution and the full image path under "filelistimage".
            Intent intent = new Intent(WallpaperDetailActivity.this, WallpaperCropActivity.class);
            intent.putExtra("num", mWallpaperInfo.getNum());
            intent.putExtra("title", mWallpaperInfo.getTitle());
            intent.putExtra("resolution", mWallpaperInfo.getFileResolution());
            intent.putExtra("filelistimage", mWallpaperInfo.getFileImage());
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            Intent intent = new Intent(WallpaperDetailActivity.this, WallpaperCropActivity.class);
            intent.putExtra("num", mWallpaperInfo.getNum());
            intent.putExtra("title", mWallpaperInfo.getTitle());
            intent.putExtra("resolution", mWallpaperInfo.getFileResolution());
            intent.putExtra("filelistimage", mWallpaperInfo.getFileImage());
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Takes the image URL as params[0] and the file name as params[1]. It streams the body into a
     * file while a progress dialog with a cancel button is shown, and returns the File or null.
     */
    class WallpaperDownloadAsyncTask extends AsyncTask<String, Integer, File> {

        CustomProgressDialog mCustomPb = null;
        int totalFileSize = 0;
        int downloadedSize = 0;
        /**
         * Set by the dialog's cancel button on the UI thread and checked before each chunk in the
         * background loop.
         */
        boolean cancel = false;
        File path = null;
        String filename = null;

        private WallpaperDownloadAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCustomPb = new CustomProgressDialog(WallpaperDetailActivity.this);
            if (!mCustomPb.isShowing()) {
                mCustomPb.show();
            }
            mCustomPb.setButtonText(getString(R.string.cancel));
            // Cancel only dismisses the dialog and raises the flag. The loop stops at its next
            // chunk, and onPostExecute then deletes the partial file.
            mCustomPb.getButton().setOnClickListener((view) -> {
                mCustomPb.dismiss();
                cancel = true;
            });
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Receives a whole percentage from 0 to 100, computed in doInBackground.
            mCustomPb.setProgress(progress[0]);
        }

        @Override
        protected File doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            // Kept in a field so onPostExecute can rebuild the same path for scanning or deleting.
            filename = params[1];

            // The folder is created on first use and reused afterwards. A file with the same name
            // from an earlier download is overwritten.
            path = new File(Environment.getExternalStorageDirectory()
                    + "" + "/doodledoodle/wallpaper/");
                if (!path.exists()) {
                    path.mkdirs();
                }

            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                wallpaper_file = new File(path + "/" + filename);
                fos = new FileOutputStream(wallpaper_file);

                is = urlConnection.getInputStream();
                // getContentLength returns -1 when the server sends no length. In that case the
                // guard below skips progress updates and the dialog's bar does not advance.
                totalFileSize = urlConnection.getContentLength();

                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                downloadedSize = 0;

                // read returns -1 at end of stream, which ends the loop. Each pass writes up to
                // 1024 bytes.
                while ((bufferLength = is.read(buffer)) > 0) {
                    if (cancel) {
                        break;
                    }
                    fos.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;

                    if (totalFileSize > 0) {
                        // The cast to float keeps the division from truncating to zero. For
                        // example, 512000 of 2048000 bytes gives 25.0, so 25 is published.
                        float per = ((float) downloadedSize / totalFileSize) * 100;
                        publishProgress((int) per);
                    }
                }

                // Closing here completes the normal path. The finally block repeats the closes so
                // that the error path also releases the stream and connection.
                fos.close();
                is.close();
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                // Any partially written file stays on disk here; onPostExecute removes it because
                // the result is null.
                wallpaper_file = null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        BLog.e(TAG, e);
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        BLog.e(TAG, e);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // A failed download returns null, so onPostExecute reports success only when the
            // File is returned and cancel was not set.
            return wallpaper_file;
        }

        @Override
        protected void onPostExecute(File files) {
            super.onPostExecute(files);
            File f = new File(path + "/" + filename);
            // A cancelled download still returns a non-null File, because the loop only breaks.
            // The cancel check is therefore needed to avoid reporting a partial file as saved.
            if (!cancel && files != null) {
                ToastUtils.ToastShow(WallpaperDetailActivity.this, getString(R.string.downloaded_whallpaper));
                // Only a completed download is handed to MediaScanningUtils.
                new MediaScanningUtils(WallpaperDetailActivity.this, f);
                if (AppContext.isOnConnection()) {
                    // Reports the download for this num to the server on a plain thread, only when
                    // online. A failure there does not affect the saved file.
                    new Thread(new DefaultPostRunnable("https://api.wallpaper-service.example/doodle/wallpaper/Development/download_wallpaper_list_json.php", "num=" + num)).start();
                }
            } else {
                // Cancelled or failed downloads have their partial file removed, so the folder
                // keeps only complete images.
                if (f.exists()) {
                    f.delete();
                }
            }
            if (mCustomPb != null && mCustomPb.isShowing()) {
                mCustomPb.dismiss();
            }
            // Clearing the guard last lets the next tap start a new download once this one has
            // fully ended.
            download_click = false;
        }
    }

    private void downloadWallpaper() {
        if (!download_click) {
            download_click = true;
            // Takes everything after the last '/' of the image URL. For example, "files/pic.jpg"
            // gives "pic.jpg", and a value with no '/' gives index -1 + 1 = 0, which keeps the
            // whole string.
            String filename = mWallpaperInfo.getFileImage().substring(mWallpaperInfo.getFileImage().lastIndexOf("/") + 1, mWallpaperInfo.getFileImage().length());

            // Passes the full image URL as params[0] and the derived name as params[1].
            new WallpaperDownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mWallpaperInfo.getFileImage(), filename);
        }
    }

    @Override
    public void onGetCoin(String thumb, String name, int getCoin) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the screen under the class's simple name.
        AppContext.sendAnalytics(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppContext.isOnConnection()) {
            new CashState(this, this);
        }
        // The flag is set before any check, so the icon ad is considered only on the first resume.
        // If the first resume is not eligible, later resumes do not retry.
        if (!isIconBanner) {
            isIconBanner = true;
            if (!VipUtils.isVipServiceTime(getApplicationContext())) {
                // The stored load time defaults to "0" when never saved.
                // IconAdComponent.isCheckTimer decides from it whether to add the ad.
                String loadtime = SharedPreferencesHandler.getAppPref("adconfig").getString("iconad_loadtime", "0");

                if (IconAdComponent.isCheckTimer(loadtime)) {
                    if (getContainerLayout() == null) {
                        return;
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

                    // 50 dp is converted to pixels for the bottom margin. On a display with
                    // density 3.0 this gives 150 px, lifting the ad that far above the bottom
                    // edge.
                    int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                    params.setMargins(0, 0, 0, maxHeight);

                    IconAdComponent iconAdComponent = new IconAdComponent(this);
                    iconAdComponent.setLayoutParams(params);

                    getContainerLayout().addView(iconAdComponent);
                }
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through movePreActivity instead of the default finish, so the list screen can
        // be restored first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            movePreActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                movePreActivity();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Checks up to 10 running tasks for one whose base activity is the main fragment activity or
     * the wallpaper list. If none matches, it starts the wallpaper list with a reset-task flag and
     * a "push_theme" extra before finishing. In both cases this screen closes.
     */
    public void movePreActivity() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(10);
        boolean isAlreadyLoaded = false;
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(taskInfo.baseActivity.getClassName())) {
                isAlreadyLoaded = true;
                break;
            } else if ("com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity".equals(taskInfo.baseActivity.getClassName())) {
                isAlreadyLoaded = true;
                break;
            }
        }
        if (!isAlreadyLoaded) {
            Intent intent = new Intent(WallpaperDetailActivity.this, WallpaperListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("push_theme", "HD배경화면");
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 999 with result code 1003 leads to the VIP popup check; every other
        // result is ignored here.
        switch (requestCode) {
            case 999:
                if (resultCode == 1003) {
                    // vip팝업 체크
                    DoodledoodleApplication.getInstance().setActivity(this);
                    showVipPopup();
                }
                break;
        }
    }

    /**
     * The dialog is created once and reused. It is shown when the "adtype" preference is non-empty
     * and "isvip" is not "Y" in any letter case, and dismissed in every other case.
     */
    public void showVipPopup() {
        if (null == vipCheckDialog) {
            vipCheckDialog = new VipCheckDialog(this, null);
        }
        String checkPopup = SharedPreferencesHandler.getAppPref("vip").getString("adtype", "");
        String vipYn = SharedPreferencesHandler.getAppPref("checkvip").getString("isvip", "");
        if (null != checkPopup && StringUtils.isNotEmptyString(checkPopup)) {
            if ("Y".equalsIgnoreCase(vipYn)) {
                if (vipCheckDialog != null && vipCheckDialog.isShowing()) {
                    vipCheckDialog.dismiss();
                }
            } else {
                if (vipCheckDialog != null && !vipCheckDialog.isShowing()) {
                    vipCheckDialog.show();
                }
            }
        } else {
            if (vipCheckDialog != null && vipCheckDialog.isShowing()) {
                vipCheckDialog.dismiss();
            }

        }
    }

    /**
     * Fetches the wallpaper's detail JSON array for num and the URI-encoded device account. Each
     * array element builds a new Wallpaper that replaces the previous one, so the last element
     * wins and an empty array yields null.
     */
    private class DetailWallpaperAsyncTask extends AsyncTask<String, String, Wallpaper> {
        private final String TAG = DetailWallpaperAsyncTask.class.getSimpleName();

        @Override
        protected Wallpaper doInBackground(String... params) {
            Wallpaper wallpaper = null;

            // Any network, JSON or number-parse failure is logged and turns the result into null,
            // which closes the activity in onPostExecute.
            try {
                String wallpaperDetailJsonUrl = "https://api.wallpaper-service.example/doodle/wallpaper/Development/wallpaper_detail_json_v3.php?num=" + num + "&email=" + Uri.encode(AppContext.getDeviceAccount());

                HttpConnectionHandler connectionHandler = new HttpConnectionHandler(wallpaperDetailJsonUrl);

                String resultJson = connectionHandler.doConnection();

                JSONArray jarr = new JSONArray(resultJson);

                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject responseJsonObject = jarr.getJSONObject(i);
                    // The number comes from the activity's num rather than the JSON. The values 1
                    // and "false" are passed as fixed arguments.
                    wallpaper = new Wallpaper(
                            Integer.parseInt(num), responseJsonObject.getString("date"),
                            responseJsonObject.getInt("download"), responseJsonObject.getString("category"),
                            responseJsonObject.getString("title"), responseJsonObject.getString("title_en"),
                            responseJsonObject.getString("comment"), responseJsonObject.getString("comment_en"),
                            responseJsonObject.getString("file_image"), responseJsonObject.getString("file_list_image"),
                            responseJsonObject.getString("file_review"), responseJsonObject.getString("file_resolution"),
                            responseJsonObject.getInt("file_size"), responseJsonObject.getString("creator_image"),
                            responseJsonObject.getString("creator_name"), responseJsonObject.getString("creator_name_en"),
                            responseJsonObject.getString("creator_url"),
                            responseJsonObject.getString("copyright_mark"), responseJsonObject.getInt("review_image_count"),
                            responseJsonObject.getInt("bookmark_count"), responseJsonObject.getInt("reply_count"), 1, responseJsonObject.getString("my_bookmark"),
                            responseJsonObject.getString("authorship_content"), responseJsonObject.getString("authorship_url"), "false",
                            responseJsonObject.getString("price_icon"),
                            responseJsonObject.getString("price"),
                            responseJsonObject.getString("price_state")
                    );
                    // The click count is not a constructor argument, so it is set separately on
                    // each built object.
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

            if (result != null) {
                mWallpaperInfo = result;
                String title = "";
                // Korean locale shows the Korean title; every other locale shows title_en.
                String locale = AppContext.localeInfo();
                if ("ko".equals(locale)) {
                    title = result.getTitle();
                } else {
                    title = result.getTitle_en();
                }
                String categoryAndTags = mWallpaperInfo.getCategory();
                // Keeps the category text before the first ';'. For example, "Nature;sky" gives
                // "Nature", and text without ';' is kept whole.
                category = categoryAndTags.indexOf(";") >= 0 ? (String) categoryAndTags.subSequence(0, categoryAndTags.indexOf(";")) : categoryAndTags;

                setTitle(title);
                // The header is filled before the recommendations load, so the page shows the
                // wallpaper first and adds the grid items later.
                recyclerAdapter.setHeader(result);
                recyclerAdapter.notifyDataSetChanged();

                String encod_category = null;
                try {
                    // UTF-8 is a required charset on Java platforms, so the encoded category is
                    // normally set before it is placed in the query.
                    encod_category = URLEncoder.encode(category, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The current wallpaper's num is sent as "except", together with the encoded
                // category, and the request runs on the thread-pool executor.
                String recommendUrl = "https://api.wallpaper-service.example/doodle/wallpaper/Development/recommends_V3.php?except=" + num + "&category=" + encod_category;
                new RecommendThemeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recommendUrl);
            } else {
                // With no detail to show or act on, the screen closes itself.
                finish();
            }
        }
    }

    /**
     * Always returns a list, never null. If parsing fails partway, the entries added before the
     * failure are kept, and an empty list leaves the adapter unchanged.
     */
    private class RecommendThemeAsyncTask extends AsyncTask<String, String, List<Recommend>> {
        @Override
        protected List<Recommend> doInBackground(String... params) {
            List<Recommend> themeRecommends = new ArrayList<>();

            try {
                BLog.i(TAG, "recommend_theme_url : " + params[0]);
                HttpConnectionHandler connectionHandler = new HttpConnectionHandler(params[0]);
                String resultJson = connectionHandler.doConnection();

                JSONArray jarr = new JSONArray(resultJson);
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jObject = jarr.getJSONObject(i);
                    // Each recommendation keeps num, both titles and the thumbnail. Any missing
                    // key throws and stops the loop.
                    themeRecommends.add(new Recommend(jObject.getString("num"), jObject.getString("title"), jObject.getString("title_en"), jObject.getString("thumb")));
                }

            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            return themeRecommends;
        }

        @Override
        protected void onPostExecute(List<Recommend> result) {
            // Only a non-empty list replaces the adapter's items and refreshes the grid.
            if (result != null && result.size() > 0) {
                recyclerAdapter.setList(result);
                recyclerAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }
    }

}
