package kr.co.dalnetor.focusmpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageRequest;
import com.garridor.sdk.ext.interstitial.SdkTestSupport;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kr.peopledream.android.VolleySingleton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FocusMPartnerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<Object>();

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureStarted();
    }

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.freshHost();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The SDK has no setter for its listener: the test sets the field to see the result. */
    private void listenForTheResult() throws Exception {
        Field listener = FocusMPartner.class.getDeclaredField("initListener");
        listener.setAccessible(true);
        listener.set(null, new IFMInitializeListener() {
            public void onSuccess() {
                results.add("success");
            }

            public void onError(IFMErrorCode errorCode) {
                results.add(errorCode);
            }
        });
    }

    @Test
    public void initialisingLoadsTheCampaignsAndTheStartImage() throws Exception {
        listenForTheResult();
        // Today's views: cp1 at its cap of 3, cp3 seen least, so cp3 starts.
        String today = DayViewCountUtil.getNowDate();
        app.getSharedPreferences("focusm_partner", Context.MODE_PRIVATE).edit().putString("ad_count_cp14", today + ";3")
                .putString("ad_count_cp24", today + ";2").putString("ad_count_cp34", today + ";1").commit();
        FocusMPartner.InitFocusm(app);
        SdkTestSupport.await("reply", () -> !results.isEmpty());
        assertEquals("success", results.get(0));
        Field list = FocusMPartner.class.getDeclaredField("listCampaign");
        list.setAccessible(true);
        StringBuilder parsed = new StringBuilder();
        for (FocusMPartner.CampaignInfo c : (List<FocusMPartner.CampaignInfo>) list.get(null)) {
            parsed.append(c.adid).append(' ').append(c.type).append(' ').append(c.package_name).append(' ')
                    .append(c.title).append(' ').append(c.viewCountLimit).append(' ').append(c.image_url).append(';');
        }
        assertEquals("cp1 4 com.example.partner1 Partner app 1 3 http://stub.backend.example/images/banner.png;"
                + "cp2 4 com.example.partner2 Partner app 2 3 http://stub.backend.example/images/banner.png;"
                + "cp3 4 com.example.partner3 Partner app 3 3 http://stub.backend.example/images/banner.png;", parsed.toString());
        // The start campaign's image is the first one asked for.
        assertTrue(ShadowLog.getLogsForTag("CampaignInfo").get(0).msg.contains("*A:cp3*"));
        String adid = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        assertEquals(adid, DeviceInfo.getAdid(app)[0]);
    }

    @Test
    public void aStartImageThatFailsStillLetsInitialisingReport() throws Exception {
        listenForTheResult();
        // The start image arrives as bytes that are no picture, so its request fails.
        String image = new ImageRequest("http://stub.backend.example/images/banner.png", null, 0, 0, null, null).getCacheKey();
        Cache cache = VolleySingleton.getInstance(app).getRequestQueue().getCache();
        Cache.Entry broken = new Cache.Entry();
        broken.data = "no picture".getBytes();
        broken.ttl = broken.softTtl = Long.MAX_VALUE;
        cache.initialize();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        cache.put(image, broken);
        try {
            FocusMPartner.InitFocusm(app);
            SdkTestSupport.await("reply", () -> !results.isEmpty());
            assertEquals("success", results.get(0));
        } finally {
            cache.remove(image);
        }
    }

    /** The system's install broadcast, handed to the FocusM receiver that the manifest names for it. */
    private void installed(String pkg) throws Exception {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            if (receiver.activityInfo.name.startsWith("kr.co.dalnetor.")) {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
            }
        }
    }

    @Test
    public void anInstallAfterAClickIsReportedOnce() throws Exception {
        FocusMPartner.SetClick(app, "A17", "AD0000000000", "com.example.game", "u5", 4);
        installed("com.example.game");
        JSONObject report = SdkTestSupport.reports("focusm_install", 1).getJSONObject(0);
        assertEquals("A17", report.getString("aid"));
        assertEquals("u5", report.getString("uid"));
        assertEquals("com.example.game", report.getString("pkg"));
        assertEquals(4, report.getInt("type"));
        assertEquals(FocusMPartner.GetPuid(app), report.getString("puid"));

        installed("com.example.game");
        Thread.sleep(300);
        assertEquals(1, SdkTestSupport.reports("focusm_install", 0).length());
    }

    @Test
    public void aClickOlderThanADayIsDroppedWithoutReport() throws Exception {
        app.getSharedPreferences("FocusM_Partner_prefs", Context.MODE_PRIVATE).edit()
                .putString("FocusM_Partner_click", "/A1;AD0000000000;com.example.old;u;2000-01-01 10:00:00;1;/").commit();
        installed("com.example.old");
        assertEquals("", app.getSharedPreferences("FocusM_Partner_prefs", Context.MODE_PRIVATE).getString("FocusM_Partner_click", null));
        Thread.sleep(300);
        assertEquals(0, SdkTestSupport.reports("focusm_install", 0).length());
    }
}
