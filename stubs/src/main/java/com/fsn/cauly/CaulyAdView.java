// Stand-in for the Cauly ad SDK's banner view: the request made by setAdInfo gets no ad.
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class CaulyAdView extends FrameLayout {
    static final int NO_FILL = 200;
    static final String NO_FILL_MESSAGE = "No filled AD";

    private CaulyAdViewListener listener;
    private boolean destroyed;

    public CaulyAdView(Context context) {
        super(context);
    }

    public void setAdViewListener(CaulyAdViewListener listener) {
        this.listener = listener;
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onFailedToReceiveAd(CaulyAdView.this, NO_FILL, NO_FILL_MESSAGE);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
