package com.peldatia.utillity;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Folders of the image editor on external storage. Both paths end with "/". */
public class FileSystemUtils {

    /** Scratch folder for resized and cropped images (the same .dtemp the decorate screen uses). */
    public static String getExternalTemporaryDirPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.dtemp/";
    }

    /** The app's own picture folder (Android/data/<package>/files/Pictures). */
    public static String getExternalDirPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + context.getPackageName() + "/files/" + Environment.DIRECTORY_PICTURES);
        }
        return dir.getAbsolutePath() + "/";
    }
}
