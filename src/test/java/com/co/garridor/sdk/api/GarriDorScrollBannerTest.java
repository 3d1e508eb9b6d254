package com.co.garridor.sdk.api;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GarriDorScrollBannerTest {

    static class Recorder implements GarriDorScrollBanner.GarriDorListener {
        final List<String> events = new ArrayList<String>();
        public void onScrollBanner(boolean success, int status) { events.add(success + ":" + status); }
        public void onClick() { events.add("click"); }
    }

    private static List<ImageView> images(View v, List<ImageView> out) {
        if (v instanceof ImageView) out.add((ImageView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) images(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void scrollBannersShowTheServersAdsAndReportClicks() throws Exception {
        Activity host = freshHost();
        final Recorder listener = new Recorder();
        final GarriDorScrollBanner banner = new GarriDorScrollBanner(host);
        assertSame(banner, banner.showScrollBanner(listener));
        final Recorder finalListener = new Recorder();
        final GarriDorScrollBannerForFinal last = new GarriDorScrollBannerForFinal(host);
        last.showScrollBanner(finalListener);
        await("both strips shown", new Callable<Boolean>() {
            public Boolean call() { return !listener.events.isEmpty() && !finalListener.events.isEmpty(); }
        });
        assertEquals("[true:99]", listener.events.toString());
        assertEquals("[true:99]", finalListener.events.toString());

        List<ImageView> ads = images(banner, new ArrayList<ImageView>());
        assertEquals(2, ads.size());
        assertEquals(2, images(last, new ArrayList<ImageView>()).size());
        JSONArray shows = reports("scroll", 4);
        assertEquals(4, shows.length());

        ads.get(1).performClick();
        assertEquals("[true:99, click]", listener.events.toString());
        assertEquals(302, reports("click", 1).getJSONObject(0).getInt("id"));
    }
}
