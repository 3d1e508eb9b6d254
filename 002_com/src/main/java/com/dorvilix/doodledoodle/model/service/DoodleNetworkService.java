/*
 * Read-only GET calls for curation and the coin shop: curation items up to a limit, coin-shop
 * entries by type, and gift items by category. Each result is delivered asynchronously to its
 * Callback.
 */
package com.dorvilix.doodledoodle.model.service;

import com.barinpub.lib.annotation.EndPoint;
import com.dorvilix.doodledoodle.model.Advertisement;
import com.dorvilix.doodledoodle.model.GiftItem;
import com.dorvilix.doodledoodle.model.MainCuration;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

@EndPoint("https://api.service.example/app")
public interface DoodleNetworkService {
    @GET("/curation/selectCuration.php")
    void getCuration(
        @Query("curation_type") String curationType,
        @Query("limit") int limit,
        Callback<List<MainCuration>> callback
    );

    @GET("/coinshop/selectCoinShopList_v2.php")
    void getCoinShop(
        @Query("coinshop_type") String coinshopType,
        Callback<List<Advertisement>> callback
    );

    /**
     * The path is the coin shop sticker list, but its entries are parsed as GiftItem.
     */
    @GET("/coinshop/sticker_list.php")
    void getGiftShows(
        @Query("category") String category,
        Callback<List<GiftItem>> callback
    );
}
