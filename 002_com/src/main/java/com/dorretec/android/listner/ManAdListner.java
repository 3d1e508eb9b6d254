package com.dorretec.android.listner;

import android.view.View;

/**
 * Ad view events. onFailedToReceive carries 0 when an ad was received, otherwise the reason
 * (AdView's codes); onChargeableBannerType tells whether the shown ad is a paid one.
 */
public interface ManAdListner {
	void onFailedToReceive(View adView, int errorCode);

	void onChargeableBannerType(View adView, boolean isChargeableAd);
}
