/*
 * Form posts for shared utilities: makeShortUrl sends a long URL and receives a BitlyResponse, and
 * sendReplyGcm sends a reply notification request for a board number.
 */
package com.dorvilix.doodledoodle.model.service;

import com.barinpub.lib.annotation.EndPoint;
import com.dorvilix.doodledoodle.model.BitlyResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

@EndPoint("https://api.service.example/app")
public interface CommonService {
    @FormUrlEncoded
    @POST("/common/shorturl.php")
    void makeShortUrl(
        @Field("url") String url,
        Callback<BitlyResponse> callback
    );

    /**
     * Retrofit 1 sends each element of receiveIds as its own receive_ids[] field, so an empty list
     * adds no ids.
     */
    @FormUrlEncoded
    @POST("/gcm/sendReplyGcm.php")
    void sendReplyGcm(
            @Field("menuCode") String menu,
            @Field("receive_ids[]") List<String> receiveIds,
            @Field("num") int boardNum,
            Callback<String> callback
    );
}
