package com.garridor.sdk.ext.common;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewConfigurator {

	/** The SDK's web page settings (script, DOM storage, page fitted to the view) and both clients. */
	public static void configure(WebView webView, WebViewClient client, WebChromeClient chromeClient) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(false);
		settings.setAllowFileAccess(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		webView.setWebViewClient(client);
		webView.setWebChromeClient(chromeClient);
	}
}
