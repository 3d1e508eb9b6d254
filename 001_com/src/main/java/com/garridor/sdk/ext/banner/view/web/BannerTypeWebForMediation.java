package com.garridor.sdk.ext.banner.view.web;

import com.garridor.sdk.ext.banner.GarriDorBannerForMediation;
import com.garridor.sdk.ext.model.AdBasicDTO;

public class BannerTypeWebForMediation extends BannerTypeWeb {

	public BannerTypeWebForMediation(GarriDorBannerForMediation banner, AdBasicDTO ad) {
		super(banner, ad);
	}

	public BannerTypeWebForMediation(GarriDorBannerForMediation banner, AdBasicDTO ad, int width, int height) {
		super(banner, ad, width, height);
	}
}
