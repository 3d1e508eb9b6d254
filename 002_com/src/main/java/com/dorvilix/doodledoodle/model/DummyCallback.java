package com.dorvilix.doodledoodle.model;

import com.dorvilix.doodledoodle.common.utils.BLog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback for fire-and-forget calls (view counts, clicks, push requests): the reply is not used,
 * only logged.
 */
public class DummyCallback implements Callback<String> {

    private static final String TAG = DummyCallback.class.getSimpleName();

    @Override
    public void success(String s, Response response) {
        BLog.d(TAG, "success : " + s);
    }

    @Override
    public void failure(RetrofitError error) {
        BLog.w(TAG, error);
    }
}
