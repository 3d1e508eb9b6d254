package tv.pandora.prismadp_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garridor.sdk.ext.interstitial.SdkTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.pandora.prismadp_lib.data.AdInfo;
import tv.pandora.prismadp_lib.data.CreativeInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrismADPLayoutTest {
    private static final String AD = "http://vast.prismadp.example/ad?zone=video";
    private static final String REPORTS = "http://stub.backend.example/_stub/reports?kind=prismadp";

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final PrismADPLayout.PrismADPLayoutListener listener = new PrismADPLayout.PrismADPLayoutListener() {
        public void onReqNative(JSONObject json) { events.add("native"); }
        public void onNativeListItem(JSONObject json, boolean last) { events.add("item " + json.optString("ad") + " " + last); }
        public void onAdRequestFail(String msg) { events.add("fail " + msg); }
        public void onAdNo() { events.add("noAd"); }
        public void onAdPrepared() { events.add("prepared"); }
        public void onAdVideoLoadError() { events.add("videoError"); }
        public void onAdStart() { events.add("start"); }
        public void onAdSkipped(int sec) { events.add("skipped " + sec); }
        public void onAdClicked(int sec) { events.add("clicked " + sec); }
        public void onAdCompletion() { events.add("complete"); }
    };
    private Activity activity;
    private PrismADPLayout layout;

    @BeforeClass
    public static void startServer() throws Exception {
        stubserver.StubServer.ensureStarted();
    }

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.http("POST", "http://stub.backend.example/_stub/reset");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://vast.prismadp.example/media/ad.mp4"),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (layout != null) {
            layout.onDestroyTimer();
            layout.clearMediaPlayer();
        }
    }

    private void replaceLayout(PrismADPLayout next) {
        tearDown();
        events.clear();
        layout = next;
    }

    @Test
    public void requestAdPlaysTheVideoAndReportsImpressionAndStart() throws Exception {
        playAd(AD);
        advance(2000);
        SdkTestSupport.await("prism", () -> events.contains("start"));
        assertEquals("prepared", events.get(0));
        SdkTestSupport.await("prism", () -> reports().contains("/track ad=prism-1&ev=start&auto=1&vid=prismvid01&dev=1&gaid="));
        String reports = reports();
        assertTrue(reports, reports.contains("/impression ad=prism-1&vid="));
        assertTrue(reports, reports.contains("/track ad=prism-1&ev=creativeView&auto=1&vid="));
        assertFalse(reports, reports.contains("auto=0"));
    }

    @Test
    public void skipButtonCountsDownThenSkipsAndReportsTheTime() throws Exception {
        layout = new PrismADPLayout(activity);
        layout.setSkipView(android.R.layout.simple_list_item_1, android.R.id.text1, "%d sec to skip", "SKIP", "on");
        playAd(AD);
        final TextView skip = (TextView) activity.findViewById(android.R.id.text1);
        advance(1000);
        SdkTestSupport.await("prism", () -> "1 sec to skip".equals(skip.getText().toString()));
        assertFalse(skip.isEnabled());
        advance(2000);
        SdkTestSupport.await("prism", () -> "SKIP".equals(skip.getText().toString()));
        skip.performClick();
        assertTrue(events.toString(), events.contains("skipped 3"));
        assertFalse(layout.isPlaying());
        SdkTestSupport.await("prism", () -> reports().contains("/track ad=prism-1&ev=skip&time=3&vid=prismvid01"));
    }

    @Test
    public void clickButtonOpensTheLandingPageAndReports_noLandingOrSkinEntryStillPlays() throws Exception {
        playAd(AD);
        advance(2000);
        SdkTestSupport.await("prism", () -> events.contains("start"));
        clickButton().performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://vast.prismadp.example/landing?ad=prism-1&time=2&vid=prismvid01", browser.getDataString());
        assertTrue(events.toString(), events.contains("clicked 2"));
        assertFalse(layout.isPlaying());
        SdkTestSupport.await("prism", () -> reports().contains("/click ad=prism-1&vid=prismvid01&gaid="));

        replaceLayout(new PrismADPLayout(activity));
        playAd("http://vast.prismadp.example/ad_noclick?zone=video");
        clickButton().performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(events.toString(), events.toString().contains("clicked"));

        replaceLayout(new PrismADPLayout(activity, "<prism><sound width=\"30\" height=\"30\" marginX=\"4\" marginY=\"4\" opacity=\"1\">"
                + "<align>TL</align><onImage>http://vast.prismadp.example/prism_sound_on.png</onImage>"
                + "<offImage>http://vast.prismadp.example/prism_sound_off.png</offImage></sound></prism>"));
        assertEquals("skin's sound button added", 4, layout.getChildCount());
        playAd(AD);
        advance(2000);
        SdkTestSupport.await("prism", () -> events.contains("start"));
        assertEquals("no click button without a click entry", 0, ((ViewGroup) layout.getChildAt(2)).getChildCount());
    }

    @Test
    public void failedOrBrokenRequestsAreReported() throws Exception {
        layout = new PrismADPLayout(activity);
        layout.requestAd("http://vast.prismadp.example/noad?zone=video", listener);
        SdkTestSupport.await("prism", () -> events.contains("noAd"));
        SdkTestSupport.await("prism", () -> reports().contains("/error code=1001&type=&tag=noad%3Fzone%3Dvideo"));
        assertTrue(reports().contains("/error code=4001&type=&tag=noad%3Fzone%3Dvideo"));

        replaceLayout(new PrismADPLayout(activity));
        layout.requestAd("http://vast.prismadp.example/ad_broken?zone=video", true, false, listener, "preroll");
        SdkTestSupport.await("prism", () -> events.contains("fail XML Parsing error"));
        SdkTestSupport.await("prism", () -> reports().contains("/error code=1001&type=preroll&tag=ad_broken%3Fzone%3Dvideo"));
        assertFalse(events.contains("prepared"));
    }

    @Test
    public void listLayoutGivesItsItemsAndShowsTheChosenOne() throws Exception {
        PrismADPListLayout list = new PrismADPListLayout(activity);
        activity.setContentView(list);
        list.requestAd("http://vast.prismadp.example/ad_list?zone=video", false, listener);
        SdkTestSupport.await("prism", () -> events.contains("item prism-l2 true"));
        assertEquals("item prism-l1 false", events.get(0));
        SdkTestSupport.await("prism", () -> reports().contains("/track ad=prism-l2&ev=creativeView&auto=0"));
        String reports = reports();
        assertTrue(reports, reports.contains("/impression list=prism-list"));
        assertTrue(reports, reports.contains("/track ad=prism-l1&ev=creativeView&auto=0"));
        assertTrue(reports, reports.contains("/impression ad=prism-l1&vid="));
        assertFalse(reports, reports.contains("ad=prism-l2&vid="));

        list.setItem(1);
        SdkTestSupport.await("prism", () -> reports().contains("/impression ad=prism-l2&vid="));
        assertFalse(events.contains("prepared"));
    }

    @Test
    public void aStoppedLayoutPlaysTheNextAdItIsAskedFor() throws Exception {
        playAd(AD);
        layout.stopPlayer();
        events.clear();
        playAd(AD);
    }

    @Test
    public void aNativeAutoPlayAdPlaysInASkinWithASoundButton() throws Exception {
        layout = new PrismADPLayout(activity, "<prism><sound width=\"30\" height=\"30\" marginX=\"4\" marginY=\"4\" opacity=\"1\">"
                + "<align>TL</align><offImage>http://vast.prismadp.example/prism_sound_off.png</offImage></sound></prism>");
        activity.setContentView(layout);
        layout.requestAd(AD, true, false, listener, "native");
        SdkTestSupport.await("prism", () -> events.contains("prepared"));
    }

    @Test
    public void aListRequestedAgainGivesOnlyItsNewItems() throws Exception {
        PrismADPListLayout list = new PrismADPListLayout(activity);
        activity.setContentView(list);
        list.requestAd("http://vast.prismadp.example/ad_list?zone=video", false, listener);
        SdkTestSupport.await("prism", () -> events.contains("item prism-l2 true"));
        events.clear();
        list.requestAd("http://vast.prismadp.example/ad_list?zone=video", false, listener);
        SdkTestSupport.await("prism", () -> events.contains("item prism-l2 true"));
        assertEquals("[item prism-l1 false, item prism-l2 true]", events.toString());
    }

    @Test
    public void anAdPassedThroughAParcelKeepsItsCreatives() {
        AdInfo ad = new AdInfo();
        CreativeInfo creative = new CreativeInfo();
        creative.setId("c1");
        ad.addCreative(creative);
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AdInfo received = new AdInfo();
        received.readFromParcel(parcel);
        parcel.recycle();
        assertEquals("c1", received.getCreatives().get(0).getId());
    }

    private void playAd(String url) throws Exception {
        if (layout == null) layout = new PrismADPLayout(activity);
        activity.setContentView(layout);
        layout.requestAd(url, listener);
        SdkTestSupport.await("prism", () -> events.contains("prepared"));
    }

    /** The click button: the image view that onPrepared adds to the overlay (third child). */
    private View clickButton() {
        ViewGroup overlay = (ViewGroup) layout.getChildAt(2);
        for (int i = 0; i < overlay.getChildCount(); i++) {
            if (overlay.getChildAt(i) instanceof ImageView) return overlay.getChildAt(i);
        }
        throw new AssertionError("no click button");
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The stored PrismADP reports as "path query" lines. */
    private static String reports() throws Exception {
        JSONArray all = new JSONArray(SdkTestSupport.http("GET", REPORTS));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            sb.append(r.getString("path")).append(' ').append(r.optString("query")).append('\n');
        }
        return sb.toString();
    }
}
