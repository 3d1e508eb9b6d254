package com.dorretec.android.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class traceGPSTest {

    private static Location at(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void followsTheDeviceUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        traceGPS.GetDeviceLocation(app, false);
        shadowOf(lm).simulateLocation(at(LocationManager.GPS_PROVIDER, 37.5, 127.25));
        ShadowLooper.idleMainLooper();
        assertEquals("37.5", traceGPS.m_strlatitude);
        assertEquals("127.25", traceGPS.m_strlongitude);

        shadowOf(lm).simulateLocation(at(LocationManager.NETWORK_PROVIDER, 35.0, 129.0));
        ShadowLooper.idleMainLooper();
        assertEquals("35.0", traceGPS.m_strlatitude);

        traceGPS.GpsTraceStop();
        shadowOf(lm).simulateLocation(at(LocationManager.GPS_PROVIDER, 1.0, 2.0));
        ShadowLooper.idleMainLooper();
        assertEquals("35.0", traceGPS.m_strlatitude);
    }
}
