package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.garridor.sdk.ext.interstitial.SdkTestSupport;

import com.dorretec.android.listner.ManAdListner;
import com.dorretec.android.view_old.AdView_old;
import com.dorretec.android.view_old.MultimediaView_old;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    private final List<Integer> codes = new ArrayList<Integer>();
    private final List<Boolean> chargeable = new ArrayList<Boolean>();
    private Activity activity;

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureStarted();
    }

    @Before
    public void setUp() throws Exception {
        activity = SdkTestSupport.freshHost();
    }

    private <T extends AdView> T start(T view, String section) throws Exception {
        view.setAD_Infomation("1225", "30532", section);
        view.setManAdListner(new ManAdListner() {
            public void onFailedToReceive(View adView, int errorCode) {
                codes.add(errorCode);
            }

            public void onChargeableBannerType(View adView, boolean isChargeableAd) {
                chargeable.add(isChargeableAd);
            }
        });
        activity.setContentView(view);
        return view;
    }

    private void waitForCodes(int n) throws Exception {
        SdkTestSupport.await("reply", () -> codes.size() >= n);
    }

    /** Waits for the server to get a dorretec report on the path (a late ping of the test before may come first). */
    private static void reported(String path) {
        SdkTestSupport.await(path, () -> {
            JSONArray reports = SdkTestSupport.reports("dorretec", 0);
            for (int i = 0; i < reports.length(); i++) {
                if (reports.getJSONObject(i).getString("path").equals(path)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theBannerShowsTheServedAdAndReportsItsImpressionAndClick() throws Exception {
        AdView view = start(new AdView(activity, "", 0, 0, 0), "801299");
        view.StartService();
        waitForCodes(1);
        assertEquals(0, (int) codes.get(0));
        assertEquals(Boolean.TRUE, chargeable.get(0));
        ImageView image = (ImageView) view.getChildAt(0);
        assertNotNull(image.getDrawable());
        reported("/dorretec/impression.php");

        image.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://stub.backend.example/page/dorretec", opened.getDataString());
        reported("/dorretec/click.php");
        view.StopService();
    }

    @Test
    public void theBannerAsksAgainEveryRotateTimeUntilStopped() throws Exception {
        AdView view = start(new AdView(activity, "", 0, 0, 0), "801299");
        view.StartService();
        waitForCodes(1);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitForCodes(2);
        view.StopService();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(2, codes.size());
    }

    @Test
    public void aServerWithoutReplyIsReportedAsABadResponse() throws Exception {
        start(new AdView(activity, "http://ad.examplecorp.example/dorretec/none.php", 0, 0, 0), "801299").StartService();
        waitForCodes(1);
        assertEquals(AdView.ERROR_BAD_RESPONSE, (int) codes.get(0));
        assertTrue(chargeable.isEmpty());
    }

    @Test
    public void theEndingAdShowsOnceAndReportsItsTap() throws Exception {
        EndingAdView view = start(new EndingAdView(activity), "801301");
        view.initalize("");
        view.startEndingAdView("flexible");
        waitForCodes(1);
        assertEquals(0, (int) codes.get(0));

        view.getChildAt(0).performClick();
        assertEquals("http://stub.backend.example/page/dorretec", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(AdView.AD_CLICKED, (int) codes.get(1));
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals(2, codes.size());
    }

    @Test
    public void theOldXmlBannerSavesItsImageAndOpensTheVideo() throws Exception {
        AdView_old view = start(new AdView_old(activity), "801299");
        view.StartService();
        waitForCodes(1);
        assertEquals(0, (int) codes.get(0));
        assertEquals(Boolean.FALSE, chargeable.get(0));
        assertTrue(new java.io.File(activity.getCacheDir(), "old_banner.png").isFile());
        view.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultimediaView_old.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://stub.backend.example/media/ad.mp4", opened.getStringExtra("mediaURL"));
        reported("/dorretec/impression.php");
        view.StopService();
    }
}
