/*
 * Shows the detail screen for one animated GIF live wallpaper, chosen by a "num" taken from the
 * launching intent's extras or its data URI. onCreate builds a three-column grid whose first cell
 * spans the whole row, then fetches the item's details in the background; on success a second task
 * fetches recommendations in the same category, and both results go to the recycler adapter. The
 * right bottom-bar button downloads the GIF into app-private storage, saves its path in the "url"
 * preferences file and opens the system live-wallpaper picker for LivesWallpaperService. Back and
 * Home both leave through movePreActivity.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.LiveWallpaperDetailRecyclerAdapter;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.service.LivesWallpaperService;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.CashState;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.model.LiveWallpaper;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.model.listener.GetCoin;
import com.dorvilix.doodledoodle.view.component.CustomProgressDialog;
import com.dorvilix.doodledoodle.view.component.VipCheckDialog;

import java.io.File;
import java.io.FileOutputStream;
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
 * The GetCoin callback onGetCoin is implemented with an empty body, so nothing on this screen
 * reacts to it.
 */
public class LiveWallpaperDetailActivity extends DefaultDetailActivity implements GetCoin {

    private final String TAG = LiveWallpaperDetailActivity.class
            .getSimpleName();

    /**
     * Stays null until the detail task succeeds, and both bottom-bar handlers do nothing while it
     * is null.
     */
    private LiveWallpaper mLiveWallpaper;
    private GridLayoutManager layoutManager;
    private LiveWallpaperDetailRecyclerAdapter recyclerAdapter;

    /**
     * Kept as a string but later passed to Integer.parseInt in the detail task, so a non-numeric
     * value makes that task fail and the screen close.
     */
    private String num;
    /**
     * Starts as the intent's value and is later replaced by the part of the fetched category
     * before the first ';', which the recommendation request uses.
     */
    private String category;
    private boolean isSpecial;
    /**
     * When true, the screen was reached from a full-set list, and the left button does not open
     * another one.
     */
    private boolean isFullset;
    /**
     * One-shot guard against starting several downloads from repeated taps: cleared on each
     * accepted tap, set again in onResume and when the VIP join screen is opened instead.
     */
    private boolean confirm_state = true;
    /**
     * Written on the download thread and read in onPostExecute, which runs after doInBackground
     * returns.
     */
    private File gif_file = null;
    /**
     * The "use" flag and the "url" path each live in their own preferences file with the same name
     * as the key; shared() loads both and keeps an editor for each.
     */
    private SharedPreferences livewallpaper_use_sp;
    private SharedPreferences.Editor livewallpaper_use_edit;
    private boolean livewallpaper_use = false;
    private SharedPreferences livewallpaper_url_sp;
    private SharedPreferences.Editor livewallpaper_url_edit;
    private String livewallpaper_url = null;

    private VipCheckDialog vipCheckDialog;


    /**
     * Streams the item's file_image URL to temp.gif under filesDir/doodlestyle. It shows percent
     * progress in a dialog with a cancel button and returns the file path, or null on cancel or
     * failure.
     */
    class Download2 extends AsyncTask<Void, Integer, String> {
        URL url;
        InputStream is;
        FileOutputStream fos;
        int totalFileSize;
        int downloadedSize;

        /**
         * Built when the task object is created, which happens on the UI thread inside
         * clickRightTextView, just before executeOnExecutor.
         */
        private CustomProgressDialog progressDialog = new CustomProgressDialog(LiveWallpaperDetailActivity.this);
        /**
         * Set by the dialog's cancel button and checked by the copy loop before each write; a
         * cancelled download leaves a partial file behind but returns null.
         */
        boolean cancel = false;

        private Download2() {
        }

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            progressDialog.setButtonText(getString(com.dorvilix.doodledoodle.R.string.cancel));

            // The dialog closes at once; the background copy stops at its next chunk.
            progressDialog.getButton().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    progressDialog.dismiss();
                    cancel = true;
                }
            });
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] is the whole-number percentage computed in doInBackground.
            progressDialog.setProgress(progress[0]);
        }


        @Override
        protected String doInBackground(Void... unused) {
            // The target folder is created on first use so the FileOutputStream below can open.
            File path = new File(getFilesDir().getAbsolutePath() + "/doodlestyle/");
            if (!path.exists()) {
                path.mkdirs();
            }
            HttpURLConnection urlConnection = null;
            boolean completed = false;
            try {
                url = new URL(mLiveWallpaper.getFileImage());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // The same file name is reused, so every download overwrites the previous GIF.
                gif_file = new File(path, "temp.gif");
                fos = new FileOutputStream(gif_file);
                is = urlConnection.getInputStream();

                // getContentLength returns -1 when the server sends no length; progress is then
                // never published and the bar does not move.
                totalFileSize = urlConnection.getContentLength();
                downloadedSize = 0;
                byte[] buffer = new byte[1024];

                int bufferLength = 0;

                // read returns -1 at end of stream, which ends the loop.
                while ((bufferLength = is.read(buffer)) > 0) {
                    if (cancel) {
                        break;
                    }
                    fos.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    if (totalFileSize > 0) {
                        // Example: 51,200 of 204,800 bytes gives 25.0, published as 25.
                        float per = ((float) downloadedSize / totalFileSize) * 100;
                        publishProgress((int) per);
                    }
                }

                is.close();
                fos.close();
                // Only a loop that reached end of stream without a cancel counts as complete; an
                // exception skips this line and leaves completed false.
                completed = !cancel;

            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                // Releases both streams and the connection on every path, including when an
                // exception skipped the closes above.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // Concatenating with "" turns the File into its path string, which is absolute because
            // the folder was built from getAbsolutePath.
            return completed ? "" + gif_file : null;
        }


        @Override
        protected void onPostExecute(String unused) {
            try {
                // The dialog field is set to null after dismissal; this task instance does not use
                // it again.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null result means cancel or failure: nothing is saved and the picker is not
            // opened.
            if (unused == null) {
                return;
            }

            try {
                // commit writes synchronously, so the path is in the "url" file before the picker
                // starts.
                livewallpaper_url = "" + gif_file;
                livewallpaper_url_edit.putString("url", livewallpaper_url);
                livewallpaper_url_edit.commit();

                //갤러리 강제 새로고침
                Uri uri = Uri.parse("file://" + gif_file);
                Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                i.setData(uri);
                sendBroadcast(i);


                try {
                    // Three intents are tried in order: the change-live-wallpaper action with this
                    // app's service preselected, then the generic live-wallpaper chooser, then the
                    // action string "android.service.wallpaper.WallpaperService". A later one runs
                    // only if the earlier start threw; the first catch takes any exception, the
                    // inner ones only ActivityNotFoundException.
                    Intent intent = new Intent();
                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(LiveWallpaperDetailActivity.this, LivesWallpaperService.class));

                    LiveWallpaperDetailActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        LiveWallpaperDetailActivity.this.startActivity(intent);

                    } catch (ActivityNotFoundException chooserNotFound) {
                        try {
                            chooserNotFound.printStackTrace();
                            Intent intent = new Intent();
                            intent.setAction("android.service.wallpaper.WallpaperService");
                            LiveWallpaperDetailActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException serviceNotFound) {
                            serviceNotFound.printStackTrace();
                        }

                    }
                }


                // After a successful download the item number is handed to DefaultPostRunnable on
                // a new thread with "num=" as its body; nothing waits for the result.
                if (AppContext.isOnConnection()) {
                    Thread t = new Thread(new DefaultPostRunnable(
                            "https://api.wallpaper.example/doodle/gif_wallpaper/Development/download_wallpaper_list_json.php", "num=" + num));
                    t.start();

                } else {
                    ToastUtils.ToastShow(
                            LiveWallpaperDetailActivity.this,
                            com.dorvilix.doodledoodle.R.string.connection_fail_msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads num, category and the two flags from the extras. If num is empty, it reads num and
     * category from the data URI query instead, so a URI ending in ?num=12&category=x gives num
     * "12". finish() only schedules the close, so onCreate still runs to its end even when num
     * stays empty.
     */
    private void initIntent() {
        Intent intent = getIntent();
        num = intent.getStringExtra("num");
        category = intent.getStringExtra("category");
        // Both flags default to false when the extra is absent.
        isSpecial = intent.getBooleanExtra("isSpecial", false);
        isFullset = intent.getBooleanExtra("isFullset", false);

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

        // The stored id is logged before and after the partner SDK's init call.
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());
        FocusMPartner.InitFocusm(this);
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());

        // Must run before the adapter is built, because the adapter takes num, category and
        // isSpecial; shared() must run before any download uses the editors.
        initIntent();
        shared();

        layoutManager = new GridLayoutManager(this, 3);

        // Position 0, the header, spans all three columns, and every other cell takes one;
        // recommendations at positions 1, 2 and 3 therefore share the second row.
        layoutManager
                .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? layoutManager
                                .getSpanCount() : 1;
                    }
                });
        recyclerAdapter = new LiveWallpaperDetailRecyclerAdapter(this, "gif", num, isSpecial, category);

        initValue(layoutManager, recyclerAdapter);

        if (AppContext.isOnConnection()) {
            // The detail request carries num, the stored user id and the device account, the last
            // escaped with Uri.encode. It runs on the thread-pool executor rather than the serial
            // default.
            new LiveWallpaperDetailAsyncTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    "https://api.wallpaper.example/doodle/gif_wallpaper/Development/detail.php?num="
                            + num + "&u_id="
                            + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
        } else {
            // When offline only a toast is shown; mLiveWallpaper stays null, so neither bottom
            // button does anything.
            ToastUtils.ToastShow(LiveWallpaperDetailActivity.this, com.dorvilix.doodledoodle.R.string.connection_fail_msg);
        }

        // Created here and created again in showVipPopup if it is null.
        vipCheckDialog = new VipCheckDialog(this, null);
    }

    /**
     * Reads the saved values with the fields' current values as defaults, so a missing key gives
     * false for "use" and null for "url". The editors cached here are the ones later cleared and
     * rewritten.
     */
    public void shared() {
        livewallpaper_use_sp = getSharedPreferences("use", Context.MODE_PRIVATE);
        livewallpaper_use_edit = livewallpaper_use_sp.edit();
        livewallpaper_use = livewallpaper_use_sp.getBoolean("use", livewallpaper_use);
        livewallpaper_url_sp = getSharedPreferences("url", Context.MODE_PRIVATE);
        livewallpaper_url_edit = livewallpaper_url_sp.edit();
        livewallpaper_url = livewallpaper_url_sp.getString("url", livewallpaper_url);
    }

    /**
     * Fetches the detail JSON and builds a LiveWallpaper from it, or returns null so onPostExecute
     * closes the screen.
     */
    private class LiveWallpaperDetailAsyncTask extends
            AsyncTask<String, String, LiveWallpaper> {

        final String TAG = getClass().getSimpleName();

        @Override
        protected LiveWallpaper doInBackground(String... params) {
            LiveWallpaper livewallpaper = null;
            try {
                HttpConnectionHandler handler = new HttpConnectionHandler(params[0]);
                String resultJson = handler.doConnection();
                // The response must be a JSON array; each element overwrites the previous result,
                // so the last one wins, and an empty array yields null.
                JSONArray jarr = new JSONArray(resultJson);

                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jObject = jarr.getJSONObject(i);
                    // getString and getInt throw JSONException on a missing key, which is caught
                    // below and leaves the result null or from an earlier element.
                    String date = jObject.getString("date");
                    int download = jObject.getInt("download");
                    int clickCount = jObject.getInt("click");
                    String category = jObject.getString("category");
                    String title = jObject.getString("title");
                    String title_en = jObject.getString("title_en");
                    String comment = jObject.getString("comment");
                    String comment_en = jObject.getString("comment_en");
                    String file_image = jObject.getString("file_image");
                    String file_list_image = jObject.getString("file_list_image");
                    String file_review = jObject.getString("file_review");
                    String file_resolution = jObject.getString("file_resolution");
                    int file_size = jObject.getInt("file_size");
                    int review_image_count = jObject.getInt("review_image_count");
                    int free_pay = jObject.getInt("free_pay");
                    int coin = jObject.getInt("coin");
                    String creator_image = jObject.getString("creator_image");
                    String creator_name = jObject.getString("creator_name");
                    String creator_name_en = jObject.getString("creator_name_en");
                    String creator_url = jObject.getString("creator_url");
                    int bookmark_count = jObject.getInt("bookmark_count");
                    int total_count = jObject.getInt("total_count");
                    int reply_count = jObject.getInt("reply_count");
                    String my_bookmark = jObject.getString("my_bookmark");
                    String fullset = jObject.getString("fullset");

                    // The id comes from the activity's num, not from the JSON, and the literal
                    // "false" fills the constructor's slot after my_bookmark.
                    livewallpaper = new LiveWallpaper(Integer.parseInt(num), date, download, category, title, title_en, comment
                            , comment_en, file_image, file_list_image, file_review, file_resolution, file_size, creator_image
                            , creator_name, creator_name_en, creator_url, free_pay, coin, review_image_count, bookmark_count, reply_count
                            , total_count, my_bookmark, "false", fullset);
                    livewallpaper.setClickCount(clickCount);
                }
            } catch (Exception e) {
                // Network, parse and number-format failures all end here and are only logged.
                BLog.e(TAG, e);
            }
            return livewallpaper;
        }

        @Override
        protected void onPostExecute(LiveWallpaper result) {
            // A failed or empty detail load closes the screen.
            if (result == null) {
                finish();
            } else {
                mLiveWallpaper = result;
                String title;
                // The Korean title is used only when localeInfo() returns "ko"; every other locale
                // gets title_en.
                if (("ko").equals(AppContext.localeInfo())) {
                    title = result.getTitle();
                } else {
                    title = result.getTitle_en();
                }
                String categoryAndTags = mLiveWallpaper.getCategory();
                // the category is the part before the first ';', or the whole value when there are no tags
                int separatorIndex = categoryAndTags.indexOf(";");
                // Example: "nature;cat;dog" gives "nature", and "nature" stays "nature".
                category = (String) categoryAndTags.subSequence(0,
                        separatorIndex >= 0 ? separatorIndex : categoryAndTags.length());
                LiveWallpaperDetailActivity.this.setTitle(title);
                recyclerAdapter.setHeader(result);
                recyclerAdapter.notifyDataSetChanged();

                String encode_category = null;
                try {
                    // Every Java platform must support UTF-8, so the catch below is not expected
                    // to run.
                    encode_category = URLEncoder.encode(category, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    BLog.e(TAG, e);
                }
                // except=num keeps the current item out of its own recommendations.
                String recommendUrl = "https://api.wallpaper.example/doodle/gif_wallpaper/Development/recommends_V3.php?except="
                        + num + "&category=" + encode_category;
                new RecommendThemeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recommendUrl);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads recommendations as a list of Recommend entries. If parsing fails partway, the entries
     * added before the failure are still returned.
     */
    private class RecommendThemeAsyncTask extends
            AsyncTask<String, String, List<Recommend>> {

        @Override
        protected List<Recommend> doInBackground(String... params) {
            List<Recommend> themeRecommends = new ArrayList<Recommend>();
            try {
                BLog.i(TAG, "recommend_theme_url : " + params[0]);
                HttpConnectionHandler handler = new HttpConnectionHandler(
                        params[0]);
                String resultJson = handler.doConnection();

                JSONArray jarr = new JSONArray(resultJson);
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jObject = jarr.getJSONObject(i);
                    themeRecommends.add(new Recommend(jObject
                            .getString("num"), jObject
                            .getString("title"), jObject
                            .getString("title_en"), jObject
                            .getString("thumb")));
                }
            } catch (Exception e) {
                BLog.e(TAG, e);
            }

            return themeRecommends;
        }

        @Override
        protected void onPostExecute(List<Recommend> result) {
            // An empty list leaves the adapter's recommendations as they were.
            if (result != null && result.size() > 0) {
                recyclerAdapter.setList(result);
                recyclerAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }

    }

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
        // The left button opens the set this item belongs to.
        return R.string.bottom_bar_buy_all;
    }

    @Override
    int setRightTextView() {
        // The right button downloads the GIF and applies it as the wallpaper.
        return R.string.bottom_bar_set_wallpaper;
    }

    /**
     * An empty fullset value shows a no-set toast. Otherwise, unless this screen was opened from a
     * full-set list, FullsetListActivity is opened with the fullset value as its num and isSpecial
     * true.
     */
    @Override
    void clickLeftTextView() {
        if (mLiveWallpaper != null) {
            if (StringUtils.isEmptyString(mLiveWallpaper.getFullset())) {
                ToastUtils.ToastShow(LiveWallpaperDetailActivity.this, R.string.alert_no_set);
            } else {
                if (isFullset == false) {
                    Intent it = new Intent(
                            LiveWallpaperDetailActivity.this, FullsetListActivity.class);
                    it.putExtra("num", mLiveWallpaper.getFullset());
                    it.putExtra("isSpecial", true);
                    startActivity(it);
                }
            }
        }
    }

    /**
     * Needs a loaded item, a connection and an armed confirm_state. Items with free_pay 3 also
     * need active VIP service time; without it the VIP join screen is opened for request 999, and
     * the button is armed again at once.
     */
    @Override
    void clickRightTextView() {

        if (mLiveWallpaper != null) {
            if (AppContext.isOnConnection()) {
                if (confirm_state == true) {
                    confirm_state = false;

                    if (mLiveWallpaper.getFreePay() == 3) {
                        if (VipUtils.isVipServiceTime(getApplicationContext())) {
                            // The saved flag and path are cleared before downloading, so a
                            // cancelled or failed download leaves no stale path; putString with
                            // null removes the key.
                            livewallpaper_use = false;
                            livewallpaper_use_edit.putBoolean("use", livewallpaper_use);
                            livewallpaper_use_edit.commit();

                            livewallpaper_url = null;
                            livewallpaper_url_edit.putString("url", livewallpaper_url);
                            livewallpaper_url_edit.commit();

                            // The download starts only when external storage reports mounted.
                            // Otherwise a toast is shown and confirm_state stays false until the
                            // next onResume.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                new Download2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } else {
                                ToastUtils.ToastShow(this, R.string.alert_check_sdcard_not_exists);
                            }
                        } else {
                            Intent intent = new Intent(LiveWallpaperDetailActivity.this, VipJoinActivity.class);
                            startActivityForResult(intent, 999);
                            confirm_state = true;
                        }
                    } else {
                        // Same steps as the VIP branch, for every free_pay value other than 3.
                        livewallpaper_use = false;
                        livewallpaper_use_edit.putBoolean("use", livewallpaper_use);
                        livewallpaper_use_edit.commit();

                        livewallpaper_url = null;
                        livewallpaper_url_edit.putString("url", livewallpaper_url);
                        livewallpaper_url_edit.commit();

                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            new Download2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                        } else {
                            ToastUtils.ToastShow(this, R.string.alert_check_sdcard_not_exists);
                        }
                    }

                }
            } else {
                ToastUtils.ToastShow(LiveWallpaperDetailActivity.this, R.string.connection_fail_msg);
            }
        }
    }

    @Override
    public void onGetCoin(String thumb, String name, int getCoin) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen is reported to analytics under the class's simple name each time it starts.
        AppContext.sendAnalytics(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Arms the set-wallpaper button each time the screen returns, for example after the picker
        // closes.
        confirm_state = true;

        if (AppContext.isOnConnection()) {
            // Runs only when a connection exists; the object is not kept after construction.
            new CashState(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed is dismissed first.
        if (vipCheckDialog != null && vipCheckDialog.isShowing()) {
            vipCheckDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed here, so the default back handling never runs.
                movePreActivity();
                isConsumed = true;
                break;
            default:
                // Unhandled event handled by super.
                isConsumed = super.onKeyDown(keyCode, event);
                break;
        }
        return isConsumed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                movePreActivity();
                isConsumed = true;
                break;
            default:
                // Unhandled event handled by super.
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }
        return isConsumed;
    }

    /**
     * Looks at up to ten running tasks; on newer platform versions getRunningTasks returns only
     * this app's own tasks. If none has the main fragment activity or the wallpaper list as its
     * base activity, the list activity is started with a push_theme extra before this screen
     * finishes; otherwise this screen just finishes.
     */
    public void movePreActivity() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);
        boolean isAlreadyLoaded = false;
        for (ActivityManager.RunningTaskInfo runningTaskInfo : list) {

            if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(runningTaskInfo.baseActivity.getClassName())) {
                isAlreadyLoaded = true;
                break;
            } else if ("com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity".equals(runningTaskInfo.baseActivity.getClassName())) {
                isAlreadyLoaded = true;
                break;
            }
        }

        if (!isAlreadyLoaded) {
            Intent intent = new Intent(this, WallpaperListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("push_theme", "움짤배경");
            startActivity(intent);
        }

        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 999, from VipJoinActivity, is handled, and only result code 1003 acts: the
        // activity is registered with the application and the VIP popup is evaluated; other codes
        // are ignored.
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
     * Shows the VIP dialog only when the "vip" preferences hold a non-empty "adtype" and
     * "checkvip" does not hold "Y" for "isvip", compared without case; in every other case a
     * showing dialog is dismissed.
     */
    public void showVipPopup() {
        if (vipCheckDialog == null) {
            vipCheckDialog = new VipCheckDialog(this, null);
        }

        SharedPreferences sp = SharedPreferencesHandler.getAppPref("vip");
        String checkPopup = sp.getString("adtype", "");

        SharedPreferences spVip = SharedPreferencesHandler.getAppPref("checkvip");
        String vipYn = spVip.getString("isvip", "");

        if (checkPopup != null && StringUtils.isNotEmptyString(checkPopup)) {
            if ("Y".equalsIgnoreCase(vipYn)) {
                if (vipCheckDialog != null && vipCheckDialog.isShowing()) {
                    vipCheckDialog.dismiss();
                }
            } else {
                if (vipCheckDialog != null && vipCheckDialog.isShowing() == false) {
                    vipCheckDialog.show();
                }
            }
        } else {
            if (vipCheckDialog != null && vipCheckDialog.isShowing()) {
                vipCheckDialog.dismiss();
            }
        }
    }


}
