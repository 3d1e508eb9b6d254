/*
 * Shows a scroll banner whose code lives in dynamically loaded dex. The layout waits for the dex
 * loader asynchronously and loads the implementation class. On the main thread it then builds that
 * class with the stored context and adds the returned layout as a child. Each failure path reports
 * onScrollBanner(false, -1) to a non-null listener.
 */
package com.co.garridor.sdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.co.garridor.sdk.SdkClassLoader;
import com.co.garridor.sdk.callback.DexLoadCallback;
import com.co.garridor.sdk.util.L;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;

public class GarriDorScrollBanner extends LinearLayout{

	
	public interface GarriDorListener {
			public void onScrollBanner(boolean success, int status);
			public void onClick();	
	}
	
	Class<?> clazz;
	wrapperScrollBannerWork banner;
	Context context;
	
	/**
	 * The loaded class is cast to this contract and must return the layout to embed.
	 */
	public interface wrapperScrollBannerWork{
		public LinearLayout showScrollBanner(GarriDorListener listener);
	}
	
	public GarriDorScrollBanner(Context context) {
		super(context);
		this.context = context;
	}
	
	@SuppressLint("NewApi")
	public LinearLayout showScrollBanner(final GarriDorListener listener){

		try {
			SdkClassLoader.loadAsync(context, new DexLoadCallback() {
				
				@Override
				public void onDexLoaded(DexClassLoader loader) {
					try {
						clazz = loader.loadClass("com.garridor.sdk.ext.scrollbanner.GarriDorScrollBanner");
						// Construction and addView are posted to the main looper because adding a
						// child view must happen on the UI thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								try{
									 Constructor<?> ctor = clazz.getConstructor(Context.class);
								   	 banner = (wrapperScrollBannerWork)ctor.newInstance(context);

								   	LinearLayout ad = banner.showScrollBanner(listener);
									addView(ad);
								}catch(Exception e){
									if(listener != null){
										listener.onScrollBanner(false, -1);
									}
									e.printStackTrace();
								}
								
							}
						});
					} catch (Exception e) {
						L.printStackTrace(e);
						if(listener != null){
							listener.onScrollBanner(false, -1);
						}
					}
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if(listener != null){
				listener.onScrollBanner(false, -1);
			}
		}
        // Returns before the banner exists, so callers first get an empty layout that fills in
        // later.
        return this;
	}
	
}
