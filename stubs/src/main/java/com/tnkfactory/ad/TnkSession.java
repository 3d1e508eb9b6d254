// Stand-in for the Tnk ad SDK (interstitials, offerwall): no ad is ever loaded.
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TnkSession {
    private static final int FAIL_NO_AD = -1;

    public static void prepareInterstitialAd(Activity activity, String placement, final TnkAdListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(FAIL_NO_AD);
            }
        });
    }

    // Nothing was prepared, so there is nothing to show.
    public static void showInterstitialAd(Activity activity) {
        Log.d("TnkSession", "no interstitial loaded");
    }

    public static void showInterstitialAd(Activity activity, String placement) {
        Log.d("TnkSession", "no interstitial loaded for " + placement);
    }

    public static void setUserName(Context context, String userName) {
        Log.d("TnkSession", "user " + userName);
    }

    public static void showAdList(Activity activity, String title) {
        Log.d("TnkSession", "offerwall has no offers");
    }
}
