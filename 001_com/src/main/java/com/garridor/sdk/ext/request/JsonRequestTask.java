/*
 * Runs one JSON API request on a background thread and hands the returned JSONObject to a
 * ResultListener once the task finishes. The constructor stores the request id, type, endpoint and
 * parameters; doInBackground passes through to fetchJson, and onPostExecute passes through to
 * deliverResult, so a subclass can override either step. The URL arguments given to execute reach
 * fetchJson but are not used there.
 */
package com.garridor.sdk.ext.request;

import android.os.AsyncTask;

import com.garridor.sdk.ext.model.ResultListener;

import org.json.JSONObject;

/**
 * Description : Json Request 공용 AsyncTask
 */
public class JsonRequestTask extends AsyncTask<String, Integer, JSONObject> {

    private int apiType;
    private int apiId;
    private String endpoint;
    private JSONObject params;
    private ResultListener callback;

    public JsonRequestTask(int apiId, int apiType, String endpoint, JSONObject params, ResultListener callback) {
        this.apiType = apiType;
        this.apiId = apiId;
        this.endpoint = endpoint;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(String... urls) {
        JSONObject result = fetchJson(urls);
        return result;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        deliverResult(result);
    }

    /**
     * A new JsonApiClient is built on every call, so no client state carries over from one request
     * to the next.
     */
    protected JSONObject fetchJson(String... urls) {
        JsonApiClient client = new JsonApiClient();
        JSONObject result = client.requestJson(apiId, apiType, endpoint, params);
        return result;
    }

    protected void deliverResult(JSONObject result) {
        super.onPostExecute(result);
        // The result is passed on unchanged, whatever requestJson returned.
        callback.onResult(result);
    }
}
