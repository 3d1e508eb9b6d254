/*
 * Posts a user id as a form to withdraw that account, and the string response goes to the
 * Callback.
 */
package com.dorvilix.doodledoodle.model.service;

import com.barinpub.lib.annotation.EndPoint;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

@EndPoint("https://api.service.example/app")
public interface UserService {
    @FormUrlEncoded
    @POST("/user/withdrawUser.php")
    void withdrawUser(
        @Field("id") String id,
        Callback<String> callback
    );
}
