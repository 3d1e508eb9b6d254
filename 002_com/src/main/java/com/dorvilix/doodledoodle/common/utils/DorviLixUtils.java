package com.dorvilix.doodledoodle.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dorvilix.doodledoodle.common.core.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Small helpers shared by the screens: resources that changed API across versions, colours,
 * the sticker folder, GIF detection and date arithmetic.
 */
public class DorviLixUtils {

    private static final String TAG = DorviLixUtils.class.getSimpleName();

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /** Uses the application context, so it works where no Context is at hand. */
    public static Drawable getDrawable(int drawableResId) {
        return ContextCompat.getDrawable(AppContext.getContext(), drawableResId);
    }

    /** A null drawable clears the background. */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (view == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /** The colour with its alpha scaled by alpha (0 = transparent, 1 = as given). */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, Math.round(Color.alpha(baseColor) * alpha)));
        return Color.argb(a, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    /**
     * Folder holding the unzipped sticker sets, one sub-folder per set with <set>/<set>.png and
     * <set>/<set>.json. The parent always exists, so callers may create it with mkdir().
     */
    public static String getStickerPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/sticker";
    }

    /**
     * A sticker set's JSON names its images by their path on a device (/data/data/<package>/files/sticker/...);
     * this is that file in the app's own data folder, wherever the system keeps it.
     */
    public static String getStickerImagePath(Context context, String devicePath) {
        return getDataDir(context) + devicePath.substring(("/data/data/" + context.getPackageName()).length());
    }

    /** The app's data folder; a sticker image's path less this folder and its slash is its path on the file server. */
    public static String getDataDir(Context context) {
        return context.getFilesDir().getParent();
    }

    public static boolean isNull(Object[] array) {
        return array == null || array.length == 0;
    }

    /** True when the file starts with a GIF signature ("GIF87a"/"GIF89a"). */
    public static boolean isGifImage(String path) {
        if (path == null) return false;
        File file = new File(path);
        if (!file.isFile()) {
            return path.toLowerCase().endsWith(".gif");
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] head = new byte[6];
            int n = in.read(head);
            return n == 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8'
                    && (head[4] == '7' || head[4] == '9') && head[5] == 'a';
        } catch (IOException e) {
            BLog.e(TAG, e);
            return false;
        } finally {
            if (in != null) try { in.close(); } catch (IOException e) { }
        }
    }

    public static String getOSVerion() {
        return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * Whole days from the second date to the first (months 1..12); positive when the first date
     * is later.
     */
    public static long GetDifferenceOfDate(int year1, int month1, int day1, int year2, int month2, int day2) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year1, month1 - 1, day1);
        Calendar second = Calendar.getInstance();
        second.clear();
        second.set(year2, month2 - 1, day2);
        long diff = first.getTimeInMillis() - second.getTimeInMillis();
        // Rounding absorbs the hour a daylight-saving change adds or removes.
        return Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
    }
}
