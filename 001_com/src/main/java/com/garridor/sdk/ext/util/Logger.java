package com.garridor.sdk.ext.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "GarriDorSdk";

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
