/*
 * Shows the gift web page in a WebView. onCreate binds views, sets up a toolbar with an up arrow,
 * configures the WebView, and then POSTs a form body built from fixed fields and the stored user
 * id. WebViewClientClass sends Play store detail links to the store app and closes the activity on
 * unsupported URLs or main-frame load errors. ChromeClient and the page callbacks drive the
 * progress bar. The back key steps through web history before closing, and finish plays a
 * fade-out.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ChromeClient;
import com.dorvilix.doodledoodle.common.utils.TypefaceUtil;

/**
 * 기프팅 웹페이지를 보여주는 Activity
 */
public class GiftingActivity extends AppCompatActivity {

	public static final String TAG = GiftingActivity.class.getSimpleName();

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.giftting_progressbar)
	ProgressBar mWebViewProgressBar;

	@BindView(R.id.giftting_webview)
	WebView webView;

	ChromeClient chromeClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TypefaceUtil.overrideFont(getApplicationContext(), getString(R.string.activity_default_font_path),getString(R.string.font_mapo_goldenpier));
		// fade_in animates this activity in while hold keeps the previous one still.
		overridePendingTransition(R.anim.fade_in, R.anim.hold);
		setContentView(R.layout.activity_giftting);
		// Must follow setContentView, since the @BindView fields are looked up in the inflated
		// content and stay null until then.
		ButterKnife.bind(this);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.btn_backarrow);
		}

		chromeClient = new ChromeClient(GiftingActivity.this);
		// ChromeClient receives the progress bar to update, while onPageStarted and onPageFinished
		// toggle its visibility.
		chromeClient.setProgressBar(mWebViewProgressBar);

		/** WebView Settings **/
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Used only for pages that declare no charset.
		webView.getSettings().setDefaultTextEncodingName("EUC-KR");
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setSaveFormData(false);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Mixed-content modes exist only from API 21; compatibility mode lets an HTTPS page
			// load some HTTP content.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		/** End **/
		webView.setWebViewClient(new WebViewClientClass());
		webView.setWebChromeClient(chromeClient);

		// Builds an application/x-www-form-urlencoded body of key=value pairs joined by "&". Empty
		// fields are still sent, as in "schemas=&rec_user_id=".
		StringBuffer postData = new StringBuffer();
		postData.append("mdcode=").append("YOUR_MDCODE");
		postData.append("&").append("buy_user_id=").append(SharedPreferencesHandler.getUserId());
		postData.append("&").append("phone_gubun=").append("2");
		postData.append("&").append("gubun=").append("N");
		postData.append("&").append("schemas=").append("");
		postData.append("&").append("rec_user_id=").append("");
		postData.append("&").append("mms_tel_num=").append("");
		postData.append("&").append("buy_comu_name=").append("");
		postData.append("&").append("rec_comu_name=").append("");
		postData.append("&").append("gate=").append("");
		postData.append("&").append("card_yn=").append("N");
		postData.append("&").append("layercolornum=").append("");
		postData.append("&").append("app_id=").append("");
		postData.append("&").append("toplayer=").append("");
		postData.append("&").append("udid=").append("");

		// String.getBytes() encodes the body with the platform default charset.
		webView.postUrl("https://mgw6.giftting.co.kr:4433/my/MyGiftting.do", postData.toString().getBytes());
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppContext.sendAnalytics(TAG);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history and no custom view showing, back goes one page back and is consumed. With a
		// custom view showing, it returns false without navigating. With no history or no WebView,
		// it closes the activity. Other keys go to super.
		boolean result = false;
		BLog.d(TAG, "keyCode : "+keyCode+" / event : "+event);
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(webView != null) {
				if(webView.canGoBack()) {

					if(chromeClient != null) {
						if(chromeClient.mCustomView == null) {
							webView.goBack();
							result = true;
						}
					}

				} else {
					finish();
				}
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			// The toolbar's up arrow closes the activity.
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void finish() {
		BLog.d(TAG, "finish");
		// hold keeps the revealed activity still while this one fades out.
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super, and the null field makes a later back key finish
		// instead of touching it.
		if(webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	/**
	 * 웹뷰 컨트롤
	 */
	private class WebViewClientClass extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			BLog.d(TAG, "shouldOverrideUrlLoading : "+url);
			if(URLUtil.isValidUrl(url)) {
				/** play.google.com인 경우 마켓으로 이동 **/
				Uri uri = Uri.parse(url);
				// A valid URL may have no host or path, so the constants are compared against them.
				if("play.google.com".equals(uri.getHost()) && "/store/apps/details".equals(uri.getPath())) {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("market://details?id="+uri.getQueryParameter("id")));
					try {
						startActivity(marketIntent);
						result = true;
					} catch (ActivityNotFoundException e) {
						BLog.d(TAG, "market activity not found : " + e.getMessage());
					}
				}
			} else {
				finish();
				result = true;
			}

			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			BLog.d(TAG, "onPageStarted : "+url);
			// The bar shows for each load start, including redirects, and hides in onPageFinished.
			mWebViewProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			BLog.d(TAG, "onPageFinished : "+url);
			mWebViewProgressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			BLog.d(TAG, "onReceivedError view : "+view+" / request : "+request+" / error : "+error);
			// This overload is called only on API 23 and later. Failed subresources are ignored;
			// only a main-frame failure closes the activity.
			if(request.isForMainFrame()) {
				finish();
			}
		}
	}

}
