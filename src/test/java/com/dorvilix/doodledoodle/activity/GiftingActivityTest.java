package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.freshServer;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvilix.doodledoodle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** The gift page (the coin shop's gift store, the attendance card's gift coupon). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = GiftingActivityTest.PostingWebView.class)
public class GiftingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric's WebView keeps no POST; this one keeps the last. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String url;
        String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.body = new String(postData);
        }
    }

    @Test
    public void theGiftPageIsPostedForTheUserAndSendsStoreLinksToTheStore() throws Exception {
        freshServer();
        signIn("mina@example.com");
        GiftingActivity gifting = Robolectric.buildActivity(GiftingActivity.class, new Intent(app, GiftingActivity.class)).setup().get();
        WebView web = gifting.findViewById(R.id.giftting_webview);
        PostingWebView page = Shadow.extract(web);
        assertEquals("https://mgw6.giftting.co.kr:4433/my/MyGiftting.do", page.url);
        assertTrue(page.body, page.body.startsWith("mdcode=YOUR_MDCODE&buy_user_id=mina@example.com&phone_gubun=2&gubun=N&"));

        // the page loads: its progress bar goes
        WebViewClient client = page.getWebViewClient();
        client.onPageStarted(web, page.url, null);
        assertEquals(View.VISIBLE, gifting.findViewById(R.id.giftting_progressbar).getVisibility());
        client.onPageFinished(web, page.url);
        assertEquals(View.INVISIBLE, gifting.findViewById(R.id.giftting_progressbar).getVisibility());

        // a store link on the page opens the store app; other links stay in the page
        assertTrue(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.example.gift"));
        assertEquals("market://details?id=com.example.gift", shadowOf(gifting).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://mgw6.giftting.co.kr:4433/my/detail.do"));
        assertFalse(gifting.isFinishing());
        // a link that is no URL closes the screen
        assertTrue(client.shouldOverrideUrlLoading(web, "not a url"));
        assertTrue(gifting.isFinishing());
    }
}
