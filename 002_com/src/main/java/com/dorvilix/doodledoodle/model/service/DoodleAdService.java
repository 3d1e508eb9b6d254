/*
 * Ad calls: getRandomAd reads one DoodleAd for a category, and the two form posts report a click
 * on an ad or a view of it.
 */
package com.dorvilix.doodledoodle.model.service;

import com.barinpub.lib.annotation.EndPoint;
import com.dorvilix.doodledoodle.model.DoodleAd;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

@EndPoint("https://api.service.example/app")
public interface DoodleAdService {
    @GET("/ad/randomAd.php")
    void getRandomAd(
        @Query("ad_category") String adCategory,
        Callback<DoodleAd> callback
    );

    /**
     * Despite the get prefix, this posts the category and the ad num to increase the click count;
     * the response is a string.
     */
    @FormUrlEncoded
    @POST("/ad/increaseAdClickCount.php")
    void getAdClickCount(
        @Field("ad_category") String category,
        @Field("num") int num,
        Callback<String> callback
    );

    /**
     * Takes the same form fields as the click call but posts them to the view-count path.
     */
    @FormUrlEncoded
    @POST("/ad/increaseAdViewCount.php")
    void getAdViewCount(
        @Field("ad_category") String category,
        @Field("num") int num,
        Callback<String> callback
    );
}
