package com.zenvitec.buzzad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BuzzAdTest {

    private OfferWallActivity openWall() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BuzzAd.init("app-key-7", host);
        Prefs.putString("adid", "");
        BuzzAd.showOfferWall(host, "Free coins", "user 1");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(OfferWallActivity.class.getName(), started.getComponent().getClassName());
        OfferWallActivity wall = Robolectric.buildActivity(OfferWallActivity.class, started).setup().get();
        ShadowWebView web = shadowOf(wall.webView);
        for (int i = 0; i < 500 && web.getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return wall;
    }

    @Test
    public void theOfferWallOpensWithTheSignedQueryOfThisUser() throws Exception {
        OfferWallActivity wall = openWall();
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(wall).getId();
        Uri url = Uri.parse(shadowOf(wall.webView).getLastLoadedUrl());
        assertEquals("api.adnetwork.example", url.getHost());
        String query = new String(Base64.decode(url.getQueryParameter("q"), Base64.DEFAULT));
        Uri fields = Uri.parse("x:/?" + query);
        assertEquals("Free coins", fields.getQueryParameter("title"));
        assertEquals("app-key-7", fields.getQueryParameter("unit_id"));
        assertEquals(adId, fields.getQueryParameter("ifa"));
        assertEquals("user 1", fields.getQueryParameter("custom"));
        assertEquals(CommonUtils.md5("buz:" + adId + ":user 1:app-key-7"), fields.getQueryParameter("check"));
        assertEquals(adId, Prefs.getString2("adid", ""));
    }

    @Test
    public void aPageThatFailsGivesTheErrorPageAndThePageCanCloseTheWall() throws Exception {
        OfferWallActivity wall = openWall();
        ShadowWebView web = shadowOf(wall.webView);
        WebViewClient client = web.getWebViewClient();
        client.onReceivedError(wall.webView, WebViewClient.ERROR_HOST_LOOKUP, "down", "http://api.adnetwork.example/offerwall/?q=a'b");
        String page = new String(Base64.decode(web.getLastLoadData().data, Base64.DEFAULT), "UTF-8");
        assertTrue(page.contains("<title>BuzzAd Error Page</title>"));
        assertTrue(page.contains("location.replace('http://api.adnetwork.example/offerwall/?q=a%27b')"));

        ((JavascriptBridge) web.getJavascriptInterface("BuzzAd")).close();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void anOfferLinkThatNoInstalledAppOpensLeavesTheWallOpen() throws Exception {
        OfferWallActivity wall = openWall();
        shadowOf(wall.getApplication()).checkActivities(true);
        ((JavascriptBridge) shadowOf(wall.webView).getJavascriptInterface("BuzzAd")).openLink("market://details?id=com.example.offer1");
        assertFalse(wall.isFinishing());
    }
}
