/*
 * GET calls for talk posts and notices: category listing, keyword search, a member's notification
 * list, and community web links. The listing and search calls send both u_id and email for the
 * viewing user, and every result arrives asynchronously in the Callback.
 */
package com.dorvilix.doodledoodle.model.service;

import com.barinpub.lib.annotation.EndPoint;
import com.dorvilix.doodledoodle.model.Talk;
import com.dorvilix.doodledoodle.model.TalkNotify;
import com.dorvilix.doodledoodle.model.WebLink;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

@EndPoint("https://api.service.example/app")
public interface TalkService {
    /**
     * category is an int here, while the search call takes free text; both calls cap their results
     * with limit.
     */
    @GET("/list/selectTalk.php")
    void getSelectTalks(
        @Query("category") int category,
        @Query("limit") int limit,
        @Query("u_id") String userId,
        @Query("email") String userEmail,
        Callback<List<Talk>> callback
    );

    @GET("/list/talk_search.php")
    void getSearchTalks(
        @Query("search") String search,
        @Query("limit") int limit,
        @Query("u_id") String userId,
        @Query("email") String userEmail,
        Callback<List<Talk>> callback
    );

    @GET("/list/notifylist.php")
    void notifyList(
            @Query("id") String id,  // 회원 아이디
            Callback<List<TalkNotify>> callback
    );

    /**
     * Uses the same path as CastService.getWebLink but adds a limit.
     */
    @GET("/common/weblink.php")
    void getCommunity(
            @Query("category_code") String category,
            @Query("limit") int limit,
            Callback<List<WebLink>> callback
    );
}
