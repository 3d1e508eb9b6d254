/*
 * Shows a terms page in a WebView: the int extra "type" (1 when absent) and the app's package name
 * are formatted into the page address, which is loaded once in onCreate.
 */
package com.dorvilix.doodledoodle.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.dorvilix.doodledoodle.R;

public class AgreementBrowserActivity extends Activity {

    private WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int type = getIntent().getIntExtra("type", 1);

        String url = String.format("http://terms.policyhost.example/pts_etc/provision?p_type=%d&p_pack=%s", type, getPackageName());
        setContentView(R.layout.activity_agreement);
        mWebView = (WebView)findViewById(R.id.activity_agreemen_web_view);
        mWebView.loadUrl(url);
    }
}
