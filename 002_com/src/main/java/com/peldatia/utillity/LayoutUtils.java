package com.peldatia.utillity;

import android.util.DisplayMetrics;

public class LayoutUtils {
	private static DisplayMetrics displayMetrics = new DisplayMetrics();
	private static boolean isInited = false;
	private static double density = 0;
	
	/**
	 * Density is read once and cached; it stays 0 if the metrics were never filled, so every
	 * result is then 0.
	 */
	public static int dpToPixel(double dp) {
		if(density == 0){
			density = displayMetrics.density;
		}

		return (int)(dp * density);
	}
}
