package com.zenvitec.buzzad.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Activity that will show the offer wall
 */
public class OfferWallActivity extends Activity {

    // Member variables
    String adId;
    WebView webView;
    ProgressBar progressBar;

    /**
     * Builds the layout and requests the advertising id
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWebView();
        requestAdId();
    }

    /**
     * Attempt to fetch an advertising id
     */
    private void requestAdId() {
        showProgress();
        new AdIdRequester(this).requestAdId(new AdIdRequester.AdIdCallback() {

            @Override
            public void onAdIdReceived(String adId) {
                if (OfferWallActivity.this.isFinishing()) {
                    // Finishing [The activity is long gone, abort]
                    Log.i("OfferWallActivity", "activity is finishing");
                } else {
                    // We received an ad id from the request or it was cached
                    hideProgress();
                    Log.i("OfferWallActivity", "adid:" + adId);
                    OfferWallActivity.this.adId = adId;
                    loadOfferWall();
                }
            }

            @Override
            public void onAdIdFailed() {
                // We weren't able to fetch an adid, close the activity
                hideProgress();
                Log.i("OfferWallActivity", "fail");
                finish();
            }
        });
    }

    /**
     * Perform the setup for the web view.
     */
    private void setupWebView() {
        // Main layout
        RelativeLayout layout = new RelativeLayout(this);

        // Init our webview
        webView = new WebView(this);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);

        // Setup webview layout
        RelativeLayout.LayoutParams webViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(webView, webViewLayout);

        // Setup progress bar
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);

        // Setup layout for the progress bar
        RelativeLayout.LayoutParams progressBarLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(progressBar, progressBarLayout);

        // Set root view for activity
        setContentView(layout);

        // Setup the WebViewClient to catch loading errors
        webView.setWebViewClient(new ErrorWebViewClient());

        // Add JavaScript hooks
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JavascriptBridge(this, progressBar), "BuzzAd");
    }

    /**
     * Load the offer wall with the AdId from the member variable
     */
    private void loadOfferWall() {
        final String url = buildOfferWallUrl();
        if (url == null) {
            return;
        }
        Log.i("OfferWallActivity", url);
        webView.loadUrl(url);
    }

    /**
     * Builds the URL for the offer wall.
     * @return
     */
    private String buildOfferWallUrl() {

        String title = getIntent().getStringExtra("title");
        title = title != null ? title : "";

        String appKey = getIntent().getStringExtra("app_key");
        if (appKey == null) {
            // The app key should only be null if something has gone very wrong
            Log.e("OfferWallActivity", "app key is null");
            finish();
            return null;
        }

        String userId = getIntent().getStringExtra("user_id");
        if (userId == null) {
            Log.e("OfferWallActivity", "user id is null");
            finish();
            return null;
        }

        // Build md5 checksum over the ad id, user id and app key
        String checksumRaw = String.format("buz:%s:%s:%s", adId, userId, appKey);
        String checksum = CommonUtils.md5(checksumRaw);

        // Raw query string data
        String qRaw = "";
        qRaw += "title=" + CommonUtils.urlEncode(title);
        qRaw+= "&unit_id=" + CommonUtils.urlEncode(appKey);
        qRaw+= "&is_test=" + CommonUtils.urlEncode("1");
        qRaw+= "&ifa=" + CommonUtils.urlEncode(adId);
        qRaw+= "&custom=" + CommonUtils.urlEncode(userId);
        qRaw+= "&check=" + CommonUtils.urlEncode(checksum);
        qRaw+= "&sdk_version=" + CommonUtils.urlEncode(Integer.toString(1000));
        qRaw+= "&android_version=" + CommonUtils.urlEncode(Integer.toString(CommonUtils.getSdkVersion()));
        qRaw+= "&carrier=" + CommonUtils.urlEncode(CommonUtils.getCarrierName(this));
        qRaw+= "&device_name=" + CommonUtils.urlEncode(CommonUtils.getDeviceModel());

        // Encode into base64 then once again encode with urlEncode()

        String q = Base64.encodeToString(qRaw.getBytes(), Base64.NO_WRAP);
        q = CommonUtils.urlEncode(q);

        // Return the full formed query
        return String.format("%s?q=%s", "http://api.adnetwork.example/offerwall/", q);
    }

    /**
     * Shows the loading progress
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading progress
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * OnBackPressed/hardware back button
     * 1) History has an earlier usable entry - go back to it
     * 2) No usable earlier entry - cleanly destroy our activity
     * 3) webView is null or cannot go back - call super
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {

            int toBack = findBackIndex(getCurrentPageUrl());

            if (webView.canGoBackOrForward(toBack)) {
                // We have history, go back BUT remove any error pages that may have pushed
                webView.goBackOrForward(toBack);
            } else {
                // We're at the root of the history and/or the last page is an error page, kill the activity
                finish();
            }
        } else {
            // No web view or no history, use the default behaviour
            super.onBackPressed();
        }
    }

    /**
     * Counts the steps to go back, skipping duplicates of the current page and error pages
     * @param currentPageUrl
     * @return
     */
    private int findBackIndex(String currentPageUrl) {

        WebBackForwardList list = webView.copyBackForwardList();
        int toBack = -1;

        // Search back through the history (starting just before the current index)
        for (int i = list.getCurrentIndex() - 1; i >= 0; i--) {

            // Fetch the history item
            WebHistoryItem item = list.getItemAtIndex(i);

            // Check if the history item is a duplicate of the current item or an error page
            if (item.getUrl().equals(currentPageUrl) || item.getTitle().equals("BuzzAd Error Page")) {
                // This is a duplicate page, decrement and continue back through the history
                toBack--;
                continue;
            }

            // This evaluated to a valid URL, break
            break;
        }

        return toBack;
    }

    /**
     * Returns the current page URL
     * @return
     */
    private String getCurrentPageUrl() {
        WebBackForwardList list = webView.copyBackForwardList();
        if (list.getCurrentItem().getTitle().equals("BuzzAd Error Page") && list.getCurrentIndex() >= 1) {

            // The current item is an error page, get the last item
            return list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl();
        } else {

            // The current item is either not an error page, or it is the first entry in the stack
            return list.getCurrentItem().getUrl();
        }
    }
}
