package com.garridor.sdk.ext.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Time of the last interstitial show, against which the config's interval is measured. The
 * installer resets the same key to -1 when it installs a new SDK body.
 */
public class ManageAccessTimeUtil {
	private static final String PREF = "adry";
	private static final String KEY = "key_request_time_interst_exit_for_interval";

	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
	}

	/** -1 when no ad has been shown. */
	public static long getLastInterstitialAdDate(Context context) {
		return pref(context).getLong(KEY, -1);
	}

	public static void setLastInterstitialAdDate(Context context) {
		setLastInterstitialAdDate(context, false);
	}

	/** The no-fill variant reads the same last-show time, so its shows count toward one interval. */
	public static void setLastInterstitialAdDate(Context context, boolean noFill) {
		pref(context).edit().putLong(KEY, System.currentTimeMillis()).apply();
	}
}
