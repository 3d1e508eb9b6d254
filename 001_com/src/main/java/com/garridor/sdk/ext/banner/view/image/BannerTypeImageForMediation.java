package com.garridor.sdk.ext.banner.view.image;

import com.garridor.sdk.ext.banner.GarriDorBannerForMediation;
import com.garridor.sdk.ext.model.AdBasicDTO;

public class BannerTypeImageForMediation extends BannerTypeImage {

	public BannerTypeImageForMediation(GarriDorBannerForMediation banner, AdBasicDTO ad) {
		super(banner, ad);
	}
}
