package com.garridor.sdk.ext.config;

import android.content.Context;

/**
 * Endpoints of the ad server.
 */
public class AdRuntimeConfig {
	public static final String SERVER = "https://ad.examplecorp.example/sdk";

	public static String getConfigUrl(Context context) {
		return SERVER + "/config";
	}

	public static String getScrollBannerUrl(Context context) {
		return SERVER + "/scrollbanner";
	}

	public static String getShowUrl(Context context) {
		return SERVER + "/report/show";
	}

	public static String getClickUrl(Context context) {
		return SERVER + "/report/click";
	}

	public static String getNotAbleUrl(Context context) {
		return SERVER + "/report/notable";
	}

	public static String getUserInfoUrl(Context context) {
		return SERVER + "/report/userinfo";
	}

	public static String getInstallUrl(Context context) {
		return SERVER + "/report/install";
	}

	public static String getScrollUrl(Context context) {
		return SERVER + "/report/scroll";
	}
}
