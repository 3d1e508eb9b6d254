package com.dorvilix.doodledoodle.agreement;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import com.dorvilix.doodledoodle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AgreementBrowserActivityTest {

    @Test
    public void opensTheTermsPageOfTheAskedType() {
        Intent intent = new Intent().putExtra("type", 2);
        AgreementBrowserActivity activity = Robolectric.buildActivity(AgreementBrowserActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.activity_agreemen_web_view);
        assertEquals("http://terms.policyhost.example/pts_etc/provision?p_type=2&p_pack=com.dorvilix.doodledoodle",
                Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}
