/*
 * Calls for the today theme list. list and search read pages of Today items by sort order, and the
 * two form posts count a click or update a bookmark.
 */
package com.dorvilix.doodledoodle.model.service;

import com.barinpub.lib.annotation.EndPoint;
import com.dorvilix.doodledoodle.model.Today;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

@EndPoint("https://api.service.example/app")
public interface ThemePackageService {
    @GET("/today/today_list_json.php")
    void list(
        @Query("order") int order,
        @Query("u_id") String userId,
        @Query("num") int num,
        Callback<List<Today>> callback
    );

    /**
     * Takes the same order, u_id and num as list plus the keyword k; Retrofit 1 drops k from the
     * query when it is null.
     */
    @GET("/today/today_search_list_json.php")
    void search(
        @Query("order") int order,
        @Query("u_id") String userId,
        @Query("num") int num,
        @Query("k") String keyword,
        Callback<List<Today>> callback
    );

    @FormUrlEncoded
    @POST("/today/click_today.php")
    void increaseClickCount(
        @Field("num") int num,
        Callback<String> callback
    );

    /**
     * Posts the item num with u_id so that the bookmark is updated for that user; the response is
     * a string.
     */
    @FormUrlEncoded
    @POST("/today/today_bookmark_update.php")
    void bookmark(
        @Field("num") int num,
        @Field("u_id") String userId,
        Callback<String> callback
    );
}
