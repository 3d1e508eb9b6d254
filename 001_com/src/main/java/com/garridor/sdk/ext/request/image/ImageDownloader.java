/*
 * Builds ImageInfo lists from product ids and image URLs and starts one ImageDownloadTask per call
 * with the stored listener. All three entry points go through startTask. An exception while
 * building a list is swallowed, so bad input starts no task and gets no callback. On Honeycomb and
 * later the task runs on the shared thread pool so that several downloads can overlap; older
 * versions use plain execute.
 */
package com.garridor.sdk.ext.request.image;

import android.os.AsyncTask;
import android.os.Build;

import com.garridor.sdk.ext.banner.model.dto.ImageInfo;
import com.garridor.sdk.ext.util.StorageUtils;

import java.util.ArrayList;

/**
 * Description : 이미지 다운로드 :
 * Android OS 버전에 따라 병렬처리를 위한 AsyncTask를 다르게 동작
 */
public class ImageDownloader {

    private ImageDownloadTask.ImageDownloadListener listener;

    /**
     * Set this before calling a download method, since startTask hands each new task the listener
     * held at that moment.
     */
    public void setListener(ImageDownloadTask.ImageDownloadListener listener) {
        this.listener = listener;
    }

    public void download(String prdtId, String imgUrl) {
        try {
            ArrayList<ImageInfo> images = new ArrayList<>();
            ImageInfo image = new ImageInfo();
            image.setProductId(prdtId);
            image.setImageUrl(imgUrl);
            images.add(image);
            startTask(images);
        } catch (Exception e) {}
    }

    public void downloadAll(String[] productId, String[] imgUrl) {
        try {
            ArrayList<ImageInfo> images = new ArrayList<>();
            // The two arrays are paired by index and the loop follows productId's length. For
            // example, 3 ids and 2 URLs throw at i = 2, the exception is swallowed, and nothing is
            // downloaded.
            for (int i = 0; i < productId.length; i++) {
                ImageInfo image = new ImageInfo();
                image.setProductId(productId[i]);
                image.setImageUrl(imgUrl[i]);
                images.add(image);
            }
            startTask(images);
        } catch (Exception e) {}
    }

    public void downloadList(ArrayList<ImageInfo> image) {
        try {
            startTask(image);
        } catch (Exception e) {}
    }

    private void startTask(ArrayList<ImageInfo> items) {

        StorageUtils.getMojiseImgCacheDir();
        ImageDownloadTask task = new ImageDownloadTask();
        task.setItems(items);
        task.setListener(listener);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            else
                task.execute(new String[0]);
        } catch (Exception e) {
            // This reports only a failure to start the task; errors during the download itself are
            // reported by the task.
            listener.onFailure("");
        }
    }
}
