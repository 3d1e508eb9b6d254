package com.co.garridor.sdk.api;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Layout that hosts the no-fill scroll banner of the SDK body. Holds no anonymous class: the
 * loading runnable is the top-level GarriDorScrollBannerForFinalLoader.
 */
public class GarriDorScrollBannerForFinal extends LinearLayout {

	Class<?> clazz;
	GarriDorScrollBanner.wrapperScrollBannerWork banner;
	Context context;

	public GarriDorScrollBannerForFinal(Context context) {
		super(context);
		this.context = context;
	}

	/** Returns this layout at once; the banner view is added when loaded. */
	public LinearLayout showScrollBanner(GarriDorScrollBanner.GarriDorListener listener) {
		new Thread(new GarriDorScrollBannerForFinalLoader(this, listener)).start();
		return this;
	}
}
