package com.co.garridor.sdk.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class ADIDUtil {
	private static String adId;

	/** The Google advertising id, kept after the first read; "" when it can't be read. */
	public static synchronized String getGoogleAdId(Context context) {
		if (adId == null || adId.length() == 0) {
			try {
				adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
			} catch (Exception e) {
				L.printStackTrace(e);
				return "";
			}
		}
		return adId;
	}

	public static boolean checkGooglePlayServiceEnabled() {
		try {
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
