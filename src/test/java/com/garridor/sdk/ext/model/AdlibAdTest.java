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
        final JSONObject[] reply = new JSONObject[1];
        ExternalWebAd ad = new AdlibAd(host, 1, 3000, "127.0.0.1", "http://ad.examplecorp.example/sdk/report/userinfo", new ResultListener() {
            public void onResult(JSONObject result) { reply[0] = result; }
        });
        new JsonRequestTask(0, JsonApiClient.TYPE_POST, ad.getUrl(), ad.getParam(), ad.getListener()).execute();
        await("reply", new Callable<Boolean>() {
            public Boolean call() { return reply[0] != null; }
        });
        assertTrue(reply[0].getBoolean("result"));
        JSONObject sent = reports("userinfo", 1).getJSONObject(0);
        assertEquals(30721, sent.getInt("mid"));
        assertFalse(sent.getString("udid").isEmpty());
        assertEquals("480", sent.getString("h"));
    }
}
