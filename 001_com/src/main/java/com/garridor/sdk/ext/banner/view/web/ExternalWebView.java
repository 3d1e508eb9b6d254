package com.garridor.sdk.ext.banner.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garridor.sdk.ext.common.WebViewConfigurator;
import com.garridor.sdk.ext.util.Logger;
import com.garridor.sdk.ext.util.MarketUtils;

/**
 * Page of a third-party web ad. Links open in the browser; a page that fails to load closes the
 * ad through the listener.
 */
public class ExternalWebView extends WebView {
	private final WebViewListener listener;

	@SuppressLint("SetJavaScriptEnabled")
	public ExternalWebView(final Context context, WebViewListener listener) {
		super(context);
		this.listener = listener;
		setBackgroundColor(Color.TRANSPARENT);
		WebViewConfigurator.configure(this, new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				MarketUtils.startWithDefaultWebBrowser(context, url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.e("external web ad error " + errorCode + " : " + failingUrl);
				close();
			}
		}, new WebChromeClient());
	}

	private void close() {
		if (listener != null) {
			listener.onClose();
		}
	}
}
