/*
 * Shows one cover image, identified by a num taken from intent extras or a link URI, and lets the
 * user download it. onCreate resolves num and category, builds the list adapter and starts a
 * detail fetch. That fetch stores the parsed item in mFaceBookCover, sets the title and list
 * header, and then starts a recommendation fetch whose results fill the adapter's list. The Apply
 * button starts a download task that writes the image under external storage, and the
 * download_click flag blocks a second start until that task's onPostExecute clears it. Items with
 * price state "3" need an active VIP period; otherwise a join screen opens with request code 999,
 * and its result may show a VIP dialog.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.FaceBookCoverRecyclerAdapter;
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
import com.dorvilix.doodledoodle.model.FaceBookCover;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.model.listener.GetCoin;
import com.dorvilix.doodledoodle.view.component.CustomProgressDialog;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.dorvilix.doodledoodle.view.component.VipCheckDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

public class FaceBookCoverDetailActivity extends DefaultDetailActivity implements GetCoin{
    private final String TAG = FaceBookCoverDetailActivity.class.getSimpleName();
    /**
     * Item id used by the detail request, the recommendation exclusion and the download report.
     */
    private String num;
    /**
     * Starts as the intent value and is replaced by the first segment of the server's category
     * once the detail loads.
     */
    private String category;

    private FaceBookCover mFaceBookCover;
    private FaceBookCoverRecyclerAdapter recyclerAdapter;
    /**
     * Set when a download begins and cleared when the VIP redirect happens or at the end of the
     * download's onPostExecute, so repeated taps start at most one task.
     */
    private boolean download_click = false;

    /**
     * Assigned on the download task's background thread and returned as that task's result.
     */
    private File wallpaper_file = null;
    /**
     * Created on first use in showVipPopup and reused for later calls.
     */
    private VipCheckDialog vipCheckDialog;

    /**
     * Reads num and category from the extras first and falls back to the query parameters of the
     * launching URI; finish() only schedules closing, so onCreate still runs on after it.
     */
    private void initIntent() {
        Intent intent = getIntent();
        num = intent.getStringExtra("num");
        category = intent.getStringExtra("category");
        BLog.d(TAG, "INTENT GET => NUM : " + num + ", CATEGORY : " + category);

        if (StringUtils.isEmptyString(num)) {
            // getQueryParameter throws on a non-hierarchical URI; the exception is logged and num
            // stays empty, which leads to finish().
            try {
                if( intent.getData() != null ) {
                    Uri uri = intent.getData();
                    BLog.i(TAG, " uri => "+  uri.toString());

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
        // Logs the stored preference value before and after the partner init call so the two can
        // be compared.
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());
        FocusMPartner.InitFocusm(this);
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());

        // Must run before the adapter is built, because the adapter receives num and category.
        initIntent();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerAdapter = new FaceBookCoverRecyclerAdapter(this, "facebookcover", num, category);
        initValue(linearLayoutManager, recyclerAdapter);
        // With no connection only a toast is shown, and the screen keeps the empty adapter.
        if (AppContext.isOnConnection()) {
            new DetailFaceBookCoverAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ToastUtils.ToastShow(this, R.string.msg_error_network);
        }
    }

    /**
     * Only the right title-bar text is shown, labelled Apply; the left id of 0 is returned while
     * that side stays hidden.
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
        return R.string.apply;
    }

    @Override
    void clickLeftTextView() {
    }

    @Override
    void clickRightTextView() {
        // Taps are ignored until the detail task has stored an item.
        if (mFaceBookCover == null) return;
        if (AppContext.isOnConnection()) {
            if (! download_click) {
                download_click = true;
                //vip : 3
                if ("3".equals(mFaceBookCover.getPrice_state())) {
                    // VIP-only items download only inside the VIP service period.
                    if (VipUtils.isVipServiceTime(getApplicationContext())) {
                        // Keeps the text after the last slash; for example ".../covers/a1.jpg"
                        // gives "a1.jpg", and a URL with no slash gives lastIndexOf -1, so the
                        // whole string is kept.
                        String filename = mFaceBookCover.getFile_image().substring(mFaceBookCover.getFile_image().lastIndexOf("/") + 1, mFaceBookCover.getFile_image().length());
                        new WallpaperDownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFaceBookCover.getFile_image(), filename);
                    } else {
                        Intent intent = new Intent(this, VipJoinActivity.class);
                        startActivityForResult(intent, 999);
                        // Reset here because no download task will run to clear the flag.
                        download_click = false;
                    }
                } else {
                    // Non-VIP items download straight away with the same file-name rule.
                    String filename = mFaceBookCover.getFile_image().substring(mFaceBookCover.getFile_image().lastIndexOf("/") + 1, mFaceBookCover.getFile_image().length());
                    new WallpaperDownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFaceBookCover.getFile_image(), filename);
                }
            }

        } else {
            ToastUtils.ToastShow(this, R.string.msg_error_network);
        }
    }


    @Override
    public void onGetCoin(String thumb, String name, int getCoin) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AppContext.isOnConnection()) {
            // Created only when online; the instance is not kept.
            new CashState(this, FaceBookCoverDetailActivity.this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and sent through movePreActivity so the list screen can be restored
            // first.
            case KeyEvent.KEYCODE_BACK:
                movePreActivity();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                movePreActivity();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks up to 10 running tasks for one whose base activity is the main or the list screen; if
     * none is found, as when the screen was opened straight from a link, it starts the list screen
     * with a fixed push_theme extra before finishing, so leaving this screen does not leave the
     * app.
     */
    public void movePreActivity() {
        boolean isAlreadyLoaded = false;
        ActivityManager activityManager = (ActivityManager)this.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(10);
        for(ActivityManager.RunningTaskInfo info : runningTaskInfo) {
            if( "com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals((info.baseActivity).getClassName())
                    || "com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity".equals(((info.baseActivity).getClassName()))) {
                isAlreadyLoaded = true;
                break;
            }
        }

        if (! isAlreadyLoaded) {
            Intent intent = new Intent(this, WallpaperListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("push_theme", "페이스북커버");
            startActivity(intent);
        }
        finish();
    }

    /**
     * Shows the dialog only when the "adtype" value in the "vip" prefs is non-empty and "isvip" in
     * "checkvip" is not "Y"; for example adtype "a" with isvip "" shows it, and any other case
     * dismisses a dialog that is showing.
     */
    public void showVipPopup() {
        if( vipCheckDialog == null ) {
            vipCheckDialog = new VipCheckDialog(this, null);
        }

        SharedPreferences adtype_sharedPreferences = SharedPreferencesHandler.getAppPref("vip");
        String adtype = adtype_sharedPreferences.getString("adtype", "");

        SharedPreferences sharedPreferences = SharedPreferencesHandler.getAppPref("checkvip");
        String isvip = sharedPreferences.getString("isvip", "");
        if( adtype != null && StringUtils.isNotEmptyString(adtype) ) {
            if( "Y".equalsIgnoreCase(isvip) ) {
                if(vipCheckDialog != null && vipCheckDialog.isShowing()) {
                    vipCheckDialog.dismiss();
                }
            } else {
                if(vipCheckDialog != null &&  ! vipCheckDialog.isShowing()) {
                    vipCheckDialog.show();
                }
            }
        } else {
            if(vipCheckDialog != null && vipCheckDialog.isShowing()) {
                vipCheckDialog.dismiss();
            }
        }
    }

    /**
     * Only request 999 with result 1003 is handled; the application's current activity is set to
     * this screen before the VIP popup check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 999:
                if (resultCode == 1003) {
                    DoodledoodleApplication.getInstance().setActivity(this);
                    showVipPopup();
                }
                break;
        }
    }

    /**
     * Takes the image URL in the first parameter and the file name in the second; the fields below
     * are shared between the UI thread and the background thread.
     */
    class WallpaperDownloadAsyncTask extends AsyncTask<String, Integer, File>{
        CustomProgressDialog mCustomPb = null;

        int totalFileSize = 0;
        int downloadedSize = 0;
        /**
         * Set by the dialog's cancel button on the UI thread or by a failure in the background,
         * then read by the copy loop and by onPostExecute.
         */
        boolean cancel = false;

        File path = null;

        String filename = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mCustomPb = new CustomProgressDialog(FaceBookCoverDetailActivity.this);
            if (! mCustomPb.isShowing()) {
                mCustomPb.show();
            }

            mCustomPb.setButtonText(getString(R.string.msg_cancel));
            // Cancel closes the progress dialog and raises the flag; the loop stops before the
            // next write.
            mCustomPb.getButton().setOnClickListener(v -> {
                mCustomPb.dismiss();
                cancel = true;
            });
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Receives whole-number percentages published by the copy loop.
            mCustomPb.setProgress(values[0]);
        }

        @Override
        protected File doInBackground(String... values) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                filename = values[1];
                // Files go into a fixed folder under external storage, created with any missing
                // parents.
                path = new File(Environment.getExternalStorageDirectory() + "/doodledoodle/facebookcover/");
                if (!path.exists()) {
                    path.mkdirs();
                }

                URL imgUrl = new URL(values[0]);
                HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                conn.connect();
                // The file object is set before the stream opens, so after a failure it may name a
                // partial or empty file.
                wallpaper_file = new File(path + "/" + filename);
                fos = new FileOutputStream(wallpaper_file);
                is = conn.getInputStream();

                // getContentLength returns -1 when the server sends no length; progress is then
                // never published.
                totalFileSize = conn.getContentLength();
                downloadedSize = 0;

                byte[] buf = new byte[1024];
                int bufferLength = 0;
                while ((bufferLength = is.read(buf)) > 0) {
                    if (cancel) break;
                    fos.write(buf, 0, bufferLength);
                    downloadedSize += bufferLength;
                    // For example, 51200 of 204800 bytes gives 25.0, published as 25.
                    float per = ((float) downloadedSize / totalFileSize) * 100;
                    if (totalFileSize > 0)
                        publishProgress((int) per);
                }

                // Closes on the success path; the finally block covers streams left open when an
                // exception was thrown.
                fos.close();
                is.close();
                conn.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
                // A failure counts as cancelled, so onPostExecute deletes the file instead of
                // reporting success.
                cancel = true;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) { }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) { }
                }
            }

            return wallpaper_file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // Rebuilt from path and filename so that both outcomes act on the same location.
            File internal_file = new File(path + "/" + filename);
            // On success the app toasts, triggers a media scan so the image shows in galleries,
            // reports the download and offers to open the target app.
            if (! cancel) {
                ToastUtils.ToastShow(FaceBookCoverDetailActivity.this, getString(R.string.msg_download_complete));
                new MediaScanningUtils(FaceBookCoverDetailActivity.this, internal_file);

                if (AppContext.isOnConnection()) {
                    // The download count is reported for num on a separate thread that nobody
                    // waits for.
                    Thread thread = new Thread(new DefaultPostRunnable("https://api.wallpaper.example/doodle/facebookcover/Development/download_list_json.php", "num=" + num));
                    thread.start();
                }

                CustomQuestionDialog customQuestionDialog = new CustomQuestionDialog(FaceBookCoverDetailActivity.this);
                customQuestionDialog.setButtonText1(getString(R.string.msg_move_application));
                customQuestionDialog.setButtonText2(getString(R.string.msg_confirm));

                customQuestionDialog.setContent(getString(R.string.msg_move_application_question));
                customQuestionDialog.getButton1().setOnClickListener(v -> {
                    customQuestionDialog.dismiss();

                    // When the app is not installed the launch intent is null and starting it
                    // throws, so the catch opens its store listing instead.
                    try {
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                        startActivity(intent);
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")));
                    }
                });

                customQuestionDialog.getButton2().setOnClickListener(v -> {
                    customQuestionDialog.dismiss();
                });
                customQuestionDialog.show();
            } else {
                // A cancelled or failed download removes the partial file.
                if( internal_file.exists() ) {
                    internal_file.delete();
                }
            }

            if (mCustomPb != null && mCustomPb.isShowing()) {
                mCustomPb.dismiss();
            }

            // Clearing the flag lets Apply start a new download after either outcome.
            download_click = false;
        }
    }


    /**
     * Builds the detail URL from num, the URI-encoded device account and the user id, then parses
     * the response with Gson; any error returns null, and onPostExecute then closes the screen.
     */
    private class DetailFaceBookCoverAsyncTask extends AsyncTask<String, String, FaceBookCover> {
        private final String TAG = DetailFaceBookCoverAsyncTask.class.getSimpleName();

        @Override
        protected FaceBookCover doInBackground(String... values) {

            FaceBookCover faceBookCover = null;
            try {
                String DetailJsonUrl = "https://api.wallpaper.example/doodle/facebookcover/Development/detail_json.php?num=" + num +
                        "&email=" + Uri.encode(AppContext.getDeviceAccount()) + "&u_id=" + SharedPreferencesHandler.getUserId();
                String resultJson = new HttpConnectionHandler(DetailJsonUrl).doConnection();

                Gson gson = new Gson();
                faceBookCover = gson.fromJson(resultJson, new TypeToken<FaceBookCover>() {}.getType());
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            return faceBookCover;
        }


        @Override
        protected void onPostExecute(FaceBookCover faceBookCover) {
            super.onPostExecute(faceBookCover);

            if(faceBookCover != null) {
                mFaceBookCover = faceBookCover;

                String title;
                // The "ko" locale uses the title field; every other locale uses title_en.
                if("ko".equals(AppContext.localeInfo())) {
                    title = faceBookCover.getTitle();
                } else {
                    title = faceBookCover.getTitle_en();
                }

                String categoryAndTags = mFaceBookCover.getCategory();
                // Keeps the text before the first ';'; for example "nature;sky" gives "nature",
                // and a value with no ';' is kept whole.
                category = (String)categoryAndTags.subSequence(0, categoryAndTags.indexOf(";") < 0 ? categoryAndTags.length() : categoryAndTags.indexOf(";"));

                setTitle(title);
                recyclerAdapter.setHeader(faceBookCover);
                recyclerAdapter.notifyDataSetChanged();

                String encode_category = null;
                try {
                    encode_category = URLEncoder.encode(category, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    BLog.e(TAG, e);
                }
                // Asks for recommendations in the same category, excluding the item shown now.
                String recommendUrl = "https://api.wallpaper.example/doodle/facebookcover/Development/recommends_V1.php?" +
                        "except=" + num +
                        "&category=" + encode_category;
                new RecommendThemeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recommendUrl);

            } else {
                finish();
            }
        }
    }

    /**
     * Parses a JSON array whose objects need num, title, title_en and thumb; a missing key throws,
     * parsing stops, and the items already added are still returned.
     */
    private class RecommendThemeAsyncTask extends AsyncTask<String, String, java.util.List<Recommend>> {
        @Override
        protected List<Recommend> doInBackground(String... values) {
            // Starts as an empty list, so the result is never null even when the request fails.
            List<Recommend> themeRecommends = new ArrayList<Recommend>();

            try {
                BLog.i(TAG, "recommend_theme_url : " + values[0]);
                String resultJson = new HttpConnectionHandler(values[0]).doConnection();

                JSONArray jarr = new JSONArray(resultJson);
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jObject = jarr.getJSONObject(i);
                    Recommend recommend = new Recommend(
                            jObject.getString("num"), jObject.getString("title"), jObject.getString("title_en"), jObject.getString("thumb"));

                    themeRecommends.add(recommend);
                }

            } catch (Exception e) {
                BLog.e(TAG, e);
            }

            return themeRecommends;
        }

        @Override
        protected void onPostExecute(List<Recommend> themeRecommends) {
            // An empty result leaves the adapter's list unchanged.
            if (themeRecommends != null && themeRecommends.size() > 0) {
                recyclerAdapter.setList(themeRecommends);
                recyclerAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(themeRecommends);
        }
    }
}
