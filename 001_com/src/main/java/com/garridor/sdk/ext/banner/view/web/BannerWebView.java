package com.garridor.sdk.ext.banner.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Unseen page of the ad network's analyzer: loaded when the user opens the ad menu, its script
 * sendReport() is run when the user stops the ad.
 */
public class BannerWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public BannerWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
