package com.garridor.sdk.ext.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.garridor.sdk.ext.banner.view.AdBannerView;

/** Host view of a banner ad made by BannerFactory. */
public class GarriDorBanner extends FrameLayout {

	public GarriDorBanner(Context context) {
		super(context);
	}

	/** Puts the banner in this view and shows it once it is ready. */
	public void setBanner(final AdBannerView banner) {
		removeAllViews();
		addView(banner.getView());
		banner.addLoadCallback(new Runnable() {
			@Override
			public void run() {
				banner.show();
			}
		});
	}
}
