package com.co.garridor.sdk.util;

import android.util.Log;

import java.util.ArrayList;

/**
 * Wrapper log. Keeps the lines of the current ad request in memory; resetList starts a new one.
 */
public class L {
	private static final String TAG = "GarriDor";
	private static final int MAX_LINES = 200;
	private static final ArrayList<String> lines = new ArrayList<String>();

	private static synchronized void keep(String line) {
		if (lines.size() >= MAX_LINES) {
			lines.remove(0);
		}
		lines.add(line);
	}

	public static synchronized void resetList() {
		lines.clear();
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
		keep(msg);
	}

	/** Lifecycle lines of the host screen. */
	public static void ee(String msg) {
		Log.i(TAG, String.valueOf(msg));
		keep(msg);
	}

	public static void printStackTrace(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
		keep(String.valueOf(t));
	}
}
