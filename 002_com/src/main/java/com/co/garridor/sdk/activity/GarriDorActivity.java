/*
 * Hosts an interstitial whose view class is loaded at runtime through the SDK class loader, built
 * with this activity as its constructor argument, and sent each back press, including one more
 * when the activity is destroyed.
 */
package com.co.garridor.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.co.garridor.sdk.SdkClassLoader;
import com.co.garridor.sdk.util.L;

public class GarriDorActivity extends Activity {
	
	public interface WrapperActivity {
		public void onBackPressed();
	}
	
	private Class<?> interstitialViewClass;
	private WrapperActivity interstitialView;

	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		try {
			// If loading or constructing the class fails, or the class does not implement
			// WrapperActivity, the activity closes at once.
			interstitialViewClass = SdkClassLoader.getLoader(getApplicationContext()).loadClass("com.garridor.sdk.ext.interstitial.view.InterstitialView");
			interstitialView = (WrapperActivity) interstitialViewClass.getConstructor(GarriDorActivity.class).newInstance(this);

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
    }
	
	@Override
	public void onBackPressed() {
		try{
		// When no view was created, a back press does nothing here.
		if (interstitialView != null) {
			interstitialView.onBackPressed();
		}

		}catch(Exception e){
			// The default back behavior runs only when the loaded view throws; otherwise closing
			// is left to that view.
			super.onBackPressed();
		}

	}
	
	
	@Override
	protected void onDestroy() {
		L.ee("GarriDorActivity onDestroy");
		try{
			if (interstitialView != null) {
				interstitialView.onBackPressed();
			};
		}catch(Exception e){
			
		}

		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		L.ee("GarriDorActivity onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		L.ee("GarriDorActivity onStop");
	}
	
}
