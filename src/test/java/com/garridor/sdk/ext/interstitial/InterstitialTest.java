package com.garridor.sdk.ext.interstitial;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.co.garridor.sdk.activity.GarriDorActivity;
import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.api.InterstitialAdInfo;
import com.garridor.sdk.ext.banner.view.web.ExternalWebView;
import com.garridor.sdk.ext.model.AdRequestManager;
import com.garridor.sdk.ext.util.StorageUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static View content(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void initializeCachesTheConfigAndItsImages() throws Exception {
        Activity host = freshHost();
        initialize(host);
        assertEquals(4, new AdRequestManager(host).getInterstitialConfig().getAdList().size());
        for (String image : new String[] {"gd_ad1_p1", "gd_ad1_p2", "gd_ad1_land", "gd_ad2_icon", "gd_dlg2"}) {
            assertTrue(image, new File(StorageUtils.getMojiseImgCacheDir(), image + ".png").length() > 0);
        }
    }

    @Test
    public void anUnapprovedAppKeyGetsNoAd() throws Exception {
        final Activity host = freshHost();
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName())
                .applicationInfo.metaData.putInt("GarriDor_Application_Key", 99999);
        GarriDor.initialize(host);
        await("server's answer checked", new Callable<Boolean>() {
            public Boolean call() {
                return host.getSharedPreferences("garridor_common", 0).contains("key_is_server_check_period");
            }
        });
        Recorder listener = new Recorder();
        GarriDor.showInterstitialAd(host, listener);
        assertEquals("[false:1]", listener.events.toString());
        assertEquals(1, reports("notable", 1).getJSONObject(0).getInt("reason"));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(new File(StorageUtils.getMojiseImgCacheDir(), "gd_ad1_p1.png").exists());
    }

    @Test
    public void showOpensTheAdAndATapReportsAndOpensTheLanding() throws Exception {
        Activity host = freshHost();
        initialize(host);
        Recorder listener = new Recorder();
        GarriDor.showInterstitialAd(host, listener);
        assertEquals("[true:99]", listener.events.toString());

        GarriDorActivity screen = open(shadowOf(host).getNextStartedActivity());
        ImageView image = (ImageView) content(screen).findViewWithTag(11);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(101, reports("show", 1).getJSONObject(0).getInt("id"));

        image.performClick();
        assertEquals(101, reports("click", 1).getJSONObject(0).getInt("id"));
        assertEquals("market://details?id=com.example.adapp.one", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());

        GarriDor.showInterstitialAd(host, listener);
        assertEquals("[true:99, false:2]", listener.events.toString());
    }

    @Test
    public void iconVideoAdShowsItsDialogAndClosesOnOk() throws Exception {
        Activity host = freshHost();
        initialize(host);
        // the user chose "stop this ad" on the image ad before
        StorageUtils.setCommonPrefInnerString(host, "notShowInterIds", "{\"101\":\"20261201\"}");
        Recorder listener = new Recorder();
        GarriDor.showInterstitialAd(host, listener);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(5, intent.getIntExtra("viewtype", 0));

        GarriDorActivity screen = open(intent);
        assertEquals(102, reports("show", 1).getJSONObject(0).getInt("id"));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(22).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals("[true:99]", listener.events.toString());
    }

    @Test
    public void externalWebAdReportsShownWhenItsPageSaysSo() throws Exception {
        Activity host = freshHost();
        initialize(host);
        StorageUtils.setCommonPrefInnerString(host, "notShowInterIds", "{\"101\":\"20261201\",\"102\":\"20261201\"}");
        Recorder listener = new Recorder();
        GarriDor.showInterstitialAd(host, listener);
        assertEquals("[]", listener.events.toString());

        GarriDorActivity screen = open(shadowOf(host).getNextStartedActivity());
        ExternalWebView web = (ExternalWebView) find(content(screen), ExternalWebView.class);
        assertEquals("http://ad.examplecorp.example/sdk/web/103.html", shadowOf(web).getLastLoadedUrl());
        Object page = shadowOf(web).getJavascriptInterface("GarriDor");
        page.getClass().getMethod("show").invoke(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true:99]", listener.events.toString());
        assertEquals(103, reports("show", 1).getJSONObject(0).getInt("id"));
    }

    @Test
    public void showForResultTellsHowTheAdWasClosed() throws Exception {
        Activity host = freshHost();
        initialize(host);
        Recorder listener = new Recorder();
        GarriDor.showInterstitialAdForResult(host, listener);
        GarriDorActivity screen = open(shadowOf(host).getNextStartedActivity());
        content(screen).findViewWithTag(33).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals("[true:99, close:4]", listener.events.toString());
    }

    @Test
    public void getThenShowOpensTheSelectedAdLater() throws Exception {
        final Activity host = freshHost();
        initialize(host);
        final InterstitialAdInfo[] got = new InterstitialAdInfo[1];
        GarriDor.getInterstitial(host, new GarriDor.GetInterstitialListener() {
            public void onResult(boolean success, int code, InterstitialAdInfo info) {
                assertTrue(success && code == 99);
                got[0] = info;
            }
        });
        assertNull(shadowOf(host).getNextStartedActivity());
        await("ad selected", new Callable<Boolean>() {
            public Boolean call() { return got[0] != null; }
        });
        got[0].showInterstitialAd(host);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(101, intent.getIntExtra("id", 0));
        open(intent);
        assertEquals(101, reports("show", 1).getJSONObject(0).getInt("id"));
    }

    @Test
    public void noFillVariantShowsTheNoFillSet() throws Exception {
        final Activity host = freshHost();
        GarriDor.initializeForNoFill(host);
        await("no-fill image cached", new Callable<Boolean>() {
            public Boolean call() {
                return new File(StorageUtils.getMojiseImgCacheDir(), "gd_nofill.png").length()
                        == new File("stubs/server/data/images/gd_nofill.png").length();
            }
        });
        Recorder listener = new Recorder();
        GarriDor.showInterstitialAdForNoFill(host, listener);
        assertEquals("[true:99]", listener.events.toString());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isNoFill", false));
        open(intent);
        JSONArray shows = reports("show", 1);
        assertEquals(201, shows.getJSONObject(0).getInt("id"));
    }
}
