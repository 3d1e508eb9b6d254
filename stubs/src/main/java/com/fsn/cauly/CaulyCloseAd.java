// Stand-in for the Cauly ad SDK's close (exit) ad: request() gets no ad.
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CaulyCloseAd {
    private CaulyCloseAdListener listener;

    public void setAdInfo(CaulyAdInfo adInfo) {
    }

    public void setCloseAdListener(CaulyCloseAdListener listener) {
        this.listener = listener;
    }

    public boolean isModuleLoaded() {
        return true;
    }

    public void request(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveCloseAd(CaulyCloseAd.this, CaulyAdView.NO_FILL, CaulyAdView.NO_FILL_MESSAGE);
                }
            }
        });
    }

    // Only reached after a received ad, which never happens.
    public void show(Activity activity) {
    }
}
