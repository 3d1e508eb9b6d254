package com.garridor.sdk.ext.model;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.garridor.sdk.ext.request.JsonApiClient;
import com.garridor.sdk.ext.request.JsonRequestTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdlibAdTest {

    @Test
    public void adlibRequestsCarryTheAppsKeyAndAdvertisingId() throws Exception {
        Activity host = freshHost();
        final JSONObject[] replies = new JSONObject[2];
        ExternalWebAd full = new AdlibAd(host, 1, 3000, "127.0.0.1", "http://ad.examplecorp.example/sdk/report/userinfo", new ResultListener() {
            public void onResult(JSONObject result) { replies[0] = result; }
        });
        ExternalWebAd strip = new AdlibAdBanner(host, 2, 3000, "127.0.0.1", "http://ad.examplecorp.example/sdk/report/userinfo", new ResultListener() {
            public void onResult(JSONObject result) { replies[1] = result; }
        });
        for (ExternalWebAd ad : new ExternalWebAd[] {full, strip}) {
            new JsonRequestTask(0, JsonApiClient.TYPE_POST, ad.getUrl(), ad.getParam(), ad.getListener()).execute();
        }
        await("both replies", new Callable<Boolean>() {
            public Boolean call() { return replies[0] != null && replies[1] != null; }
        });
        assertTrue(replies[0].getBoolean("result"));
        JSONObject sent = reports("userinfo", 2).getJSONObject(0);
        assertEquals(30721, sent.getInt("mid"));
        assertFalse(sent.getString("udid").isEmpty());
        assertEquals("480", full.getParam().getString("h"));
        assertEquals("50", strip.getParam().getString("h"));
    }
}
