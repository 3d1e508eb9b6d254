package com.garridor.sdk.ext.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.co.garridor.sdk.util.L;
import com.co.garridor.sdk.util.checksum.ChecksumUtil;
import com.garridor.sdk.ext.model.AdBasicDTO;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Utils {

	/** Screens are started from the application context, so they need a task of their own. */
	public static void setIntentFlags(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Counts a view or click of the ad's campaign in frequency.json when the campaign counts that
	 * kind (AdUtils compares freqCount_&lt;campId&gt; with the allowed shows).
	 */
	public static void increaseFreqCount(Context context, AdBasicDTO ad, String kind) {
		if (ad == null || !kind.equals(ad.getFrequencyType())) {
			return;
		}
		try {
			String key = "freqCount_" + ad.getCampId();
			String file = StorageUtils.loadFileFromExternalStorage(context, "frequency.json");
			JSONObject json = TextUtils.isEmpty(file) ? new JSONObject() : new JSONObject(file);
			json.put(key, json.optInt(key, 0) + 1);
			StorageUtils.writeFileToExternalStorage(context, json.toString(), "frequency.json");
		} catch (Exception e) {
			L.printStackTrace(e);
		}
	}

	public static String getDateStringFromTimeStamp(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	public static long getBetweenMinute(Date from, Date to) {
		return (to.getTime() - from.getTime()) / (60 * 1000);
	}

	/** The int meta-data GarriDor_Application_Key of the app's manifest, 0 when absent. */
	public static int getAppKeyFormManifest(Context context) {
		try {
			return context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getInt("GarriDor_Application_Key");
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean existApplication(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** MCC and MNC of the network as one number (45005 SKT, 45008 KT, 45006 LG U+), 0 if unknown. */
	public static int getNetowrkOperator(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return Integer.parseInt(tm.getNetworkOperator());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean checkCheckSum(String filePath, String checksum) {
		String fileChecksum = ChecksumUtil.computeChecksum(filePath);
		return fileChecksum != null && checksum != null && fileChecksum.equalsIgnoreCase(checksum);
	}
}
