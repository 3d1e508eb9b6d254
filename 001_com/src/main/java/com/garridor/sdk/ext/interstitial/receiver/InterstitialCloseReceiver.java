package com.garridor.sdk.ext.interstitial.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.util.L;
import com.garridor.sdk.ext.interstitial.Interstitial;

/**
 * Passes how the interstitial was closed (key_selected_item: 1 OK, 3 image, 4 close) to the
 * listener once, then unregisters itself.
 */
public class InterstitialCloseReceiver extends BroadcastReceiver {
	private final Context context;
	private final GarriDor.GarriDorListener listener;

	public InterstitialCloseReceiver(Context context, GarriDor.GarriDorListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (!Interstitial.ACTION_INTERSTITIAL_CLOSE.equals(intent.getAction())) {
			return;
		}
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {
			L.printStackTrace(e);
		}
		if (listener != null) {
			listener.onInterstitialClose(intent.getIntExtra("key_selected_item", 4));
		}
	}
}
