package com.co.garridor.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.co.garridor.sdk.activity.GarriDorActivity;
import com.co.garridor.sdk.util.L;

/**
 * Wraps an intent whose extras are handed to GarriDorActivity when the ad is shown.
 */
public class InterstitialAdInfo {

	private Intent intent;

	public InterstitialAdInfo(Intent intent) {
		this.intent = intent;
	}


	/**
	 * 전면형 광고 SHOW
	 */
	public void showInterstitialAd(final Context context){
		try{

				// Posting to the context's main looper lets this be called from any thread.
				new Handler(context.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						try{
								if(intent != null){

									Intent intent2 = new Intent(context, GarriDorActivity.class);
																		
									// Only the extras are carried over; the target component is
									// always GarriDorActivity.
									intent2.putExtras(intent.getExtras());
									context.startActivity(intent2);
								}
						}catch(Exception e){
							L.printStackTrace(e);
						}
					}
				});	

		}catch(Exception e){
			L.printStackTrace(e);
		}
	}

}
