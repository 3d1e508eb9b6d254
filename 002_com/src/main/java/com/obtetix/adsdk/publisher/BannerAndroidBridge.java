package com.obtetix.adsdk.publisher;

import android.webkit.JavascriptInterface;

/**
 * Object the banner page reaches as "tpmn_android"; its close button calls close().
 */
public class BannerAndroidBridge {

	private final BannerAdView view;

	public BannerAndroidBridge(BannerAdView view) {
		this.view = view;
	}

	/** Called on the page's JavaScript thread; the view is closed on the UI thread. */
	@JavascriptInterface
	public void close() {
		view.post(new Runnable() {
			public void run() {
				view.close();
			}
		});
	}
}
