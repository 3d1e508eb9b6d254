package com.garridor.sdk.ext.banner;

import android.content.Context;

/** Banner host placed by another ad network's mediation. */
public class GarriDorBannerForMediation extends GarriDorBanner {

	public GarriDorBannerForMediation(Context context) {
		super(context);
	}
}
