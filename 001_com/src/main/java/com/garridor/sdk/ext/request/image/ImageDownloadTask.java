/*
 * Makes sure each image in a list is in the image cache directory with a matching checksum,
 * downloading it over HTTP when it is missing or its checksum does not match. The caller sets the
 * items and listener before executing. downloadImages walks the items, downloadFile fetches one
 * URL and writeToFile streams the body to disk. Every failing step sets the shared failed flag,
 * and notifyResult turns that flag into onFailure or onSuccess("OK"). The Bitmap result is always
 * null, so the flag alone carries the outcome.
 */
package com.garridor.sdk.ext.request.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.co.garridor.sdk.util.L;
import com.garridor.sdk.ext.banner.model.dto.ImageInfo;
import com.garridor.sdk.ext.util.ImageUtils;
import com.garridor.sdk.ext.util.Logger;
import com.garridor.sdk.ext.util.StorageUtils;
import com.garridor.sdk.ext.util.Utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Description : 서버로부터 이미지를 가져오기 위한 Request 모듈
 */
public class ImageDownloadTask extends AsyncTask<String, Integer, Bitmap> {

    private ImageDownloadListener listener;
    /**
     * Written on the background thread and read in notifyResult after the task ends. It is only
     * ever set to true, so one failed item makes the whole run report failure.
     */
    private boolean failed;
    /**
     * Must be set before execution; if it is null the loop throws, the catch sets failed, and the
     * listener gets onFailure.
     */
    private ArrayList<ImageInfo> items;

    public interface ImageDownloadListener {
        void onSuccess(String returnMsg);
        void onFailure(String returnMsg);
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap result = downloadImages(urls);
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        notifyResult(result);
    }


    public void setItems(ArrayList<ImageInfo> items) {
        this.items = items;
    }

    public void setListener(ImageDownloadListener listener) {
        this.listener = listener;
    }

    protected Bitmap downloadImages(String... urls) {
        try {
            for (ImageInfo item : items) {
                String filename = extractFileName(item.getImageUrl());
                String filePath = StorageUtils.getMojiseImgCacheDir() + File.separator + filename;
                boolean isExists = ImageUtils.checkImageFileExist(filename);
                // The checksum result is used only when the file exists. A missing file is always
                // downloaded, an existing file with a bad checksum is downloaded again, and an
                // existing file with a good checksum is skipped.
                boolean isCheckSumOk = Utils.checkCheckSum(filePath, item.getCheckSum());
                if (!isExists) {
                    Logger.d("file " + filename + " not found");
                    downloadFile(filename, item.getImageUrl());
                } else {
                    if (!isCheckSumOk) {
                        Logger.d("file " + filename + " checksum error");
                        downloadFile(filename, item.getImageUrl());
                    }
                }
            }
        } catch (Exception e) {
            // An exception here ends the loop, so the remaining items are not checked.
            L.printStackTrace(e);
            failed = true;
        }
        return null;
    }

    protected void notifyResult(Bitmap result) {
        super.onPostExecute(result);
        // With no listener set, the run ends with no notice.
        if (listener != null) {
            if (failed)
                listener.onFailure("");
            else
                listener.onSuccess("OK");
        }
    }

    /**
     * Errors here set failed, so a failed download ends in onFailure.
     */
    private void downloadFile(String filename, String urlString) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting and reading each give up after 3000 ms and go to the catch, which marks
            // the run as failed.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
            conn.connect();

            int response = conn.getResponseCode();
            // Any status other than 200 counts as a failure and writes no file.
            if (response == HttpURLConnection.HTTP_OK) {
                int size = conn.getContentLength();
                is = conn.getInputStream();
                // When the server sends no length, getContentLength returns -1, and a non-positive
                // buffer size makes the constructor throw, so the default buffer size is used then.
                BufferedInputStream bis = size > 0 ? new BufferedInputStream(is, size) : new BufferedInputStream(is);
                if (bis != null) {
                    writeToFile(bis, filename);
                    conn.disconnect();
                    bis.close();
                }
            } else {
                failed = true;
            }
        } catch (Exception e) {
            failed = true;
        } finally {
            // Runs on every path, so the raw stream is closed and the connection released even
            // when reading threw.
            if (is != null) {
                try { is.close(); } catch (Exception e) {}
            }
            if (conn != null)
                conn.disconnect();
        }
    }

    private String extractFileName(String url) {
        try {
            int index = url.lastIndexOf('/');
            if (index >= 0)
                return url.substring(index + 1);
        } catch (Exception e) {}

        return "";
    }

    /**
     * Copies the stream in 1024-byte chunks into the cache directory, replacing any existing file
     * of that name. It logs the time the copy took.
     */
    private void writeToFile(BufferedInputStream is, String filename) {
        File file = null;
        OutputStream os = null;
        try {
            long before = System.currentTimeMillis();
            int n;
            File dir = StorageUtils.getMojiseImgCacheDir();
            file = new File(dir, filename);
            DataInputStream dis = new DataInputStream(is);
            os = new FileOutputStream(file);
            byte[] bufferByte = new byte[1024];
            while ((n = dis.read(bufferByte)) != -1) {
                os.write(bufferByte, 0, n);
            }
            os.close();
            long after = System.currentTimeMillis();
            Logger.d("걸린시간 : " + (after-before) + "ms");
        } catch (Exception e) {
            L.printStackTrace(e);
            failed = true;
            if (os != null) {
                try { os.close(); } catch (Exception ignored) {}
            }
            // A partly written file is removed so that a truncated image is not left in the cache.
            if (file != null)
                file.delete();
        }
    }
}
