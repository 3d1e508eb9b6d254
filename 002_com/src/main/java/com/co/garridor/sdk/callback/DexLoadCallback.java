package com.co.garridor.sdk.callback;

import dalvik.system.DexClassLoader;

public interface DexLoadCallback {
	void onDexLoaded(DexClassLoader loader);
}
