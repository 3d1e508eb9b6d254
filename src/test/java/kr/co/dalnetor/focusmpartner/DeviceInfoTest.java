package kr.co.dalnetor.focusmpartner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.garridor.sdk.ext.interstitial.SdkTestSupport;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDeviceIdFallsFromImeiToMacToPlaceholderAndIsHashed() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("356938035643809", DeviceInfo.getDeviceID(app));
        assertEquals("a1b575e0d3dabdc93f3c6190a239b5420f65d13601dcf1eee2bbd4f6a6168111", DeviceInfo.getEncryptedDeviceID(app));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        assertEquals("8488e7d8d84d337b355b730aac181baf15ef67dddf08767613aa8e26c51d3398", DeviceInfo.getEncryptedDeviceID(app));

        shadowOf(wifi).setMacAddress(null);
        assertEquals("empdevice", DeviceInfo.getDeviceID(app));
    }

    @Test
    public void withoutThePhoneStatePermissionTheDeviceIdIsTheMacAddress() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("02:11:22:33:44:55", DeviceInfo.getDeviceID(app));
    }

    @Test
    public void anAdidReadAfterAnEarlierFailureMovesTheMarkerToPrevious() throws Exception {
        // What a run on a device without Play services left behind.
        app.getSharedPreferences("focusm_partner", Context.MODE_PRIVATE).edit()
                .putString("curr_adid", "__not_support_adid").putString("prev_adid", "__not_support_adid").commit();
        DeviceInfo.InitAdid(app);
        SdkTestSupport.await("adid", () -> DeviceInfo.isInitialized);
        String adid = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        assertArrayEquals(new String[] {adid, "__not_support_adid"}, DeviceInfo.getAdid(app));

        assertTrue(DeviceInfo.InitSyncAdid(app));
        assertArrayEquals(new String[] {adid, "__not_support_adid"}, DeviceInfo.getAdid(app));
    }
}
