// Stand-in for the Daum Adam ad SDK's banner view: the request made once the client id is set gets no ad.
package net.daum.adam.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends FrameLayout {
    static final String NO_AD_MESSAGE = "No ad";

    public interface OnAdLoadedListener {
        void OnAdLoaded();
    }

    public interface OnAdFailedListener {
        void OnAdFailed(AdError error, String message);
    }

    public interface OnAdClosedListener {
        void OnAdClosed();
    }

    private OnAdFailedListener failedListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setClientId(String clientId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && failedListener != null) {
                    failedListener.OnAdFailed(AdError.AD_DOWNLOAD_ERROR_NOAD, NO_AD_MESSAGE);
                }
            }
        });
    }

    public void setRequestInterval(int seconds) {
    }

    // No ad ever loads, so the listener is never called.
    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
    }

    public void setOnAdFailedListener(OnAdFailedListener listener) {
        this.failedListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }
}
