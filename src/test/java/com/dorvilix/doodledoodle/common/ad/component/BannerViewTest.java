package com.dorvilix.doodledoodle.common.ad.component;

import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.CoinUsageActivity;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bottom banner walks the ad networks of the server's list; each that fails hands on to the next. */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("mina@example.com");
    }

    private BannerView banner(String list) {
        // the splash stores the server's list under this name
        SharedPreferencesHandler.getAppPref("adconfig").edit().putString("bottom_banner", list).commit();
        CoinUsageActivity a = Robolectric.buildActivity(CoinUsageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CoinUsageActivity.class).putExtra("title", "Coin usage")).setup().get();
        return (BannerView) a.findViewById(R.id.coin_usage_banner_container);
    }

    @Test
    public void failingNetworksHandOnUntilOneDeliversAndTheBannerHidesWhenNoneDoes() {
        // the server's list: Cauly, AdMob, Facebook and Cauly native find no ad; the Mezzo banner (the stub's ad) stays alone
        BannerView shown = banner("C;G;F;N;M;G;A");
        waitFor("the Mezzo banner alone", () -> shown.getChildCount() == 1 && shown.getChildAt(0) instanceof com.dorretec.android.view.AdView);
        assertEquals(View.VISIBLE, shown.getVisibility());

        // a list where every network fails: all are let go and the banner takes no room
        BannerView none = banner("C;G;F;N;A");
        waitFor("the banner hidden", () -> none.getVisibility() == View.GONE);
        assertEquals(0, none.getChildCount());
    }

    @Test
    public void aNetworkListedTwiceIsTriedAgainAndTheListStillReachesItsEnd() {
        // AdMob fails, Cauly fails, AdMob is asked again and fails, Adam fails: the banner hides
        BannerView twice = banner("G;C;G;A");
        waitFor("the banner hidden", () -> twice.getVisibility() == View.GONE);
        assertEquals(0, twice.getChildCount());
    }
}
