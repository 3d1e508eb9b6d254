package com.peldatia.utillity;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class LayoutUtils {
	private static DisplayMetrics displayMetrics = new DisplayMetrics();
	private static boolean isInited = false;
	private static double density = 0;
	
	/**
	 * Density is read once from the system display metrics and cached.
	 */
	public static int dpToPixel(double dp) {
		if(density == 0){
			displayMetrics.setTo(Resources.getSystem().getDisplayMetrics());
			density = displayMetrics.density;
		}

		return (int)(dp * density);
	}
}
