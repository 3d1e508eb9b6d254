// Stand-in for the Cauly ad SDK's interstitial: requestInterstitialAd gets no ad.
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CaulyInterstitialAd {
    private CaulyInterstitialAdListener listener;

    public void setAdInfo(CaulyAdInfo adInfo) {
    }

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveInterstitialAd(CaulyInterstitialAd.this, CaulyAdView.NO_FILL, CaulyAdView.NO_FILL_MESSAGE);
                }
            }
        });
    }

    // Only reached after a received ad, which never happens.
    public void show() {
    }
}
