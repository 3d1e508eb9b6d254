package com.co.garridor.sdk.activity;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GarriDorActivityTest {

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void webShoppingAndExitViewTypes() throws Exception {
        Activity host = freshHost();
        initialize(host);

        Intent web = new Intent(host, GarriDorActivity.class).putExtra("viewtype", 1).putExtra("url", "http://ad.examplecorp.example/event.html");
        assertEquals("http://ad.examplecorp.example/event.html",
                shadowOf(webView(open(web).getWindow().getDecorView())).getLastLoadedUrl());

        Intent shopping = new Intent(host, GarriDorActivity.class).putExtra("viewtype", 80).putExtra("title", "Shop");
        String page = shadowOf(webView(open(shopping).getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://m.shop.example/mobilefirst/api/familyapp.jsp?ch_code=30721&chk_id="));

        ArrayList<String> images = new ArrayList<String>();
        images.add("http://img.examplecorp.example/adimage/gd_ad1_p1.png");
        Intent exit = new Intent(host, GarriDorActivity.class).putExtra("viewtype", 88).putExtra("id", 101)
                .putExtra("packagename", "com.example.adapp.one").putStringArrayListExtra("images", images);
        GarriDorActivity screen = open(exit);
        View root = screen.getWindow().getDecorView();
        assertNotNull(((ImageView) root.findViewWithTag(11)).getDrawable());
        assertEquals(101, reports("show", 1).getJSONObject(0).getInt("id"));
        root.findViewWithTag(3388).performClick();
        assertTrue(screen.isFinishing());
    }
}
