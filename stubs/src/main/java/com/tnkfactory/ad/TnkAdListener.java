// Stand-in for the Tnk ad SDK's interstitial listener.
package com.tnkfactory.ad;

public interface TnkAdListener {
    void onClose(int type);

    void onShow();

    void onFailure(int errCode);

    void onLoad();
}
