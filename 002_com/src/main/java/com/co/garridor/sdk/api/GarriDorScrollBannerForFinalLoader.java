/*
 * A Runnable that fills a GarriDorScrollBannerForFinal owner with a no-fill scroll banner. It
 * loads the implementation class through the SDK loader and stores both the class and the built
 * instance in the owner's fields. It then attaches the banner's layout to the owner on the main
 * thread.
 */
package com.co.garridor.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import com.co.garridor.sdk.SdkClassLoader;
import com.co.garridor.sdk.util.L;

import java.lang.reflect.Constructor;

final class GarriDorScrollBannerForFinalLoader implements Runnable {
	final GarriDorScrollBannerForFinal owner;
	private final GarriDorScrollBanner.GarriDorListener listener;

	GarriDorScrollBannerForFinalLoader(GarriDorScrollBannerForFinal owner, GarriDorScrollBanner.GarriDorListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {

			// A null loader is only logged, and the listener is not told.
			if (SdkClassLoader.getLoader(owner.context) == null) {
				Log.e("", "ClassLoader is null");
				L.e("ClassLoader is null");
			} else {
				owner.clazz = SdkClassLoader.getLoader(owner.context)
						.loadClass("com.garridor.sdk.ext.scrollbanner.GarriDorScrollBannerForNoFill");
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						try {
							Constructor<?> ctor = owner.clazz.getConstructor(new Class[] { Context.class });
							owner.banner = (GarriDorScrollBanner.wrapperScrollBannerWork) ctor.newInstance(new Object[] { owner.context });
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onScrollBanner(false, -1);
							}
							return;
						}
						try {
							// Reached only when construction above succeeded, so banner is the
							// instance just created.
							LinearLayout ad = owner.banner.showScrollBanner(listener);
							owner.addView(ad);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
