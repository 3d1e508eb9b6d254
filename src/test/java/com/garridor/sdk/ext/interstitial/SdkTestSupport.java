package com.garridor.sdk.ext.interstitial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.co.garridor.sdk.activity.GarriDorActivity;
import com.co.garridor.sdk.api.GarriDor;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.model.AdRequestManager;

import org.json.JSONArray;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the ad SDK tests: a fresh SDK state, the stub server's reports, waiting. */
public class SdkTestSupport {

    /** Records what the SDK tells the app. */
    public static class Recorder implements GarriDor.GarriDorListener {
        public final List<String> events = new ArrayList<String>();

        @Override public void onResultInterstitial(boolean success, int code) { events.add(success + ":" + code); }
        @Override public void onInterstitialClose(int code) { events.add("close:" + code); }
        @Override public void onResultExitDialog(boolean shown, int code) { events.add("exit:" + code); }
    }

    /** Clears the server's reports and the SDK's process-wide state, approves the app key; returns a started host Activity. */
    public static Activity freshHost() throws Exception {
        stubserver.StubServer.ensureStarted();
        http("POST", "http://stub.backend.example/_stub/reset");
        // The publisher registers the app's key with the ad network; until then every request is refused.
        http("POST", "http://stub.backend.example/_stub/approve?appKey=30721");
        forgetSdkState();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Forgets the interstitial's process-wide state. A phone's process has one application; a test run makes one
     * per test, and a request manager kept from an earlier test reads that test's cached config (and its ads).
     */
    public static void forgetSdkState() {
        Interstitial.adRequestManager = null;
        Interstitial.adList = null;
    }

    /** GarriDor.initialize, then waits until the config and every image of its ads are cached. */
    public static void initialize(final Activity host) {
        GarriDor.initialize(host);
        await("config and images cached", new Callable<Boolean>() {
            public Boolean call() {
                List<AdBasicDTO> ads = new AdRequestManager(host).getInterstitialConfig().getAdList();
                for (AdBasicDTO ad : ads) {
                    if (ad.getViewType() != 3 && !AdContentUtil.canShowAd(host, ad)) return false;
                }
                return !ads.isEmpty();
            }
        });
    }

    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        assertTrue("timed out waiting: " + what, false);
    }

    /** The report bodies of one kind the server received, waiting for at least count of them. */
    public static JSONArray reports(final String kind, final int count) {
        final JSONArray[] last = new JSONArray[1];
        await(count + " " + kind + " reports", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                last[0] = new JSONArray(http("GET", "http://stub.backend.example/_stub/reports?kind=" + kind));
                return last[0].length() >= count;
            }
        });
        return last[0];
    }

    /** Starts the GarriDorActivity the SDK asked for. */
    public static GarriDorActivity open(Intent intent) {
        assertTrue(intent.getComponent().getClassName().equals(GarriDorActivity.class.getName()));
        return Robolectric.buildActivity(GarriDorActivity.class, intent).setup().get();
    }

    public static String http(String method, String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
