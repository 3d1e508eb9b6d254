/*
 * Webtoon calls: daily and search listings, click and bookmark counts, episode availability
 * checks, episode purchase, and the info and episode contents of in-app webtoons. Reads use GET
 * queries and writes use URL-encoded form posts. Every call is asynchronous and reports through
 * its Callback.
 */
package com.dorvilix.doodledoodle.model.service;

import com.barinpub.lib.annotation.EndPoint;
import com.dorvilix.doodledoodle.model.Webtoon;
import com.dorvilix.doodledoodle.model.WebtoonEpisode;
import com.dorvilix.doodledoodle.model.WebtoonInfo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

@EndPoint("https://api.service.example/app")
public interface WebtoonService {
    @GET("/webtoon/selectWebToon.php")
    void getSelectWebToons(
        @Query("webtoon_week") String day,
        @Query("u_id") String userId,
        Callback<List<Webtoon>> callback
    );

    /**
     * Posts only the parent number, without any user id.
     */
    @FormUrlEncoded
    @POST("/webtoon/clickWebToon.php")
    void setClickWebToons(
        @Field("parent") int parent,
        Callback<String> callback
    );

    @FormUrlEncoded
    @POST("/webtoon/bookmarkWebToon.php")
    void setBookmarkWebToons(
        @Field("parent") int parent,
        @Field("u_id") String userId,
        Callback<String> callback
    );

    /**
     * Returns a WebtoonEpisode for the wt_num and episode pair, judged for the given u_id.
     */
    @GET("/webtoon/checkAvailableEpisode.php")
    void checkAvailableEpisode(
        @Query("wt_num") int wt_num,
        @Query("episode") int episode,
        @Query("u_id") String userId,
        Callback<WebtoonEpisode> callback
    );

    /**
     * Identifies the purchase by episode number ep_num and, unlike the other webtoon calls, also
     * sends the device id.
     */
    @FormUrlEncoded
    @POST("/webtoon/purchaseEpisode.php")
    void purchaseEpisode(
        @Field("u_id") String userId,
        @Field("ep_num") int epNum,
        @Field("device_id") String deviceId,
        Callback<String> callback
    );

    @GET("/webtoon/doodlewebtoonInfo.php")
    void doodlewebtoonInfo(
        @Query("wt_link_num") int wt_link_num,
        @Query("u_id") String userId,
        Callback<WebtoonInfo> callback
    );

    /**
     * Unlike getSelectWebToons, this takes a limit and a webtoon_type filter along with the search
     * text.
     */
    @GET("/webtoon/searchWebToon.php")
    void getSearchWebToons(
            @Query("webtoon_type") String webtoonType,
            @Query("limit") int limit,
            @Query("search") String search,
            @Query("u_id") String userId,
            Callback<List<Webtoon>> callback
    );

    /**
     * Takes the same kind of webtoon number, episode and u_id as checkAvailableEpisode, but sends
     * them as wt_num and ep_episode.
     */
    @GET("/webtoon/doodlewebtoonEpisodeContents.php")
    void doodlewebtoonEpisodeContents(
        @Query("wt_num") int wtNum,
        @Query("ep_episode") int epEpisode,
        @Query("u_id") String userId,
        Callback<WebtoonEpisode> callback
    );
}
