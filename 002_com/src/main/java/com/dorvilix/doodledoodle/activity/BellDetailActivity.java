/*
 * Shows the detail page for one store sound clip identified by num, which comes from an intent
 * extra or from a query parameter of the intent's data URI. onCreate builds a two-column grid with
 * a full-width header, then BellDetailAsyncTask fetches the clip's JSON, fills the header and
 * starts RecommendThemeAsyncTask to fill the rest of the grid. The left button downloads the file
 * through BellDownloadAsyncTask behind a cancellable progress dialog. The right button opens a
 * three-choice dialog whose bell_download task saves the file, registers it in the media store and
 * sets it as ringtone, notification or alarm sound. One MediaPlayer is shared with the adapter; it
 * is stopped, and the PLAY_PATH folder deleted, when the user leaves or the activity finishes.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.BellDetailRecyclerAdapter;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FileUtils;
import com.dorvilix.doodledoodle.common.utils.MediaScanningUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Bell;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.view.component.CustomProgressDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_3_Dialog;
import com.ringdroid.soundfile.CheapSoundFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 스토어 벨 상세
 *
 */
public class BellDetailActivity extends DefaultDetailActivity implements MediaPlayer.OnCompletionListener {

    /**
     * Used as the log tag and as the name passed to analytics in onStart.
     */
    final String TAG = BellDetailActivity.class.getSimpleName();

    /**
     * Set once by initIntent, then reused in the detail, recommendation and post-download
     * requests.
     */
    private String num;
    /**
     * First entry of the detail response. It stays null until BellDetailAsyncTask finishes, and
     * both buttons do nothing while it is null.
     */
    private Bell mBellInfo;
    private GridLayoutManager layoutManager;
    private BellDetailRecyclerAdapter recyclerAdapter;

    /**
     * Folder that bell_download writes into and whose file setRingtone registers.
     */
    private final File DOWN_PATH = new File(Constants.BELL_DOWNLOAD_FILEPATH);
    /**
     * Deleted in onUserLeaveHint and in finish, so nothing in it outlives the screen.
     */
    private final File PLAY_PATH = new File(Constants.BELL_REVIEW_FILEPATH);

    /**
     * Always zero; passed as the duration column in afterSavingRingtone.
     */
    private final int duration = 0;
    /**
     * Written on BellDownloadAsyncTask's background thread and returned from it; null until the
     * output file name has been resolved.
     */
    private File bell_file;
    /**
     * True while a BellDownloadAsyncTask runs, so further taps on the left button start no second
     * download; cleared in that task's onPostExecute.
     */
    private boolean download_click = false;
    private boolean market_check = false;
    private boolean mydown_check = false;
    private boolean phonehaven = false;
    private boolean confirm_state = true;

    /**
     * Chosen by locale when the detail arrives. It is also the base name of the file bell_download
     * saves, and it is set together with mBellInfo, so the right button never sees it unset.
     */
    private String title;
    /**
     * Last path segment of the clip URL, e.g. .../sounds/abc.mp3 gives abc.mp3; passed to
     * setRingtone as the media title.
     */
    private String filename;

    private int coin = 0;

    /**
     * Created on the main thread in onCreate; saveRingtone's worker thread posts
     * afterSavingRingtone through it so that work runs on the main thread.
     */
    Handler mHandler;

    private boolean isIconBanner = false;

    /**
     * Takes num from the "num" extra first, then from the "num" query parameter of the data URI,
     * e.g. a link ending in ?num=42 gives "42". If both are empty the activity is finished;
     * finish() does not return from onCreate, so the rest of its setup still runs.
     */
    private void initIntent() {

        Intent i = getIntent();
        num = i.getStringExtra("num");

        BLog.d(TAG,"INTENT GET => NUM : " + num);

        if (StringUtils.isEmptyString(num)) {
            try {
                if(i.getData() != null ) {
                    Uri uri = i.getData();
                    BLog.i(TAG," uri => " + uri.toString());
                    num = uri.getQueryParameter("num");
                }
            } catch (Exception e) { BLog.w(TAG, e); }

            BLog.d(TAG,"INTENT GET DATA => NUM : " + num);

            if (StringUtils.isEmptyString(num)) {
                finish();
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The same stored preference value is logged before and after InitFocusm, so the log shows
        // whether initialisation changed it.
        BLog.d(TAG,"FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());

        FocusMPartner.InitFocusm(this);

        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());

        // Must come before the adapter is built and the request is sent, since both use num.
        initIntent();

        SelectDialog = new CustomSelect_3_Dialog(BellDetailActivity.this);
        mHandler = new Handler();
        // The player is shared with the adapter; this activity listens for completion and is the
        // one that stops, resets and releases it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);

        layoutManager = new GridLayoutManager(BellDetailActivity.this, 2);
        // With two spans, position 0 (the header) takes both columns and every other item takes
        // one, so items after the header sit two per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 0) ? layoutManager.getSpanCount() : 1;
            }
        });

        recyclerAdapter = new BellDetailRecyclerAdapter(BellDetailActivity.this, "bell", num, mediaPlayer);
        initValue(layoutManager, recyclerAdapter);

        // Bell 상세정보 및 추천정보 조회
        if (AppContext.isOnConnection()) {
            // The device account is URI-encoded because it can hold characters such as @; num is
            // appended as it is. Without a connection no request is made and only a toast is
            // shown.
            new BellDetailAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.bellstore.example/app/bell/Development/wallpaper_detail_json_v2.php?num=" + num + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
        } else {
            ToastUtils.ToastShow(this, R.string.no_network);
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

    /**
     * Left is download and right is setting a sound, matching clickLeftTextView and
     * clickRightTextView below.
     */
    @Override
    int setLeftTextView() {
        return R.string.text_button_download;
    }

    @Override
    int setRightTextView() {
        return R.string.text_button_setting_ring;
    }

    @Override
    void clickLeftTextView() {

        // download_click is set before the task starts and cleared only in its onPostExecute, so
        // taps during a download are ignored.
        if(mBellInfo != null && !download_click){

            download_click = true;

            // Same last-segment rule as the filename field, held in a local of the same name.
            String filename = mBellInfo.getFileBell().substring(mBellInfo.getFileBell().lastIndexOf("/")+1, mBellInfo.getFileBell().length());
            new BellDownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mBellInfo.getFileBell(), filename);
        }
    }

    @Override
    void clickRightTextView() {

        // Texts and listeners are reassigned on every tap, replacing the previous lambdas, so each
        // button starts a fresh task with the current clip URL and title.
        if(mBellInfo != null) {

            SelectDialog.setButtonText1(BellDetailActivity.this.getString(R.string.select_ring));
            SelectDialog.setButtonText2(BellDetailActivity.this.getString(R.string.select_noti));
            SelectDialog.setButtonText3(BellDetailActivity.this.getString(R.string.select_alarm));

            // Avoids calling show() on a dialog that is already visible.
            if(!SelectDialog.isShowing()){
                SelectDialog.show();
            }

            SelectDialog.getButton1().setOnClickListener(v -> {
                SelectDialog.dismiss();
                // A task starts only when external storage is mounted; otherwise the dialog just
                // closes. The int passed, 0, 1 or 2, picks ringtone, notification or alarm in
                // setRingtone, and the third argument is not read by bell_download.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    new bell_download(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            mBellInfo.getFileBell(), title + ".mp3", "");
                }
            });

            SelectDialog.getButton2().setOnClickListener(v -> {
                SelectDialog.dismiss();
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    new bell_download(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            mBellInfo.getFileBell(), title + ".mp3", "");
                }
            });

            SelectDialog.getButton3().setOnClickListener(v -> {
                SelectDialog.dismiss();
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    new bell_download(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            mBellInfo.getFileBell(), title + ".mp3", "");
                }
            });
        }
    }

    /**
     * Downloads a URL into the doodledoodle/bell folder of external storage; the arguments are the
     * URL and the target file name. The cancel flag is set both by the dialog's button and by any
     * exception, and onPostExecute uses it to choose between media scanning and deleting the file.
     */
    class BellDownloadAsyncTask extends AsyncTask<String, Integer, File> {

        CustomProgressDialog mCustomPb = null;
        int totalFileSize = 0;
        int downloadedSize = 0;
        boolean cancel = false;
        File path = null;
        String filename = null;

        @Override
		protected void onPreExecute() {
			super.onPreExecute();

            mCustomPb = new CustomProgressDialog(BellDetailActivity.this);

            if(!mCustomPb.isShowing()){
                mCustomPb.show();
            }

            mCustomPb.setButtonText(getString(R.string.cancel));

            // Cancelling only sets the flag; the background loop stops at its next check and
            // onPostExecute removes the partial file.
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
		protected File doInBackground(String... arg0) {

            FileOutputStream fos = null;
            InputStream is = null;

			filename = arg0[1];
            // If the folder cannot be created, opening the output stream below throws and the task
            // ends as cancelled.
            path = new File(Environment.getExternalStorageDirectory() + "/doodledoodle/bell/");
            if(!path.exists()){
                path.mkdirs();
            }

            // Reset so a failure before the name is resolved returns null, which makes
            // onPostExecute skip the delete.
            bell_file = null;
            try {
                URL url = new URL(arg0[0]);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // A name that would resolve outside the folder throws here and is handled by the
                // catch like a cancel.
                bell_file = resolveInsideDir(path, filename);

                fos = new FileOutputStream(bell_file);
                is = urlConnection.getInputStream();
                // getContentLength returns -1 when the server sends no length, and then no
                // progress is published.
                totalFileSize = urlConnection.getContentLength();
                downloadedSize = 0;

                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                // The read happens before the cancel test, so after a cancel one more buffer is
                // read but not written.
                while ((bufferLength = is.read(buffer)) > 0 && !cancel) {
                    fos.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;

                    // update the progressbar //
                    float per = ((float) downloadedSize / totalFileSize) * 100;
                    if (totalFileSize > 0)
                        publishProgress((int) per);
                }

                // Closed here and again in finally; closing an already closed stream has no
                // effect.
                fos.close();
                is.close();
                urlConnection.disconnect();

            } catch (Exception e) {
               e.printStackTrace();
               cancel = true;

            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) { BLog.e(TAG, e); }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) { BLog.e(TAG, e); }
                }
            }

			return bell_file;
		}

        @Override
        protected void onPostExecute(File files) {

            super.onPostExecute(files);

            // Rebuilds the same path from folder and name instead of using the returned file.
            File f = new File(path + "/" + filename);
            // A completed download is scanned so it shows up in media apps. A cancelled or failed
            // one is deleted so no partial file is left.
            if(!cancel){
                ToastUtils.ToastShow(BellDetailActivity.this, BellDetailActivity.this.getString(R.string.bell_download_ok));
                new MediaScanningUtils(BellDetailActivity.this, f);
            }else{
                // The file is deleted only if it was resolved; files is null when the failure came
                // before that point.
                if(files != null && f.exists()){
                    f.delete();
                }
            }

            if (mCustomPb != null && mCustomPb.isShowing()) {
                mCustomPb.dismiss();
            }

            // Re-enables the left button whatever the outcome.
            download_click = false;
        }
	}

    /**
     * Downloads the clip into DOWN_PATH under the name given as the second argument. On the main
     * thread it then registers the file as the sound picked by ringtoneState. A null result means
     * the download failed and only the failure toast is shown.
     */
    public class bell_download extends AsyncTask<String, Integer, String> {

        /**
         * 0 ringtone, 1 notification, 2 alarm, as set by the three dialog buttons.
         */
        int ringtoneState;

        public bell_download(int _ringtoneState) {
            ringtoneState = _ringtoneState;
        }

        @Override
        protected String doInBackground(String... arg0) {

            FileOutputStream fileOutput = null;
            InputStream inputStream = null;
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(arg0[0]);
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setDoOutput(true);
                urlConnection.connect();

                // The name is built from the clip title, so it is checked to stay inside
                // DOWN_PATH; a rejected name is an IOException and the task returns null.
                fileOutput = new FileOutputStream(resolveInsideDir(DOWN_PATH, arg0[1]));
                inputStream = urlConnection.getInputStream();

                byte[] buffer = new byte[2048];
                int bufferLength = 0;
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                fileOutput.close();

            } catch (IOException e) {
                // Only IOException is caught here; it makes the task report failure with a null
                // result.
                e.printStackTrace();
                return null;
            } finally {
                if (fileOutput != null) {
                    try { fileOutput.close(); } catch (IOException e) { BLog.e(TAG, e); }
                }
                if (inputStream != null) {
                    try { inputStream.close(); } catch (IOException e) { BLog.e(TAG, e); }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // onPostExecute only checks this value for null and builds the path from title.
            return arg0[1];
        }

        @Override
        protected void onPostExecute(String file) {

            super.onPostExecute(file);
            BLog.d(TAG, "onPostExecute");

            if (file == null) {
                // setting_ok is a static flag on BellListFragmentActivity that keeps the outcome.
                // It is set false here and in setRingtone's catch, and true only after the media
                // store accepts the row.
                BellListFragmentActivity.setting_ok = false;
                ToastUtils.ToastShow(getApplicationContext(), R.string.bell_change_fail);
                return;
            }

            // filename becomes the media title while the path is rebuilt from title, which names
            // the same file that doInBackground wrote.
            setRingtone(ringtoneState, filename, DOWN_PATH + "/" + title + ".mp3");
            // Runs after setRingtone whatever setRingtone's outcome was.
            saveRingtone(title + ".mp3");

            // Sends num on a plain thread; the request is not waited for and its result is not
            // checked.
            new Thread(new DefaultPostRunnable("https://api.bellstore.example/app/bell/Development/download_wallpaper_list_json.php", "num=" + num )).start();
        }
    }

    /**
     * Joins name to base and compares canonical paths, so .. segments and symbolic links are
     * resolved first. With base /sdcard/doodledoodle/bell, a.mp3 gives
     * /sdcard/doodledoodle/bell/a.mp3 and is returned, while ../x.mp3 gives
     * /sdcard/doodledoodle/x.mp3 and throws. A separator is added to the base before the prefix
     * test so a sibling such as /sdcard/doodledoodle/bell2 does not pass.
     */
    private static File resolveInsideDir(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Registers the file at _filepath in the media store under _title and makes it the default
     * sound picked by _flag. Each branch first deletes any row with the same DATA path, so the
     * store keeps one row for the file, then inserts a new row and hands its Uri to
     * RingtoneManager. A null insert or any exception ends in the failure toast with setting_ok
     * false.
     */
    private void setRingtone(int _flag, String _title, String _filepath) {

        File k = new File(_filepath);

        try {

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, _title);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            // The three IS_ flags set in each branch mark which sound list the row belongs to.
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            if (_flag == 0) {

                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);

                // getContentUriForPath picks the internal or external audio table depending on
                // where the path lies.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});
                Uri newUri = getApplicationContext().getContentResolver().insert(uri, values);
                // Throwing sends control to the catch, so a row that was not created gives the
                // failure toast instead of a null default.
                if (newUri == null) {
                    throw new IllegalStateException("media store did not register " + k.getAbsolutePath());
                }
                // Changing a system default needs the write-settings permission; a
                // SecurityException lands in the catch below and is reported as failure.
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                        RingtoneManager.TYPE_RINGTONE, newUri);

            } else if (_flag == 1) {

                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);

                Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});
                Uri newUri = getApplicationContext().getContentResolver().insert(uri, values);
                if (newUri == null) {
                    throw new IllegalStateException("media store did not register " + k.getAbsolutePath());
                }
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                        RingtoneManager.TYPE_NOTIFICATION, newUri);

            } else if (_flag == 2) {

                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);

                Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});
                Uri newUri = getApplicationContext().getContentResolver().insert(uri, values);
                if (newUri == null) {
                    throw new IllegalStateException("media store did not register " + k.getAbsolutePath());
                }
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                        RingtoneManager.TYPE_ALARM, newUri);
            }
        } catch (Exception e) {

            BellListFragmentActivity.setting_ok = false;
            e.printStackTrace();

            ToastUtils.ToastShow(getApplicationContext(), R.string.bell_change_fail);

            return;
        }

        BellListFragmentActivity.setting_ok = true;

        ToastUtils.ToastShow(getApplicationContext(), R.string.bell_change_ok);
    }

    /**
     * Builds a path under doodledoodle/rec/ named after title and, on a worker thread, opens it
     * with CheapSoundFile.create using a listener that always returns true. Failures are only
     * logged, and afterSavingRingtone is posted to mHandler in every case.
     */
    private void saveRingtone(final CharSequence title) {

        final String outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/doodledoodle/rec/" + title;

        new Thread() {

            public void run() {

                File outFile = new File(outPath);
                try {
                    // Create the ringdroid soundfile object

                    CheapSoundFile.ProgressListener listener = fractionComplete -> true;

                    CheapSoundFile.create(outPath, listener);

                } catch (Exception e) {
                    BLog.e(TAG, e);
                }

                // outFile is created before the try, so the posted call receives it even when
                // create fails.
                Runnable runnable = () -> afterSavingRingtone(title, outPath, outFile, duration);
                mHandler.post(runnable);

            }
        }.start();
    }

    /**
     * Inserts an audio row for outPath with the file's current size, the app name as artist and
     * the given duration, then sets RESULT_OK with the new row's Uri as data. File.length() is 0
     * for a missing file, so the row's size is 0 in that case.
     */
    final void afterSavingRingtone(CharSequence title, String outPath, File outFile, int duration) {

        long fileSize = outFile.length();
        String mimeType = "audio/mpeg";

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.DURATION, duration);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
        Uri newUri = getContentResolver().insert(uri, values);
        setResult(Activity.RESULT_OK, new Intent().setData(newUri));
    }

    /**
     * Fetches the detail JSON array and turns each object into a Bell, reading click on its own
     * into setClickCount. A missing key or malformed entry throws; the error is logged and the
     * entries parsed before it are still returned.
     */
    private class BellDetailAsyncTask extends AsyncTask<String, Void, List<Bell>> {

        @Override
        protected List<Bell> doInBackground(String... params) {

            List<Bell> bells = new ArrayList<>();

            try {

                String resultJson = new HttpConnectionHandler(params[0]).doConnection();

                // An empty body skips parsing, so the result is an empty list and onPostExecute
                // does nothing.
                if (StringUtils.isNotEmptyString(resultJson)) {
                    JSONArray jsonArray = new JSONArray(resultJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject responseJsonObject = jsonArray.getJSONObject(i);

                        int clickCount = responseJsonObject.getInt("click");

                        Bell bell = new Bell(
                                responseJsonObject.getInt("num"),
                                responseJsonObject.getString("date"),
                                responseJsonObject.getInt("download"),
                                responseJsonObject.getString("category"),
                                responseJsonObject.getString("title"),
                                responseJsonObject.getString("title_en"),
                                responseJsonObject.getString("file_bell"),
                                responseJsonObject.getString("creator_image"),
                                responseJsonObject.getString("creator_name"),
                                responseJsonObject.getString("creator_name_en"),
                                responseJsonObject.getString("creator_url"),
                                responseJsonObject.getString("copyright_mark"),
                                responseJsonObject.getInt("bookmark_count"),
                                responseJsonObject.getInt("reply_count"),
                                responseJsonObject.getInt("total_count"),
                                responseJsonObject.getInt("my_bookmark")
                        );

                        bell.setClickCount(clickCount);

                        bells.add(bell);
                    }
                }

            } catch (Exception e) {
                BLog.e(TAG, e);
            }

            return bells;
        }

        @Override
        protected void onPostExecute(List<Bell> result) {
            super.onPostExecute(result);

            // Only the first entry is used; an empty list leaves mBellInfo null, so both buttons
            // stay inert and no recommendation request is sent.
            if (result != null && result.size() > 0) {

                mBellInfo = result.get(0);

                // The ko locale uses title; every other locale uses title_en.
                title = "ko".equals(AppContext.localeInfo()) ? mBellInfo.getTitle() : mBellInfo.getTitle_en();
                filename = mBellInfo.getFileBell().substring(mBellInfo.getFileBell().lastIndexOf("/")+1, mBellInfo.getFileBell().length());

                setTitle(title);

                recyclerAdapter.setHeader(mBellInfo);
                recyclerAdapter.notifyDataSetChanged();

                String recommendUrl = "https://api.bellstore.example/app/bell/Development/recommends_V1.php?except=" + num;
                // Started only after the header is set, so the header is in place before setList
                // fills the grid below it.
                new RecommendThemeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recommendUrl);
            }
        }
    }

    /**
     * Parses each object's num, title and title_en into a Recommend whose fourth field is null.
     * Unlike the detail task it parses the body without an emptiness check; any exception is
     * logged and the entries parsed so far are returned.
     */
    private class RecommendThemeAsyncTask extends AsyncTask<String, String, List<Recommend>> {

        @Override
        protected List<Recommend> doInBackground(String... params) {

            List<Recommend> themeRecommends = new ArrayList<>();

            try {

                BLog.i(TAG, "recommend_theme_url : " + params[0]);

                String resultJson = new HttpConnectionHandler(params[0]).doConnection();

                JSONArray jarr = new JSONArray(resultJson);

                for (int i = 0; i < jarr.length(); i++) {

                    JSONObject jObject = jarr.getJSONObject(i);

                    themeRecommends.add(new Recommend(
                            jObject.getString("num"),
                            jObject.getString("title"),
                            jObject.getString("title_en"),
                            null));
                }
            } catch (Exception e) {
                BLog.e(TAG, e);
            }

            return themeRecommends;
        }

        @Override
        protected void onPostExecute(List<Recommend> result) {

            if (result != null) {
				// An empty list leaves the adapter's current items unchanged.
				if (result.size() > 0) {
					recyclerAdapter.setList(result);
					recyclerAdapter.notifyDataSetChanged();
				}
			}

            super.onPostExecute(result);
        }
    }

    @Override
	protected void onStart() {
		super.onStart();
        // Runs on every start, not only the first, with TAG as the name.
        AppContext.sendAnalytics(TAG);
	}

    // 화면이 background 상태로 가면 재생정지
    @Override
    protected void onUserLeaveHint() {

        // The player is stopped and reset here but not released, so it can be used again if the
        // user returns; finish is where it is released.
        super.onUserLeaveHint();

        if(recyclerAdapter != null){
            // Shut down so the adapter's scheduled work stops while the screen is in the
            // background.
            if(recyclerAdapter.getScheduledExecutorService() != null){
                recyclerAdapter.getScheduledExecutorService().shutdown();
            }
        }

        if (mediaPlayer != null) {

            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        }

        if (PLAY_PATH.exists()) {
            // deleteDir takes a String path, hence the concatenation.
            FileUtils.deleteDir("" + PLAY_PATH);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        BLog.d(TAG, "onDestory");
    }

    private MediaPlayer mediaPlayer = null;
    private CustomSelect_3_Dialog SelectDialog = null;

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stop then reset returns the player to the idle state, so the adapter can set a new data
        // source for the next play.
        mp.stop();
        mp.reset();
    }

    @Override
    public void finish() {
        // Cleanup sits in finish, so it runs on every path that calls finish, including
        // initIntent's early exit and movePreActivity. mediaPlayer is null afterwards and any
        // later use must check for that.
        super.finish();

        if(recyclerAdapter != null){
            if(recyclerAdapter.getScheduledExecutorService() != null){
                recyclerAdapter.getScheduledExecutorService().shutdown();
            }
        }

        if (mediaPlayer != null) {

            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (PLAY_PATH.exists()) {
            FileUtils.deleteDir("" + PLAY_PATH);
        }

        // The slide-out animation is applied on every finish.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    // 백버튼시 종료할지 안할지 결정
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event){

        boolean result = false;

        // Back is consumed and routed to movePreActivity, so the default back handling never runs.
        if ( KeyCode == KeyEvent.KEYCODE_BACK ) {
            movePreActivity();
            result = true;
        } else {
            result = super.onKeyDown(KeyCode, event);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {
            // The action bar's up button takes the same path as back.
            case android.R.id.home:
                movePreActivity();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Checks up to 10 running tasks. If none has DoodleDoodleFragmentActivity or
     * BellListFragmentActivity at its base, it starts BellListFragmentActivity with push_theme set
     * to 1 before finishing, so leaving lands on the list instead of closing the app.
     */
    private void movePreActivity() {

        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // On newer platform versions getRunningTasks returns only the caller's own tasks, which is
        // enough here since both activities checked belong to this app.
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(10);

        boolean isAlreadyLoaded = false;

        for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
            if (DoodleDoodleFragmentActivity.class.getName().equals(runningTaskInfo.baseActivity.getClassName())
                    || BellListFragmentActivity.class.getName().equals(runningTaskInfo.baseActivity.getClassName())) {
                isAlreadyLoaded = true;
                break;
            }
        }

        if (!isAlreadyLoaded) {
            Intent intent = new Intent(this, BellListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("push_theme", 1);
            startActivity(intent);
        }

        finish();
    }

}
