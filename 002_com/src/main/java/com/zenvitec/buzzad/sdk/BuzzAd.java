/*
 * Static entry point: init stores the app key, opens the "BuzzAd" preferences and loads the
 * localized error messages, and it must run before showOfferWall, which throws otherwise.
 * showOfferWall checks that Google Play services is usable, then either starts OfferWallActivity
 * with the title, app key and user id as intent extras, or shows the Play services error dialog.
 */
package com.zenvitec.buzzad.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class BuzzAd {

    // Member variables
    static String appKey = "";
    /**
     * Set only by init, so showOfferWall can refuse to run before Prefs and ErrorMessages are
     * ready for the offer wall to read.
     */
    static boolean initialized = false;

    public static void init(String appKey, Context context) {
        Log.i("BuzzAd", "init");
        // Save our app key
        BuzzAd.appKey = appKey;

        // Init
        Prefs.init(context, "BuzzAd", false);
        ErrorMessages.initMessages();

        // Initialized
        BuzzAd.initialized = true;
    }

    public static void showOfferWall(Activity activity, String title, String userId) {
        if (initialized == false) {
            throw new RuntimeException("BuzzAd not correctly initialized. Please call BuzzAd.init prior to other methods.");
        }

        // Check if Google Play Services is available
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        // Any result other than SUCCESS goes to the error dialog, because the offer wall needs the
        // advertising id from Play services.
        if (result == ConnectionResult.SUCCESS) {
            // Show the offer wall
            startOfferWall(activity, title, appKey, userId);
        } else {
            // The user does not have usable google play services
            showPlayServicesError(activity, result);
        }
    }

    private static void startOfferWall(Activity activity, String title, String appKey, String userId) {
        Intent intent  = new Intent(activity, OfferWallActivity.class);
        intent.putExtra("title", title);
        // OfferWallActivity finishes itself if this extra is missing.
        intent.putExtra("app_key", appKey);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }

    private static void showPlayServicesError(Activity activity, int result) {
        // Google play services is missing or not usable
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result, activity, 9000);
        if (dialog != null) {
            dialog.show();
        }
    }
}
