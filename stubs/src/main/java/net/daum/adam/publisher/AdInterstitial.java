// Stand-in for the Daum Adam ad SDK's interstitial: loadAd() gets no ad.
package net.daum.adam.publisher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import net.daum.adam.publisher.impl.AdError;

public class AdInterstitial {
    private AdView.OnAdFailedListener failedListener;

    public AdInterstitial(Activity activity) {
    }

    public void setClientId(String clientId) {
    }

    // No ad ever loads or shows, so these listeners are never called.
    public void setOnAdLoadedListener(AdView.OnAdLoadedListener listener) {
    }

    public void setOnAdClosedListener(AdView.OnAdClosedListener listener) {
    }

    public void setOnAdFailedListener(AdView.OnAdFailedListener listener) {
        this.failedListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failedListener != null) {
                    failedListener.OnAdFailed(AdError.AD_DOWNLOAD_ERROR_NOAD, AdView.NO_AD_MESSAGE);
                }
            }
        });
    }
}
