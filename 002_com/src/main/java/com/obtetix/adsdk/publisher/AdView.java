package com.obtetix.adsdk.publisher;

/**
 * Listener types of the banner: BannerAdView reports load, failure, click and close through them.
 */
public interface AdView {

	interface OnAdClickedListener {
		void OnAdClicked();
	}

	interface OnAdClosedListener {
		void OnAdClosed();
	}

	interface OnAdFailedListener {
		void OnAdFailed(AdError error, String msg);
	}

	interface OnAdLoadedListener {
		void OnAdLoaded();
	}
}
