package com.garridor.sdk.ext.request;

import android.content.Context;
import android.os.AsyncTask;

import com.co.garridor.sdk.util.ADIDUtil;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.model.ResultListener;
import com.garridor.sdk.ext.util.Logger;
import com.garridor.sdk.ext.util.Utils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Sends reports to the ad server in the background: a JSON body with the app's key, package and
 * advertising id; the reply is only logged.
 */
public class AdRequester implements ResultListener {
	private final Context context;

	public AdRequester(Context context) {
		this.context = context.getApplicationContext();
	}

	public void sendAdRequest(String url, AdBasicDTO ad, String schemePackageName, boolean isAuto) {
		JSONObject json = toJson(ad);
		put(json, "schemePackageName", schemePackageName);
		put(json, "isAuto", isAuto);
		send(url, json);
	}

	public void sendJsonRequest(String url, JSONObject params, String schemePackageName) {
		put(params, "schemePackageName", schemePackageName);
		send(url, params);
	}

	public void sendDtoRequest(String url, AdBasicDTO ad) {
		send(url, toJson(ad));
	}

	public void sendItemRequest(String url, JSONObject params) {
		send(url, params);
	}

	public void sendResultRequest(String url, JSONObject params) {
		send(url, params);
	}

	public void sendSizedAdRequest(String url, AdBasicDTO ad, int installClick, int buttonType) {
		JSONObject json = toJson(ad);
		put(json, "installClick", installClick);
		put(json, "buttonType", buttonType);
		send(url, json);
	}

	private JSONObject toJson(AdBasicDTO ad) {
		try {
			return new JSONObject(new Gson().toJson(ad));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (Exception e) {
			Logger.e("report param " + key + " : " + e);
		}
	}

	private void send(String url, JSONObject json) {
		put(json, "appKey", Utils.getAppKeyFormManifest(context));
		put(json, "package", context.getPackageName());
		put(json, "adid", ADIDUtil.getGoogleAdId(context));
		new JsonRequestTask(0, JsonApiClient.TYPE_POST, url, json, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onResult(JSONObject result) {
		Logger.d("report result : " + result);
	}
}
