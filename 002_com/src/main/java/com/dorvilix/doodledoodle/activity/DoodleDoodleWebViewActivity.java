/*
 * Shows one web page, passed in by the caller under the "loadurl" intent extra, with a progress
 * bar, an exit text button and slide animations on open and close. onCreate binds the views,
 * creates the ChromeClient and hands it the progress bar, configures the WebView, and loads the
 * URL only on a fresh start. The inner WebViewClientClass shows and hides the progress bar around
 * each page load and sends Play Store detail links to the market app. It closes the screen on
 * invalid links and on errors reported through the four-argument error callback. The back key
 * walks the web history before it closes the screen.
 */
package com.dorvilix.doodledoodle.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ChromeClient;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;

public class DoodleDoodleWebViewActivity extends Activity {
    @BindView(R.id.doodle_web_progressbar)
    ProgressBar mWebViewProgressBar;
    @BindView(R.id.doodle_web_view)
    WebView mDoodleWebView;
    @BindView(R.id.doodle_exit_btn)
    TextView mDoodleExitTextView;

    private final String TAG = DoodleDoodleWebViewActivity.class.getSimpleName();
    private Intent mIntent;
    private String mLoadUrl;
    private ChromeClient chromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Plays the opening animation pair; the overridden finish() replaces it with the closing
        // pair when the screen leaves.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_stay);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nomal_webview);
        // Fills the three @BindView fields; every step below uses them, so this has to come first.
        ButterKnife.bind(this);

        FontConfigurationManager.getCustomView(this, getWindow().getDecorView());

        // initValue must precede settingWebView, since settingWebView installs chromeClient, which
        // is still null until initValue creates it.
        initValue();
        settingWebView();

        mIntent = getIntent();
        mLoadUrl = mIntent.getStringExtra("loadurl");
        if (mLoadUrl == null) {
            finish();
        }
        BLog.d(TAG, "savedInstanceState : " + savedInstanceState);
        // The URL is loaded only when there is no saved state, so a recreated activity does not
        // fetch it again here.
        if (savedInstanceState == null) {
            mDoodleWebView.loadUrl(mLoadUrl);
        }
    }

    private void initValue() {
        // The exit button goes through the overridden finish(), so it also gets the closing slide
        // animation.
        mDoodleExitTextView.setOnClickListener(view -> {
            finish();
        });

        // Besides driving the progress bar, this client is read by onKeyDown, which checks its
        // mCustomView before walking back.
        chromeClient = new ChromeClient(this);
        chromeClient.setProgressBar(mWebViewProgressBar);
    }

    private void settingWebView() {
        WebSettings mDoodleWebViewSettings = mDoodleWebView.getSettings();
        mDoodleWebViewSettings.setJavaScriptEnabled(true); // 자바스크립트 사용 여부
        mDoodleWebViewSettings.setBuiltInZoomControls(false); // 화면 확대 축소 여부
        mDoodleWebViewSettings.setSupportZoom(true); // 화면 확대 축소 여부2

        mDoodleWebViewSettings.setUseWideViewPort(true); // 자동 줌인 부분
        mDoodleWebViewSettings.setLoadWithOverviewMode(true); // 자동 줌인 부분

        // Applies to pages that do not declare their own charset.
        mDoodleWebViewSettings.setDefaultTextEncodingName("EUC-KR"); // 한글 설정

        mDoodleWebViewSettings.setGeolocationEnabled(true); // 위치 권한 사용

        mDoodleWebViewSettings.setPluginState(WebSettings.PluginState.ON); // 웹 페이지 안에 플러그인 사용 여부
        mDoodleWebViewSettings.setSupportMultipleWindows(false); // new window open

        mDoodleWebViewSettings.setDomStorageEnabled(true); // local storage (HTML5) 설정
        mDoodleWebViewSettings.setDatabaseEnabled(false); // HTML5 SQL database 사용 안함
        mDoodleWebViewSettings.setAppCacheEnabled(false); // application cache 사용 안함
        mDoodleWebViewSettings.setSaveFormData(false);

        // setMixedContentMode exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // https 페이지 안의 http 리소스 접근 허용
            mDoodleWebViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Both clients are installed before the first loadUrl in onCreate, so the first page
        // already reports its start, finish and progress.
        mDoodleWebView.setWebViewClient(new WebViewClientClass());
        mDoodleWebView.setWebChromeClient(chromeClient);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports this screen under its simple class name each time it becomes visible.
        AppContext.sendAnalytics(TAG);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key. Example: on the second page of a session canGoBack is
        // true, so back returns to the first page; there canGoBack is false and the screen closes,
        // with result left false.
        boolean result = false;
        BLog.d(TAG, "keyCode : " + keyCode + " / event : " + event);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDoodleWebView != null && mDoodleWebView.canGoBack()) {
                // While chromeClient shows a custom view, history is not walked and result stays
                // false, so the key is reported as unhandled.
                if (chromeClient != null && chromeClient.mCustomView == null) {
                    // webview back
                    mDoodleWebView.goBack();
                    result = true;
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
    public void finish() {
        super.finish();
        BLog.d(TAG, "finish");
        // Runs after super.finish() and replaces the default exit animation with the closing slide
        // pair.
        overridePendingTransition(R.anim.activity_close_stay, R.anim.activity_close_translate);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView to release its resources; nulling the field matches the null check
        // in onKeyDown.
        if (mDoodleWebView != null) {
            mDoodleWebView.destroy();
            mDoodleWebView = null;
        }
        super.onDestroy();
    }

    private class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            BLog.d(TAG, "shouldOverrideUrlLoading : " + url);

            // An invalid link closes the whole screen and the WebView does not load it.
            if (URLUtil.isValidUrl(url) == false) {
                BLog.d(TAG, "URL = " + url + ", URLUtil.isValidUrl(url) = " + URLUtil.isValidUrl(url));
                finish();
                return result;
            }

            final Uri uri = Uri.parse(url);
            if ("play.google.com".equals(uri.getHost()) && "/store/apps/details".equals(uri.getPath())) {
                Intent goMarket = new Intent(Intent.ACTION_VIEW);
                goMarket.setData(Uri.parse("market://details?id=" + uri.getQueryParameter("id")));
                try {
                    startActivity(goMarket);
                } catch (ActivityNotFoundException e) {
                    BLog.d(TAG, "market activity not found : " + e.getMessage());
                    // With no app for market links, false lets the WebView open the Play page
                    // itself.
                    result = false;
                }
            } else {
                result = false;
            }

            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            BLog.d(TAG, "onPageStarted : " + url);

            mWebViewProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            BLog.d(TAG, "onPageFinished : " + url);

            // INVISIBLE rather than GONE keeps the bar's layout space, so the page does not shift
            // when loading ends.
            mWebViewProgressBar.setVisibility(View.INVISIBLE);
        }

        /**
         * Used from API 23. The base implementation, called first, passes main-frame errors on to
         * the older overload below; this override itself only logs.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            BLog.d(TAG, "ver 23 higher onReceivedErrorrequest(url) : " + request.getUrl());
            BLog.d(TAG, "ver 23 higher onReceivedErrorrequest(method) : " + request.getMethod());
            BLog.d(TAG, "ver 23 higher onReceivedErrorrequest(header) : " + request.getRequestHeaders());

            BLog.d(TAG, "ver 23 higher onReceivedErrorerror : " + error.getErrorCode() + ", desc : " + error.getDescription());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            BLog.d(TAG, "ver 23 lower version onReceivedErrorerrcode : " + errorCode);
            BLog.d(TAG, "ver 23 lower version onReceivedErrordescription : " + description);
            BLog.d(TAG, "ver 23 lower version onReceivedErrorfailingurl : " + failingUrl);

            // Every error delivered through this overload closes the screen.
            finish();
        }
    }
}
