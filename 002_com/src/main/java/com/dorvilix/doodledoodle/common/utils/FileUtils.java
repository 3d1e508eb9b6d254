package com.dorvilix.doodledoodle.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.model.listener.GetFileDown;
import com.dorvilix.doodledoodle.view.component.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File helpers: small text files (the flowcon settings), folder removal, and the theme APK
 * download that ends in the system installer.
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /** Request code of the installer; ThemeDetailActivity answers it in onActivityResult (APK_INSTALL). */
    public static final int REQUEST_APK_INSTALL = 101;

    /** Folder the theme APKs are saved in, one sub-folder per theme category. */
    public static final String THEME_DOWNLOAD_FILEPATH = Constants.DOODLEDOODLE_ROOT_FILEPATH + "/theme";

    /** Replaces the file's content with the text, creating the file and its folders as needed. */
    public static void writeFile(File file, String content) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(content.getBytes());
        } finally {
            fos.close();
        }
    }

    /** Deletes the folder at path with everything in it; true when nothing is left. */
    public static boolean deleteDir(String path) {
        File dir = new File(path);
        deleteRecursive(dir);
        return !dir.exists();
    }

    /** Deletes a file, or a folder together with its content. */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) return;
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Downloads a theme APK (param [0], its URL) behind a progress dialog with a cancel button,
     * then hands it to the package installer; from an Activity the installer is started for
     * result with REQUEST_APK_INSTALL. The listener hears the end of the task in every case
     * (done, failed or cancelled), so the screen can accept the next tap.
     */
    public static class FileDown extends AsyncTask<String, Integer, File> {

        protected final Context mContext;
        private final String mThemeCategory;
        private final String mCategory;
        private final String mTitle;
        private final GetFileDown mListener;

        private CustomProgressDialog mProgressDialog;
        private volatile boolean mCancel = false;
        private String mInstallPkgName;

        /**
         * @param repack whether the theme is a repackaged messenger/sound theme; the file is
         *               downloaded and installed the same way either way.
         */
        public FileDown(Context context, String themeCategory, String category, String title, boolean repack, GetFileDown listener) {
            mContext = context;
            mThemeCategory = themeCategory;
            mCategory = category;
            mTitle = title;
            mListener = listener;
        }

        /** Package name of the downloaded APK; null until a download has finished. */
        public String getInstallPkgName() {
            return mInstallPkgName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new CustomProgressDialog(mContext);
            if (!mProgressDialog.isShowing()) mProgressDialog.show();
            mProgressDialog.setButtonText(mContext.getString(R.string.cancel));
            mProgressDialog.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressDialog.dismiss();
                    mCancel = true;
                }
            });
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (mProgressDialog != null) mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected File doInBackground(String... params) {
            if (params == null || params.length == 0 || params[0] == null) return null;
            String address = params[0];
            File dir = new File(THEME_DOWNLOAD_FILEPATH + (StringUtils.isNotEmptyString(mThemeCategory) ? "/" + mThemeCategory : ""));
            if (!dir.exists()) dir.mkdirs();

            String name = address.substring(address.lastIndexOf('/') + 1);
            int query = name.indexOf('?');
            if (query >= 0) name = name.substring(0, query);
            if (!name.endsWith(".apk")) name = name + ".apk";
            File file = new File(dir, name);

            HttpURLConnection connection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(30000);
                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                int total = connection.getContentLength();
                is = connection.getInputStream();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int read;
                long done = 0;
                while ((read = is.read(buffer)) > 0) {
                    if (mCancel) break;
                    fos.write(buffer, 0, read);
                    done += read;
                    if (total > 0) publishProgress((int) (done * 100 / total));
                }
            } catch (IOException e) {
                BLog.e(TAG, e);
                file.delete();
                return null;
            } finally {
                if (fos != null) try { fos.close(); } catch (IOException e) { }
                if (is != null) try { is.close(); } catch (IOException e) { }
                if (connection != null) connection.disconnect();
            }
            if (mCancel) {
                file.delete();
                return null;
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
            if (file != null && file.exists()) {
                PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                mInstallPkgName = info != null ? info.packageName : null;
                BLog.d(TAG, "downloaded " + mThemeCategory + "/" + mCategory + " " + mTitle + " : " + file + " (" + mInstallPkgName + ")");
                install(file);
            } else if (!mCancel) {
                ToastUtils.ToastShow(mContext, R.string.base_alert_network_error);
            }
            if (mListener != null) mListener.onFileDownTaskComplete();
        }

        private void install(File apk) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            try {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(intent, REQUEST_APK_INSTALL);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                // No installer on the device: the APK stays in the theme folder.
                BLog.e(TAG, e);
            }
        }
    }

    /**
     * Downloads and installs the contacts app that the contact themes need (param [0], the APK
     * URL), the same way as a theme.
     */
    public static class GocontactDown extends FileDown {
        public GocontactDown(Context context) {
            super(context, "contact", null, null, false, null);
        }
    }
}
