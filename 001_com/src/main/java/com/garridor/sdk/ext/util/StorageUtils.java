package com.garridor.sdk.ext.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.co.garridor.sdk.util.L;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.model.ShowClickRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The image cache and the shared json files (frequency.json, faceInfo.json) live on external
 * storage under GarriDor/, so every app carrying the SDK sees them; the rest is app-private.
 */
public class StorageUtils {
	private static final String COMMON_PREF = "garridor_common";

	private static File sdkDir() {
		return new File(Environment.getExternalStorageDirectory(), "GarriDor");
	}

	public static File getMojiseImgCacheDir() {
		File dir = new File(sdkDir(), "image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static boolean writeFileToExternalStorage(Context context, String content, String fileName) {
		FileOutputStream out = null;
		try {
			File dir = sdkDir();
			dir.mkdirs();
			out = new FileOutputStream(new File(dir, fileName));
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (Exception e) {
			L.printStackTrace(e);
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				L.printStackTrace(e);
			}
		}
	}

	/** The file's text, "" when it is absent or unreadable. */
	public static String loadFileFromExternalStorage(Context context, String fileName) {
		File file = new File(sdkDir(), fileName);
		if (!file.exists()) {
			return "";
		}
		try {
			return new String(readAll(new FileInputStream(file)), "UTF-8");
		} catch (Exception e) {
			L.printStackTrace(e);
			return "";
		}
	}

	public static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** kind 1 show, 2 click. */
	public static void saveShowAndClickAndInstallHistory(Context context, AdBasicDTO ad, int kind) {
		ArrayList<ShowClickRecord> history = StorageObjectUtil.getShowAndClickHistory(context);
		history.add(new ShowClickRecord(ad.getId(), ad.getCampId(), kind,
				kind == 2 ? ad.getClickDate() : ad.getShownDate()));
		StorageObjectUtil.saveDataApps(context, history);
	}

	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(COMMON_PREF, Context.MODE_PRIVATE);
	}

	public static void setCommonPrefInnerString(Context context, String key, String value) {
		pref(context).edit().putString(key, value).apply();
	}

	public static String getCommonPrefInnerString(Context context, String key) {
		return pref(context).getString(key, "");
	}

	public static void setCommonPrefInnerLong(Context context, String key, long value) {
		pref(context).edit().putLong(key, value).apply();
	}

	public static long getCommonPrefInnerLong(Context context, String key) {
		return pref(context).getLong(key, 0L);
	}

	public static void setCommonPrefInnerBoolean(Context context, String key, boolean value) {
		pref(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getCommonPrefInnerBoolean(Context context, String key) {
		return pref(context).getBoolean(key, false);
	}

	public static int getCommonPrefInnerInt(Context context, String key) {
		return pref(context).getInt(key, 0);
	}

	public static void setCommonPrefInnerInt(Context context, String key, int value) {
		pref(context).edit().putInt(key, value).apply();
	}
}
