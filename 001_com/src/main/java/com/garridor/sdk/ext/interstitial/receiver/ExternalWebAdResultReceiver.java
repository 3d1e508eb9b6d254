package com.garridor.sdk.ext.interstitial.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.util.L;
import com.garridor.sdk.ext.interstitial.Interstitial;

/**
 * Passes the result of an external web ad (extras result, reason) to the listener once, then
 * unregisters itself.
 */
public class ExternalWebAdResultReceiver extends BroadcastReceiver {
	private final Context context;
	private final GarriDor.GarriDorListener listener;

	public ExternalWebAdResultReceiver(Context context, GarriDor.GarriDorListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (!Interstitial.ACTION_EXTERNAL_WEB_AD_RESULT.equals(intent.getAction())) {
			return;
		}
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {
			L.printStackTrace(e);
		}
		if (listener != null) {
			listener.onResultInterstitial(intent.getBooleanExtra("result", false), intent.getIntExtra("reason", 1));
		}
	}
}
