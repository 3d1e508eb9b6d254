package com.dorvilix.doodledoodle.common.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a saved file (or every file under a saved folder) known to the media store, so the
 * gallery and the ringtone pickers list it. The constructor starts the work; the connection closes
 * itself once the last file is scanned.
 */
public class MediaScanningUtils implements MediaScannerConnection.MediaScannerConnectionClient {

    private final MediaScannerConnection mConnection;
    private final List<String> mPaths = new ArrayList<String>();
    private int mPending;

    public MediaScanningUtils(Context context, File target) {
        collect(target);
        mPending = mPaths.size();
        mConnection = new MediaScannerConnection(context.getApplicationContext(), this);
        if (mPending > 0) {
            mConnection.connect();
        }
    }

    private void collect(File file) {
        if (file == null || !file.exists()) return;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) return;
            for (File child : children) {
                collect(child);
            }
        } else {
            mPaths.add(file.getAbsolutePath());
        }
    }

    @Override
    public void onMediaScannerConnected() {
        for (String path : mPaths) {
            mConnection.scanFile(path, null);
        }
    }

    @Override
    public synchronized void onScanCompleted(String path, Uri uri) {
        mPending--;
        if (mPending <= 0) {
            mConnection.disconnect();
        }
    }
}
