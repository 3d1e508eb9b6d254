/*
 * Lets the user choose between two theme variants and then starts a download of the chosen APK.
 * onCreate binds the views, disables every control and runs VipThemeAsyncTask, which fetches a
 * JSON array for mNum and the category number and fills in two preview image URLs and two APK
 * paths. onPostExecute re-enables the controls, loads both previews and preselects the left theme.
 * Tapping any of the three views on a side moves the selection mark to that side. Install
 * dismisses the dialog and hands the chosen APK path to gotoDownload, which fires a request to the
 * download URL and starts a FileDown task given the GetFileDown listener.
 */
package com.dorvilix.doodledoodle.view.component;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.asynctask.DataHandlingAsycTask;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FileUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.listener.GetFileDown;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipThemeDialog extends Dialog implements View.OnClickListener {

    private final String TAG = VipThemeDialog.class.getSimpleName();
    private DisplayImageOptions options;

    /**
     * Created only in gotoDownload, so getInstallPkgName returns null until Install has been used.
     */
    private FileUtils.FileDown FileDownAsync;
    /**
     * Which of the two side-by-side themes is chosen; a null mSelectedTheme means none.
     */
    private enum THEME {LEFT, RIGHT}

    // Context
    private Context mContext;

    // DATA
    private THEME mSelectedTheme = null;
    /**
     * These four are written in doInBackground on a worker thread and read on the main thread;
     * AsyncTask makes field writes in doInBackground visible to onPostExecute.
     */
    private String mAPKLeftPath;
    private String mAPKRightPath;
    private String mImageLeftPath;
    private String mImageRightPath;

    private String mCategory;
    private String mTitle;
    private String mThemeCategory;
    /**
     * Passed unchanged to FileDown together with the category and title.
     */
    private boolean mRepack;

    private String mNum;

    // UI
    private FrameLayout mThemeLayoutLeft;
    private FrameLayout mThemeLayoutRight;
    private ImageView mThemeImageLeft;
    private ImageView mThemeImageRight;
    private ImageView mThemeLeft;
    private ImageView mThemeRight;
    private TextView mMassage;
    private TextView mCancelButton;
    private TextView mInstallButton;
    private ProgressBar mProgressBar;

    private GetFileDown mGetFileDown;

    /**
     * Process-wide image loader singleton; displayImage loads into the given ImageView
     * asynchronously.
     */
    private ImageLoader mImageloader = ImageLoader.getInstance();

    public VipThemeDialog(Context context, String theme_category, String category, String title, boolean repack, String num, GetFileDown getFileDown) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mThemeCategory = theme_category;
        mCategory = category;
        mTitle = title;
        mRepack = repack;
        mNum = num;
        mGetFileDown = getFileDown;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParamsWindow = new WindowManager.LayoutParams();
        layoutParamsWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParamsWindow.dimAmount = 0.8f;
        // Applies FLAG_DIM_BEHIND with dimAmount 0.8, so whatever is behind the dialog is dimmed
        // by 80 percent.
        getWindow().setAttributes(layoutParamsWindow);

        setCancelable(false);	// BACK KEY PRESS BLOCKING!!!

        setContentView(R.layout.vip_theme_dialog);
        FontConfigurationManager.getCustomView(mContext, getWindow().getDecorView());

        //UI INIT
        mThemeLayoutLeft = (FrameLayout) findViewById(R.id.framelayout_vip_theme_dialog_left_layout);
        mThemeLayoutRight = (FrameLayout) findViewById(R.id.framelayout_vip_theme_dialog_right_layout);
        mThemeImageLeft = (ImageView) findViewById(R.id.imageview_vip_theme_dialog_left_image);
        mThemeImageRight = (ImageView) findViewById(R.id.imageview_vip_theme_dialog_right_image);
        mThemeLeft = (ImageView) findViewById(R.id.imageview_vip_theme_dialog_left);
        mThemeRight = (ImageView) findViewById(R.id.imageview_vip_theme_dialog_right);

        mMassage = (TextView) findViewById(R.id.textview_vip_theme_dialog_message);
        mCancelButton = (TextView) findViewById(R.id.textview_vip_theme_dialog_cancel_button);
        mInstallButton = (TextView) findViewById(R.id.textview_vip_theme_dialog_install_button);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_vip_theme_loading);

        mThemeLayoutLeft.setOnClickListener(this);
        mThemeLayoutRight.setOnClickListener(this);
        mThemeImageLeft.setOnClickListener(this);
        mThemeImageRight.setOnClickListener(this);
        mThemeLeft.setOnClickListener(this);
        mThemeRight.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mInstallButton.setOnClickListener(this);

        // The display options are built once per dialog and reused for both previews.
        options = new LoadImageBuilder().getOptions();

        // Clears any selection before loading; the async task later preselects LEFT.
        init();

        // Every control stays disabled while the theme JSON loads, so a theme cannot be picked or
        // installed before the paths are filled in; onPostExecute enables them again, and enables
        // install only when both APK paths were loaded.
        mThemeLayoutLeft.setEnabled(false);
        mThemeLayoutRight.setEnabled(false);
        mThemeImageLeft.setEnabled(false);
        mThemeImageRight.setEnabled(false);
        mThemeLeft.setEnabled(false);
        mThemeRight.setEnabled(false);
        mCancelButton.setEnabled(false);
        mInstallButton.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        // THREAD_POOL_EXECUTOR runs the fetch in parallel instead of queuing it behind other
        // AsyncTasks on the default serial executor.
        new VipThemeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Hides both marks and clears the selection; onClick calls this before marking the new side,
     * so only one mark is ever shown.
     */
    private void init() {
        mThemeLeft.setVisibility(View.GONE);
        mThemeRight.setVisibility(View.GONE);
        mSelectedTheme = null;
    }

    @Override
    public void onClick(View v) {
        // Each side has three tappable views that all map to the same selection.
        switch (v.getId()){
            case R.id.framelayout_vip_theme_dialog_left_layout:
            case R.id.imageview_vip_theme_dialog_left_image:
            case R.id.imageview_vip_theme_dialog_left:
                init();
                mSelectedTheme = THEME.LEFT;
                mThemeLeft.setVisibility(View.VISIBLE);
                break;
            case R.id.framelayout_vip_theme_dialog_right_layout:
            case R.id.imageview_vip_theme_dialog_right_image:
            case R.id.imageview_vip_theme_dialog_right:
                init();
                mSelectedTheme = THEME.RIGHT;
                mThemeRight.setVisibility(View.VISIBLE);
                break;
            case R.id.textview_vip_theme_dialog_cancel_button:
                dismiss();
                break;
            case R.id.textview_vip_theme_dialog_install_button:
                if(mSelectedTheme == null){
                    ToastUtils.ToastShow(mContext, R.string.vip_theme_select_theme);
                }else {
                    // Dismisses before the download starts, so the dialog is gone while FileDown
                    // runs.
                    dismiss();
                    // Any value other than RIGHT, which here is LEFT, installs the left APK.
                    if (mSelectedTheme == THEME.RIGHT) {
                        gotoDownload(mAPKRightPath);
                    } else {
                        gotoDownload(mAPKLeftPath);
                    }
                }
                break;
        }
    }

    private void gotoDownload(String downpath){
        // Sends the getDownUrl address as a separate request on the pool; it runs alongside the
        // file download and is not awaited. The arguments 0 and 1 go to getDownUrl unchanged.
        new DataHandlingAsycTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getDownUrl(mThemeCategory, mNum, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), 0, 1));
        FileDownAsync = new FileUtils.FileDown(mContext, mThemeCategory , mCategory, mTitle, mRepack , mGetFileDown);
        FileDownAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downpath);
    }

    public String getInstallPkgName(){
        return FileDownAsync != null ? FileDownAsync.getInstallPkgName() : null;
    }

    private class VipThemeAsyncTask extends AsyncTask<String, String, String> {

        private final String VIPTHEME_URL = "https://api.service.example/doodle/theme/Development/vip_theme_json.php";
        @Override
        protected String doInBackground(String... params) {
            try {
                // The query carries num and the numeric category from ThemeRequestAddressUtils,
                // for example ?num=12&theme_category= followed by that number.
                HttpConnectionHandler phpAPI = new HttpConnectionHandler(VIPTHEME_URL + "?num=" + mNum + "&theme_category=" + ThemeRequestAddressUtils.getCategoryNumber(mThemeCategory));
                String result = phpAPI.doConnection();

                // A null or empty response leaves all four paths null.
                if (StringUtils.isNotEmptyString(result)) {

                    JSONArray jAry = new JSONArray(result);

                    // Each element overwrites the same four fields, so with several elements the
                    // last one's values are kept.
                    for (int i = 0; i < jAry.length(); i++) {
                        JSONObject jOjb = jAry.getJSONObject(i);
                        // getString throws JSONException on a missing key, which ends the loop;
                        // fields assigned before the throw keep their values. For example, if
                        // second_file_apk is missing, the left paths are set but mAPKRightPath
                        // stays null, so Install stays disabled.
                        mImageLeftPath = jOjb.getString("first_file_list_image");
                        mAPKLeftPath = jOjb.getString("first_file_apk");
                        mImageRightPath = jOjb.getString("second_file_list_image");
                        mAPKRightPath = jOjb.getString("second_file_apk");
                        BLog.d(TAG,"ILP : " + mImageLeftPath + " / iRP : " + mImageRightPath);
                    }
                }
            } catch (IOException e) {
                // Failures are only logged; onPostExecute still runs and re-enables the controls.
                BLog.e(TAG, e);
            } catch (JSONException e) {
                BLog.e(TAG, e);
            }
            // The result is always null; onPostExecute works from the fields, not from its
            // argument.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mThemeLayoutLeft.setEnabled(true);
            mThemeLayoutRight.setEnabled(true);
            mThemeImageLeft.setEnabled(true);
            mThemeImageRight.setEnabled(true);
            mThemeLeft.setEnabled(true);
            mThemeRight.setEnabled(true);
            mCancelButton.setEnabled(true);
            // Install needs both APK paths. A failed fetch leaves both null and Install disabled,
            // while Cancel stays enabled so the non-cancelable dialog can still be closed.
            mInstallButton.setEnabled(mAPKLeftPath != null && mAPKRightPath != null);
            mProgressBar.setVisibility(View.GONE);

            BLog.d(TAG,"ILP : " + mImageLeftPath + " / iRP : " + mImageRightPath);

            mImageloader.displayImage(mImageLeftPath, mThemeImageLeft, options);
            mImageloader.displayImage(mImageRightPath, mThemeImageRight, options);

            // Preselects the left theme so Install works without a tap; init is not called here,
            // but the right mark is already hidden from onCreate.
            mSelectedTheme = THEME.LEFT;
            mThemeLeft.setVisibility(View.VISIBLE);
        }
    }
}
