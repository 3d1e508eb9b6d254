// Stand-in for the Cauly ad SDK's native-ad view: request() gets no ad.
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class CaulyNativeAdView extends FrameLayout {
    private CaulyNativeAdViewListener listener;
    private boolean destroyed;

    public CaulyNativeAdView(Context context) {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
    }

    public void setAdViewListener(CaulyNativeAdViewListener listener) {
        this.listener = listener;
    }

    public void request() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onFailedToReceiveNativeAd(CaulyNativeAdView.this, CaulyAdView.NO_FILL, CaulyAdView.NO_FILL_MESSAGE);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
