// Stand-in for the Cauly ad SDK's banner listener.
package com.fsn.cauly;

public interface CaulyAdViewListener {
    void onReceiveAd(CaulyAdView adView, boolean isChargeableAd);

    void onShowLandingScreen(CaulyAdView adView);

    void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg);

    void onCloseLandingScreen(CaulyAdView adView);
}
