package com.garridor.sdk.ext.model;

import android.content.Context;

import com.co.garridor.sdk.util.ADIDUtil;
import com.garridor.sdk.ext.config.AdRuntimeConfig;
import com.garridor.sdk.ext.interstitial.model.InterstitialAdConfig;
import com.garridor.sdk.ext.request.JsonApiClient;
import com.garridor.sdk.ext.util.CheckUtill;
import com.garridor.sdk.ext.util.Logger;
import com.garridor.sdk.ext.util.StorageUtils;
import com.garridor.sdk.ext.util.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Fetches the interstitial config from the ad server (only for an app key set in the manifest and
 * approved by the server) and keeps the last one in an app-private file; the no-fill set is a
 * separate config.
 */
public class AdRequestManager {
	private final Context context;
	private final boolean noFill;

	public AdRequestManager(Context context) {
		this(context, false);
	}

	public AdRequestManager(Context context, boolean noFill) {
		this.context = context.getApplicationContext();
		this.noFill = noFill;
	}

	private File cacheFile() {
		return new File(context.getFilesDir(), noFill ? "garridor_config_nofill.json" : "garridor_config.json");
	}

	/** Runs the request on the calling thread; null (and no cached config) when there is no ad service. */
	public InterstitialAdConfig requestInterstitialConfig() {
		File cache = cacheFile();
		if (!CheckUtill.checkManifest(context)) {
			cache.delete();
			return null;
		}
		try {
			JSONObject params = new JSONObject();
			params.put("appKey", Utils.getAppKeyFormManifest(context));
			params.put("package", context.getPackageName());
			params.put("adid", ADIDUtil.getGoogleAdId(context));
			params.put("noFill", noFill ? 1 : 0);
			JSONObject reply = new JsonApiClient().requestJson(1, JsonApiClient.TYPE_GET, AdRuntimeConfig.getConfigUrl(context), params);
			if (reply == null) {
				return null;
			}
			InterstitialAdConfig config = new Gson().fromJson(reply.toString(), InterstitialAdConfig.class);
			if (!CheckUtill.isAvrableAdService(context, config.getSettings(), false)) {
				cache.delete();
				return null;
			}
			FileOutputStream out = new FileOutputStream(cache);
			out.write(reply.toString().getBytes("UTF-8"));
			out.close();
			return config;
		} catch (Exception e) {
			Logger.e("config request failed : " + e);
			return null;
		}
	}

	/** The cached config; one with no ads when none has been fetched. */
	public InterstitialAdConfig getInterstitialConfig() {
		File cache = cacheFile();
		if (cache.exists()) {
			try {
				byte[] data = StorageUtils.readAll(new FileInputStream(cache));
				InterstitialAdConfig config = new Gson().fromJson(new String(data, "UTF-8"), InterstitialAdConfig.class);
				if (config != null) {
					return config;
				}
			} catch (Exception e) {
				Logger.e("config cache unreadable : " + e);
			}
		}
		return new InterstitialAdConfig();
	}
}
