package com.dorretec.android.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Google advertising id for the ad requests, looked up once and kept in preferences; "" while no
 * lookup has succeeded. The lookup blocks, so call it off the UI thread.
 */
public class ShareUtil {

	private static final String PREFS = "dorretec_share";
	private static final String KEY_ADID = "google_adid";

	public static String getgoogleAdvertiseID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String kept = prefs.getString(KEY_ADID, "");
		if (kept.length() > 0) {
			return kept;
		}
		try {
			String adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
			prefs.edit().putString(KEY_ADID, adid).commit();
			return adid;
		} catch (Exception e) {
			return kept;
		}
	}
}
