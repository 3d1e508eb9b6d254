package com.garridor.sdk.ext.interstitial;

import static com.garridor.sdk.ext.interstitial.InterstitialTest.content;
import static com.garridor.sdk.ext.interstitial.InterstitialTest.find;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.co.garridor.sdk.activity.GarriDorActivity;
import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.api.GarriDorScrollBanner;
import com.garridor.sdk.ext.banner.view.web.ExternalWebView;
import com.garridor.sdk.ext.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The rules the show job rests on: server pause, frequency cap, image checksum, next ad after a web ad's cancel. */
@RunWith(RobolectricTestRunner.class)
public class AdContentUtilTest {

    /** Only these ads stay in play: the others are ones the user chose "stop this ad" on. */
    private static void keepOnly(Activity host, int... ids) {
        StringBuilder json = new StringBuilder("{");
        for (int id = 101; id <= 104; id++) {
            boolean keep = false;
            for (int k : ids) keep |= k == id;
            if (!keep) json.append(json.length() > 1 ? "," : "").append('"').append(id).append("\":\"20261201\"");
        }
        StorageUtils.setCommonPrefInnerString(host, "notShowInterIds", json.append('}').toString());
    }

    /** The server's settings as a scroll banner request brings them in; the interstitial config stays cached. */
    private static void serverSettings(Activity host, String query) throws Exception {
        http("POST", "http://stub.backend.example/_stub/adsdk_settings?" + query);
        final List<Boolean> answered = new ArrayList<Boolean>();
        new GarriDorScrollBanner(host).showScrollBanner(new GarriDorScrollBanner.GarriDorListener() {
            public void onScrollBanner(boolean success, int status) { answered.add(success); }
            public void onClick() { }
        });
        await("scroll banner answered", new Callable<Boolean>() {
            public Boolean call() { return !answered.isEmpty(); }
        });
        assertEquals("[false]", answered.toString());
    }

    @Test
    public void aServerPauseGivesNoAdUntilItsWindowEnds() throws Exception {
        Activity host = freshHost();
        initialize(host);
        long now = System.currentTimeMillis();
        serverSettings(host, "delay=1&startTime=" + (now - 60000) + "&endTime=" + (now + 3600000));
        Recorder listener = new Recorder();
        GarriDor.showInterstitialAd(host, listener);
        assertEquals("[false:1]", listener.events.toString());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(1, reports("notable", 1).getJSONObject(0).getInt("reason"));

        serverSettings(host, "endTime=" + (now - 1000));
        GarriDor.showInterstitialAd(host, listener);
        assertEquals("[false:1, true:99]", listener.events.toString());
    }

    @Test
    public void anAdIsNotPickedOnceShownAsOftenAsItsFrequency() throws Exception {
        Activity host = freshHost();
        initialize(host);
        keepOnly(host, 101);
        Recorder listener = new Recorder();
        for (int shown = 0; shown < 5; shown++) { // ad 101: frequency 5, counted on view
            GarriDor.showInterstitialAd(host, listener);
            open(shadowOf(host).getNextStartedActivity());
            reports("show", shown + 1);
            // as the SDK installer does: no last-show time, so the interval doesn't hold the next show back
            host.getSharedPreferences("adry", 0).edit().putLong("key_request_time_interst_exit_for_interval", -1).commit();
        }
        GarriDor.showInterstitialAd(host, listener);
        assertEquals("[true:99, true:99, true:99, true:99, true:99, false:1]", listener.events.toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void anAdWhoseCachedImageFailsItsChecksumIsNotShown() throws Exception {
        Activity host = freshHost();
        initialize(host);
        keepOnly(host, 101);
        FileOutputStream out = new FileOutputStream(new File(StorageUtils.getMojiseImgCacheDir(), "gd_ad1_p2.png"));
        out.write(new byte[] {1, 2, 3});
        out.close();
        Recorder listener = new Recorder();
        GarriDor.showInterstitialAd(host, listener);
        assertEquals("[false:1]", listener.events.toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aWebAdsCancelShowsTheNextAd() throws Exception {
        Activity host = freshHost();
        initialize(host);
        keepOnly(host, 103, 104);
        Recorder listener = new Recorder();
        GarriDor.showInterstitialAd(host, listener);
        GarriDorActivity screen = open(shadowOf(host).getNextStartedActivity());
        Object page = shadowOf((ExternalWebView) find(content(screen), ExternalWebView.class)).getJavascriptInterface("GarriDor");
        page.getClass().getMethod("cancel").invoke(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true:99]", listener.events.toString());
        assertEquals(104, reports("show", 1).getJSONObject(0).getInt("id"));
        assertFalse(screen.isFinishing());
    }
}
