/*
 * Fetches a user's Coin record by id with an asynchronous GET, delivering either the record or the
 * failure to the Callback.
 */
package com.dorvilix.doodledoodle.model.service;

import com.barinpub.lib.annotation.EndPoint;
import com.dorvilix.doodledoodle.model.Coin;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

@EndPoint("https://api.service.example/app")
public interface CoinService {
    @GET("/coinshop/selectCoin.php")
    void getCoin(
        @Query("id") String id,
        Callback<Coin> callback
    );
}
