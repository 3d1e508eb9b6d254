package com.garridor.sdk.ext.scrollbanner;

import android.content.Context;

import com.garridor.sdk.ext.util.ReportUtils;

/** The scroll banner shown when no other ad network filled the place; reported as the final one. */
public class GarriDorScrollBannerForNoFill extends GarriDorScrollBanner {

	public GarriDorScrollBannerForNoFill(Context context) {
		super(context);
	}

	@Override
	protected int getReportType() {
		return ReportUtils.TYPE_FINAL_SCROLL_BANNER;
	}
}
