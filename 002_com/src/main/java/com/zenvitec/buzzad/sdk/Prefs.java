package com.zenvitec.buzzad.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Class used to store settings on disk
 */
class Prefs {

    // Member variables
    private static SharedPreferences prefs = null;

    /**
     * Initialize our settings
     * @param context
     * @param name
     * @param isCrossProcess
     */
    public static void init(Context context, String name, boolean isCrossProcess) {
        if (prefs != null) {
            // Already initialized
            return;
        }

        // Check for name
        if (name == null) {
            throw new NullPointerException("Prefs name may not be null");
        }

        if (isCrossProcess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Try to init with Context.MODE_MULTI_PROCESS
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        } else {
            // Default preferences
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    // Return sharedpreferences
    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            throw new RuntimeException("Prefs class not correctly instantiated please call Prefs.init(context, name) first");
        }
        return prefs;
    }

    // Get int prefs
    public static int getInt2(String name, int value) {
        return Prefs.getPrefs().getInt(name, value);
    }

    // Get string prefs
    public static String getString2(String name, String value) {
        return Prefs.getPrefs().getString(name, value);
    }

    // Set int prefs
    public static void putInt(String name, int value) {
        final SharedPreferences.Editor publicPreferences = Prefs.getPrefs().edit();
        publicPreferences.putInt(name, value);

        // apply() is not available before API 9
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            // Commit the preference changes synchronously
            publicPreferences.commit();
        } else {
            // Apply the preference changes asynchronously
            publicPreferences.apply();
        }
    }

    // Set string prefs
    public static void putString(String name, String value) {
        final SharedPreferences.Editor publicPreferences = Prefs.getPrefs().edit();
        publicPreferences.putString(name, value);

        // apply() is not available before API 9
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            // Commit the preference changes synchronously
            publicPreferences.commit();
        } else {
            // Apply the preference changes asynchronously
            publicPreferences.apply();
        }
    }
}
