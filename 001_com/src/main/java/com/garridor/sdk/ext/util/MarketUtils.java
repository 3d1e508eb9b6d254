package com.garridor.sdk.ext.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garridor.sdk.ext.model.AdBasicDTO;

/** Opens an ad's landing: its app, market page, T-store page or web page. */
public class MarketUtils {

	public static void startGoMarketProcess(Context context, AdBasicDTO ad) {
		String packageName = ad.getPackageName();
		if (ad.isExecuteType() && Utils.existApplication(context, packageName)) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (launch != null) {
				start(context, launch);
				return;
			}
		}
		if (!TextUtils.isEmpty(ad.getMarketDirectURL())) {
			try {
				start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getMarketDirectURL())));
			} catch (ActivityNotFoundException e) {
			}
		} else if (!TextUtils.isEmpty(ad.getTstorePid())) {
			goTstore(context, ad.getTstorePid());
		} else if (!TextUtils.isEmpty(ad.getUrl())) {
			startWithDefaultWebBrowser(context, ad.getUrl());
		} else if (!TextUtils.isEmpty(packageName)) {
			try {
				start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
			} catch (ActivityNotFoundException e) {
				startWithDefaultWebBrowser(context, "https://play.google.com/store/apps/details?id=" + packageName);
			}
		}
	}

	/** The T-store app's product page when the store is installed, else its web address. */
	public static void goTstore(Context context, String pid) {
		if (Utils.existApplication(context, "com.skt.skaf.A000Z00040")) {
			start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("tstore://PRODUCT_VIEW/" + pid + "/0")));
		} else {
			startWithDefaultWebBrowser(context, "http://tsto.re/" + pid);
		}
	}

	public static void startWithDefaultWebBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		try {
			start(context, intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	private static void start(Context context, Intent intent) {
		Utils.setIntentFlags(intent);
		context.startActivity(intent);
	}
}
