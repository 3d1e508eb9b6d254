package com.co.garridor.sdk;

import android.content.Context;

import com.co.garridor.sdk.callback.DexLoadCallback;
import com.co.garridor.sdk.callback.JsonCallback;
import com.co.garridor.sdk.dex.DexUpdater;
import com.co.garridor.sdk.util.L;

import org.json.JSONObject;

import dalvik.system.DexClassLoader;

/**
 * Hands out the class loader for the SDK body. The body is compiled into the app, so without an
 * installed dex the loader has no dex of its own and finds the body through the app's loader.
 */
public class SdkClassLoader {
	private static DexClassLoader loader;

	public static synchronized ClassLoader getLoader(Context context) {
		if (loader == null) {
			loader = appLoader(context);
		}
		return loader;
	}

	/** Runs the dex installer; the callback gets the installed dex's loader, or the app's. */
	public static void loadAsync(final Context context, final DexLoadCallback callback) {
		final Context appContext = context.getApplicationContext();
		new DexUpdater(appContext).start(new JsonCallback() {
			@Override
			public void onResult(JSONObject json) {
				DexClassLoader result;
				if (json != null && json.optBoolean("result") && json.optString("path").length() > 0) {
					L.e("dex installed : " + json.optString("path"));
					result = new DexClassLoader(json.optString("path"), appContext.getCodeCacheDir().getAbsolutePath(),
							null, appContext.getClassLoader());
				} else {
					L.e("no dex, using the app's classes");
					result = appLoader(appContext);
				}
				synchronized (SdkClassLoader.class) {
					loader = result;
				}
				callback.onDexLoaded(result);
			}
		});
	}

	private static DexClassLoader appLoader(Context context) {
		return new DexClassLoader("", null, null, context.getApplicationContext().getClassLoader());
	}
}
