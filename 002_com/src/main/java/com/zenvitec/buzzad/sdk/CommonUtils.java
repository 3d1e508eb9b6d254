/*
 * Static helpers for building the offer wall request and answering the JavaScript bridge: an
 * installed-package check, UTF-8 URL encoding, an MD5 hex digest, and device model, carrier name
 * and API level lookups. The encoding and hashing helpers catch their checked exceptions and
 * return "" or null instead of throwing.
 */
package com.zenvitec.buzzad.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class CommonUtils {

	/**
	 * Will return if a package is installed [on the system]
	 * @param context
	 * @param packageName
	 * @return true if the package is installed
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {

		// Scans every installed application in turn and returns at the first exact package name
		// match.
		for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
			if (packageName.equals(applicationInfo.packageName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * UrlEncoding
	 */
	public static String urlEncode(String data) {
		try {
			// Form encoding turns spaces into "+", so "a b&c" becomes "a+b%26c".
			return URLEncoder.encode(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * MD5 Hash
	 */
	public static String md5(String data) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash of non-ASCII input depends
			// on that charset.
			digest.update(data.getBytes());
			byte[] messageDigest = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; ++i) {
				// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so
				// each byte gives exactly two digits: 0x0A becomes "10a" and then "0a". The result
				// is 32 lowercase characters.
				hexString.append(Integer.toString((messageDigest[i] & 0xFF) + 0x100, 16).substring(1));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * DeviceModel
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * CarrierName
	 */
	public static String getCarrierName(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = manager.getNetworkOperatorName();
		// An empty operator name is replaced with "Unknown", so the carrier parameter is never
		// empty.
		if (carrierName.compareTo("") == 0) {
			carrierName = "Unknown";
		}
		return carrierName;
	}

	/**
	 * SDK version
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
