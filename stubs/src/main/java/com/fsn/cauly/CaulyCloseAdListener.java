// Stand-in for the Cauly ad SDK's close (exit) ad listener.
package com.fsn.cauly;

public interface CaulyCloseAdListener {
    void onReceiveCloseAd(CaulyCloseAd ad, boolean isChargeableAd);

    void onShowedCloseAd(CaulyCloseAd ad, boolean isChargeableAd);

    void onFailedToReceiveCloseAd(CaulyCloseAd ad, int errorCode, String errorMsg);

    void onLeftClicked(CaulyCloseAd ad);

    void onRightClicked(CaulyCloseAd ad);

    void onLeaveCloseAd(CaulyCloseAd ad);
}
