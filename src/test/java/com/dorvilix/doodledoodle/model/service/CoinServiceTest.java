package com.dorvilix.doodledoodle.model.service;

import static org.junit.Assert.assertEquals;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.model.Coin;
import com.garridor.sdk.ext.interstitial.SdkTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class CoinServiceTest {

    @Test
    public void theCoinBalanceOfAUserComesFromTheBackend() throws Exception {
        SdkTestSupport.freshHost();
        final List<String> coins = new ArrayList<String>();
        ServiceHandler.getHandler(CoinService.class, false).getCoin("joon@example.com", new Callback<Coin>() {
            public void success(Coin coin, Response response) {
                coins.add(coin.getCoin());
            }

            public void failure(RetrofitError error) {
                coins.add("failed: " + error);
            }
        });
        SdkTestSupport.await("coin reply", () -> !coins.isEmpty());
        assertEquals("5", coins.get(0));
    }
}
