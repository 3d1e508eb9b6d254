/*
 * Methods that page scripts in the offer wall WebView can call: open links in other apps, show
 * toasts, close the activity, check installed packages and toggle the loading indicator. Bridge
 * calls arrive on a WebView background thread, so the view changes are posted to the UI thread.
 */
package com.zenvitec.buzzad.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

class JavascriptBridge {

    // Member variables
    Activity activity;
    View loadingView;

    /**
     * Constructor
     * @param activity
     * @param loadingView
     */
    public JavascriptBridge(Activity activity, View loadingView) {
        this.activity = activity;
        this.loadingView = loadingView;
    }

    // Methods

    @JavascriptInterface
    public void openLink(String url) {
        // The URL goes to whichever app handles ACTION_VIEW for it, such as a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no app can handle the intent, the exception is swallowed and the call does nothing.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app can handle this link
        }
    }

    @JavascriptInterface
    public void showToast(String text, String length) {
        // Any value other than exactly "long", including null, gives a short toast.
        if ("long".equals(length)) {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void close() {
        // Lets the page dismiss the offer wall by finishing the hosting activity.
        activity.finish();
    }

    @JavascriptInterface
    public boolean checkInstall(String packageName) {
        // The script receives the result directly as the call's return value.
        return CommonUtils.isPackageInstalled(activity, packageName);
    }

    @JavascriptInterface
    public void showLoading() {
        // Views may only be changed on the UI thread, so the visibility change is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @JavascriptInterface
    public void hideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }
}
