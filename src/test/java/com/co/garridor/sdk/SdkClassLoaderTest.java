package com.co.garridor.sdk;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static org.junit.Assert.*;

import android.content.Context;

import com.co.garridor.sdk.callback.DexLoadCallback;
import com.garridor.sdk.ext.interstitial.view.InterstitialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import dalvik.system.DexClassLoader;

@RunWith(RobolectricTestRunner.class)
public class SdkClassLoaderTest {

    @Test
    public void withoutABundledDexTheInstallerFallsBackToTheAppsClasses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final DexClassLoader[] loaded = new DexClassLoader[1];
        SdkClassLoader.loadAsync(context, new DexLoadCallback() {
            public void onDexLoaded(DexClassLoader loader) { loaded[0] = loader; }
        });
        await("installer finished", new Callable<Boolean>() {
            public Boolean call() { return loaded[0] != null; }
        });
        assertSame(InterstitialView.class, loaded[0].loadClass("com.garridor.sdk.ext.interstitial.view.InterstitialView"));
        assertSame(loaded[0], SdkClassLoader.getLoader(context));
        // the copy failed its checksum, so no version was recorded
        assertFalse(context.getSharedPreferences("dexVersion", 0).contains("version_code"));
    }
}
