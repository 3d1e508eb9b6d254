package com.dorretec.android.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void set(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        shadowOf(cm).setNetworkInfo(type, info);
    }

    @Test
    public void wifiCountsWhenTheMobileNetworkIsDown() {
        set(ConnectivityManager.TYPE_MOBILE, false);
        set(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(new NetWork(context).IsNetWorkConnected());
        set(ConnectivityManager.TYPE_WIFI, false);
        assertFalse(new NetWork(context).IsNetWorkConnected());
    }

    @Test
    public void aDeviceWithoutWifiIsOfflineWhenTheMobileNetworkIsDown() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        set(ConnectivityManager.TYPE_MOBILE, false);
        assertFalse(new NetWork(context).IsNetWorkConnected());
    }
}
