package com.telredex.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Screen-size helpers of the lock screen and its ad views. Every method works with any context,
 * the Application context included.
 */
public class DisplayHelper {

    /** dp to px, rounded to the nearest pixel. */
    public static int PxFromDp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height an activity gets: the display without the soft navigation bar (the status bar is included). */
    public static int getActivityHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, isDeviceOrientLandScape(context) ? "navigation_bar_height_landscape" : "navigation_bar_height");
    }

    /** True when the navigation keys are drawn on screen (no hardware menu and back keys). */
    public static boolean hasSoftNavigationBar(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = wm.getDefaultDisplay();
            Point real = new Point();
            display.getRealSize(real);
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return real.x > metrics.widthPixels || real.y > metrics.heightPixels;
        }
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    public static boolean isDeviceOrientLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Height that keeps the srcW x srcH ratio at the given width. */
    public static int getResizeHeight(int width, int srcW, int srcH) {
        if (srcW <= 0) {
            return 0;
        }
        return (int) ((long) width * srcH / srcW);
    }

    private static int getSystemDimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
