/*
 * Shows a web page inside a RelativeLayout, with a thin horizontal progress bar stacked above a
 * WebView. The page URL is a fixed base plus the app key and the advertising ID. Only the
 * one-argument constructor builds this content, and it stores the context first because
 * createLayout creates every child from it. Links the page tries to follow go to the default
 * browser instead of loading in place. Detaching the view from its window tears the WebView down.
 */
package com.garridor.sdk.ext.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.co.garridor.sdk.util.ADIDUtil;
import com.co.garridor.sdk.util.L;
import com.garridor.sdk.ext.util.Logger;
import com.garridor.sdk.ext.util.MarketUtils;
import com.garridor.sdk.ext.util.ScreenUtils;
import com.garridor.sdk.ext.util.Utils;

public class ShoppingView extends RelativeLayout {

	private WebView webView = null;
	private ProgressBar progressBar = null;
	private LinearLayout layout;
	private Context context;
	/**
	 * Base address given to createLayout. That method appends the query to its own parameter,
	 * which hides this field, so the field keeps the base value.
	 */
	private String url = "https://m.shop.example/mobilefirst/api/familyapp.jsp";

	public ShoppingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShoppingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShoppingView(Context context) {
		this(context, null, 0);
		// The context must be set after the chained constructor returns and before createLayout,
		// because createLayout builds every child from it.
		this.context = context;
		LinearLayout layout = createLayout(url);
		this.addView(layout);
	}

	private LinearLayout createLayout(String url) {
		layout = new LinearLayout(context);
		try {
			// Height of the progress strip: 4 dp converted to pixels by ScreenUtils.
			int progressHeight = ScreenUtils.getDipToPixel(context, 4);

			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);

			progressBar = new ProgressBar(context, null,
					android.R.attr.progressBarStyleHorizontal);
			// A max of 100 matches the 0 to 100 range that onProgressChanged reports.
			progressBar.setMax(100);

			LinearLayout.LayoutParams progressLps = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					progressHeight);

			final Context appContext = context.getApplicationContext();
			// Built on the application context. Its canGoBack returns false when the previous
			// history entry has an empty URL, and otherwise defers to the default check.
			webView = new WebView(appContext) {
				@Override
				public boolean canGoBack() {
					WebBackForwardList history = webView.copyBackForwardList();
					if (history.getCurrentIndex() > 0) {
						String lastUrl = history.getItemAtIndex(
								history.getCurrentIndex() - 1).getUrl();
						if (lastUrl.compareTo("") == 0) {
							return false;
						}
					}
					return super.canGoBack();
				}
			};

			try {
				if (Build.VERSION.SDK_INT >= 19) {
					webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
			} catch (Exception e) {
			}

			webView.setFocusable(true);
			webView.requestFocus(View.FOCUS_DOWN);

			// On touch down or up, the view requests focus if it does not already have it.
			// Returning false leaves the touch to the WebView's own handling.
			OnTouchListener listener = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			};

			webView.setOnTouchListener(listener);

			webView.setBackgroundColor(Color.WHITE);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings settings = webView.getSettings();
			settings.setDatabaseEnabled(false);
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setSupportMultipleWindows(false);
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);
			settings.setAllowFileAccess(false);
			settings.setAppCacheEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			settings.setAppCachePath(context.getCacheDir().getAbsolutePath());

			if (Build.VERSION.SDK_INT >= 19) {
				settings.setUseWideViewPort(false);
				settings.setLoadWithOverviewMode(false);
			} else {
				settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			}

			settings.setJavaScriptCanOpenWindowsAutomatically(true);

			if (Build.VERSION.SDK_INT >= 8) {
				settings.setPluginState(WebSettings.PluginState.ON);
			}

			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			
			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {

					// The bar is visible only for values strictly between 0 and 100. For example,
					// 45 shows it at 45%, while 0 or 100 hides it.
					if (newProgress < 100 && newProgress > 0) {
						progressBar.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.GONE);
					}

					progressBar.setProgress(newProgress);
				}

			});

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Logger.d("url : " + url);
					return openInBrowser(url);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Page start and finish also toggle the bar, alongside the progress-based
					// toggling above.
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			});
			
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(progressBar, progressLps);
			layout.addView(webView, lps);

			// The query adds ch_code from the manifest app key and chk_id from the advertising ID.
			// For example, key 12 and ID abc give base?ch_code=12&chk_id=abc.
			String mdid = ADIDUtil.getGoogleAdId(context);
			int ch_code = Utils.getAppKeyFormManifest(context);
			url = url + "?ch_code=" + ch_code + "&chk_id=" + mdid;
			Logger.d("url : " + url);

			webView.loadUrl(url);
		} catch (Exception e) {
			L.printStackTrace(e);
		}

		return layout;
	}

	/**
	 * Asks MarketUtils to open the URL in the default browser, then always reports the URL as
	 * handled.
	 */
	private boolean openInBrowser(String url) {
		MarketUtils.startWithDefaultWebBrowser(context, url);

		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		Logger.v("onDetachedFromWindow");
		// Nothing rebuilds the WebView after this release, so the view stays empty if it is
		// attached again.
		releaseWebView();
	}

	/**
	 * Clears history and blanks the page, using about:blank from SDK 18 and clearView below that.
	 * It then empties the layout, destroys the WebView and sets the field to null, so a repeated
	 * call skips those steps. Every exception is swallowed.
	 */
	protected void releaseWebView() {
		try {
			if (webView != null) {
				webView.clearHistory();
				try {
					if (Build.VERSION.SDK_INT >= 18) {
						webView.loadUrl("about:blank");
					} else {
						webView.clearView();
					}
				} catch (Exception e) {
				}

			}

			if (layout != null) {
				layout.removeAllViews();
			}

			if (webView != null) {
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}
		} catch (Exception e) {
		}
	}
}
