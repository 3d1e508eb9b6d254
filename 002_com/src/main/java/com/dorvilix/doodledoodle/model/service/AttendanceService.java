/*
 * Retrofit declarations for attendance: info fetches a user's Attendance record by GET, and
 * checkAndSendCoupon posts the user and device details as a form. Both calls return void and run
 * asynchronously, so the Callback receives either the parsed result or the failure.
 */
package com.dorvilix.doodledoodle.model.service;

import com.barinpub.lib.annotation.EndPoint;
import com.dorvilix.doodledoodle.model.Attendance;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

@EndPoint("https://api.service.example/app")
public interface AttendanceService {
    @GET("/attendance/info.php")
    void info(
            @Query("id") String id,
            Callback<Attendance> callback
    );

    @FormUrlEncoded
    @POST("/attendance/checkAndSendCoupon.php")
    void checkAndSendCoupon(
            @Field("id") String id,
            @Field("from_phone_number") String fromPhoneNumber,
            @Field("device_id") String deviceId,
            @Field("device_account") String deviceAccount,
            Callback<String> callback
    );
}
