package com.dorvilix.doodledoodle.common.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a saved file (or every file under a saved folder) known to the media store, so the
 * gallery and the ringtone pickers list it. The constructor starts the work; the platform's
 * scanner connection closes itself once the last file is scanned.
 */
public class MediaScanningUtils {

    private final List<String> mPaths = new ArrayList<String>();

    public MediaScanningUtils(Context context, File target) {
        collect(target);
        if (!mPaths.isEmpty()) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), mPaths.toArray(new String[mPaths.size()]), null, null);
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
}
