/*
 * Retrofit 1 interface for cast posts. Listing, recommendations, detail, media, replies and
 * categories are read with GET query strings, while view, like, share and reply deletion are
 * posted as URL-encoded forms. Every method returns void and delivers its parsed response or its
 * failure through the trailing Callback, so no call blocks the caller.
 */
package com.dorvilix.doodledoodle.model.service;

import com.barinpub.lib.annotation.EndPoint;
import com.dorvilix.doodledoodle.model.Cast;
import com.dorvilix.doodledoodle.model.CommonCategory;
import com.dorvilix.doodledoodle.model.Media;
import com.dorvilix.doodledoodle.model.Reply;
import com.dorvilix.doodledoodle.model.WebLink;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

@EndPoint("https://api.service.example/app")
public interface CastService {
    @FormUrlEncoded
    @POST("/cast/view.php")
    void view(
            @Field("num") int num,
            @Field("id") String id,
            Callback<String> callback
    );

    /**
     * Identifies the user as u_id, unlike view and share, which send id; the response is parsed as
     * a Cast.
     */
    @FormUrlEncoded
    @POST("/cast/like.php")
    void like(
            @Field("num") int num,
            @Field("u_id") String userId,
            Callback<Cast> callback
    );

    @FormUrlEncoded
    @POST("/cast/share.php")
    void share(
            @Field("num") int num,
            @Field("share_type") String shareType,
            @Field("id") String id,
            Callback<String> callback
    );

    /**
     * Posts num together with the user's u_id; the response comes back as a plain string.
     */
    @FormUrlEncoded
    @POST("/cast/deleteReply.php")
    void deleteReply(
            @Field("num") int num,
            @Field("u_id") String userId,
            Callback<String> callback
    );

    @GET("/cast/reply_v2.php")
    void reply(
            @Query("num") int num,
            Callback<List<Reply>> callback
    );

    @GET("/cast/medias.php")
    void medias(
            @Query("num") int num,
            Callback<List<Media>> callback
    );

    /**
     * Here num carries the page number; Retrofit 1 leaves out any query parameter passed as null,
     * so category or keyword can be omitted.
     */
    @GET("/cast/list_v2.php")
    void list(
            @Query("l_type") String type,
            @Query("u_id") String userId,
            @Query("num") int pageNo,
            @Query("category") String category,
            @Query("k") String keyword,
            Callback<List<Cast>> callback
    );

    @GET("/cast/recommend_v2.php")
    void recommend(
            @Query("num") int num,
            Callback<List<Cast>> callback
    );

    @GET("/cast/detail.php")
    void detail(
            @Query("num") int num,
            @Query("id") String id,
            Callback<Cast> callback
    );

    @GET("/cast/category.php")
    void category(
            Callback<List<CommonCategory>> callback
    );

    /**
     * Uses the same /common/weblink.php path as TalkService.getCommunity, but sends no limit.
     */
    @GET("/common/weblink.php")
    void getWebLink(
            @Query("category_code") String category,
            Callback<List<WebLink>> callback);
}
