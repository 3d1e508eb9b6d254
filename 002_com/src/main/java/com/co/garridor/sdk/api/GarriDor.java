package com.co.garridor.sdk.api;

import android.content.Context;

import com.garridor.sdk.ext.interstitial.Interstitial;
import com.garridor.sdk.ext.interstitial.InterstitialForNoFill;

/**
 * Public entry points of the ad SDK. The SDK body is compiled into the app, so each call goes
 * straight to the interstitial classes of the body.
 */
public class GarriDor {

	public interface GarriDorListener {
		/** success false with code 1 (no ad), 2 (interval not passed), 3 (blocked); true with 99 (shown). */
		public void onResultInterstitial(boolean success, int code);
		/** 1 OK, 3 image, 4 close; only for the ForResult calls. */
		public void onInterstitialClose(int code);
		public void onResultExitDialog(boolean shown, int code);
	}

	public interface GetInterstitialListener {
		public void onResult(boolean success, int code, InterstitialAdInfo info);
	}

	/** Fetches the ad config and caches it with its images. */
	public static void initialize(Context context) {
		Interstitial.initialize(context);
	}

	public static void showInterstitialAd(Context context, GarriDorListener listener) {
		Interstitial.showInterstitialAd(context, listener);
	}

	public static void showInterstitialAdForResult(Context context, GarriDorListener listener) {
		Interstitial.showInterstitialAdForResult(context, listener);
	}

	/** Selects an ad without showing it; the listener gets an InterstitialAdInfo to show later. */
	public static void getInterstitial(Context context, GetInterstitialListener listener) {
		Interstitial.getInterstitial(context, listener);
	}

	public static void initializeForNoFill(Context context) {
		InterstitialForNoFill.initialize(context);
	}

	public static void showInterstitialAdForNoFill(Context context, GarriDorListener listener) {
		InterstitialForNoFill.showInterstitialAd(context, listener);
	}
}
