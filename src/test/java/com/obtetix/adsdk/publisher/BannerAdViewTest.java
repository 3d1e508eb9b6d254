package com.obtetix.adsdk.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garridor.sdk.ext.interstitial.SdkTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {

    private final List<Object> events = new ArrayList<Object>();
    private Activity activity;

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureStarted();
    }

    @Before
    public void setUp() throws Exception {
        activity = SdkTestSupport.freshHost();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    private BannerAdView banner(String inventoryId) {
        BannerAdView banner = new BannerAdView(activity);
        banner.setPublisherId("ADSQ");
        banner.setInventoryId(inventoryId);
        banner.setRefreshInterval(30);
        banner.setOnAdLoadedListener(() -> events.add("loaded"));
        banner.setOnAdFailedListener((error, msg) -> events.add(error));
        banner.setOnAdClickedListener(() -> events.add("clicked"));
        banner.setOnAdClosedListener(() -> events.add("closed"));
        activity.setContentView(banner);
        return banner;
    }

    @Test
    public void theBannerLoadsTheServedPageAndHandlesTapAndClose() throws Exception {
        BannerAdView banner = banner("229");
        SdkTestSupport.await("reply", () -> !events.isEmpty());
        assertEquals("loaded", events.get(0));
        WebView web = (WebView) banner.getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("page/tpmn?ii=229"));

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://landing.tpmn.example/shop"));
        assertEquals("clicked", events.get(1));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://landing.tpmn.example/shop", opened.getDataString());

        ((BannerAndroidBridge) shadow.getJavascriptInterface("tpmn_android")).close();
        ShadowLooper.idleMainLooper();
        assertEquals("closed", events.get(2));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void aPageThatFailsToLoadFailsTheBanner() throws Exception {
        BannerAdView banner = banner("229");
        SdkTestSupport.await("reply", () -> !events.isEmpty());
        WebView web = (WebView) banner.getChildAt(0);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "http://stub.backend.example/images/banner.png");
        assertEquals(AdError.AD_DOWNLOAD_ERROR_HTTPFAILED, events.get(1));
    }

    @Test
    public void aBannerDeclaredInALayoutInflatesAndLoads() throws Exception {
        BannerAdView banner = (BannerAdView) activity.getLayoutInflater().createView(activity,
                BannerAdView.class.getName(), null, Robolectric.buildAttributeSet().build());
        banner.setOnAdLoadedListener(() -> events.add("loaded"));
        activity.setContentView(banner);
        SdkTestSupport.await("reply", () -> !events.isEmpty());
        assertEquals("loaded", events.get(0));
    }

    @Test
    public void withoutTheNetworkPermissionsTheBannerFailsAndSaysWhy() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        banner("229");
        assertEquals(AdError.AD_DOWNLOAD_ERROR_PERMISSION_DENIED, events.get(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tpmn Android SDK", shadowOf(dialog).getTitle().toString());
    }
}
