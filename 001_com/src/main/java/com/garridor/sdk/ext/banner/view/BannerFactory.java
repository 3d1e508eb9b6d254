/*
 * Builds the banner view for an ad, choosing a web or an image implementation from the ad's view
 * type, with matching overloads for direct and mediation banners. Each public create calls a
 * private createView and casts the returned View to AdBannerView, so every class built here must
 * both extend View and implement that interface.
 */
package com.garridor.sdk.ext.banner.view;

import android.view.View;

import com.garridor.sdk.ext.banner.GarriDorBanner;
import com.garridor.sdk.ext.banner.GarriDorBannerForMediation;
import com.garridor.sdk.ext.banner.view.image.BannerTypeImage;
import com.garridor.sdk.ext.banner.view.image.BannerTypeImageForMediation;
import com.garridor.sdk.ext.banner.view.web.BannerTypeWeb;
import com.garridor.sdk.ext.banner.view.web.BannerTypeWebForMediation;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.util.Logger;

public class BannerFactory {

	public static AdBannerView create(GarriDorBanner banner,
			final AdBasicDTO adInfo) {

		return (AdBannerView) createView(banner, adInfo, null);
	}

	public static AdBannerView create(GarriDorBanner banner,
			final AdBasicDTO adInfo, BannerSize size) {

		return (AdBannerView) createView(banner, adInfo, size);
	}

	public static AdBannerView create(
			GarriDorBannerForMediation mediationBanner, final AdBasicDTO adInfo) {

		return (AdBannerView) createView(mediationBanner, adInfo, null);
	}

	public static AdBannerView create(
			GarriDorBannerForMediation mediationBanner,
			final AdBasicDTO adInfo, BannerSize size) {

		return (AdBannerView) createView(mediationBanner, adInfo, size);
	}

	/**
	 * A view type of 3 selects a web banner. Any other value falls back to an image banner, which
	 * never receives the size.
	 */
	private static View createView(GarriDorBanner banner,
			final AdBasicDTO adInfo, BannerSize size) {

		View view = null;
		int viewType = adInfo.getViewType();
		Logger.d("view type : " + viewType);

		if (viewType == 3) {
			// A null size picks the constructor without dimensions. Otherwise the BannerSize width
			// and height are passed, each 0 if it was never set.
			if (size == null) {
				view = new BannerTypeWeb(banner, adInfo);
			} else {
				view = new BannerTypeWeb(banner, adInfo, size.getWidth(),
						size.getHeight());
			}
		} else {
			view = new BannerTypeImage(banner, adInfo);
		}

		return view;
	}

	/**
	 * Makes the same choice as the method above, but builds the mediation variants.
	 */
	private static View createView(GarriDorBannerForMediation mediationBanner,
			final AdBasicDTO adInfo, BannerSize size) {

		View view = null;
		int viewType = adInfo.getViewType();
		Logger.d("view type : " + viewType);

		if (viewType == 3) {
			if (size == null) {
				view = new BannerTypeWebForMediation(mediationBanner, adInfo);
			} else {
				view = new BannerTypeWebForMediation(mediationBanner, adInfo,
						size.getWidth(), size.getHeight());
			}
		} else {
			view = new BannerTypeImageForMediation(mediationBanner, adInfo);
		}

		return view;
	}

}
