package com.dorvilix.doodledoodle.activity;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.view.component.CustomViewPager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The bell screen (BellListFragmentActivity) as the main menu opens it: the store's newest bells. */
@RunWith(RobolectricTestRunner.class)
public class BellListFragmentActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.freshServer();
        AppTestSupport.signIn("bell.user@example.com");
    }

    @Test
    public void storeListShowsTheBellsAndOpensADetail() throws Exception {
        BellListFragmentActivity list = open(new Intent(app, BellListFragmentActivity.class).putExtra("push_theme", "최신벨"));
        ListView rows = list.findViewById(R.id.new_bell_list);
        await("the bells", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // all six of the server's bells; the page after them is empty, so no more are asked for
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, rows.getAdapter().getCount());
        // the server's order; a tap opens that bell's detail
        JSONArray bells = new JSONArray(http("GET", "http://stub.backend.example/app/bell/Development/wallpaper_list_json_V2.php?length_count=0"));
        assertEquals(bells.getJSONObject(2).getString("title_en"),
                ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.title)).getText().toString());
        shadowOf(rows).performItemClick(2);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(BellDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bells.getJSONObject(2).getString("num"), detail.getStringExtra("num"));
    }

    @Test
    public void theExtraPicksTheTabAndABellDetailLeadsBackToMyBells() {
        BellListFragmentActivity maker = open(new Intent(app, BellListFragmentActivity.class).putExtra("push_theme", "벨만들기"));
        assertEquals(2, pager(maker).getCurrentItem());
        maker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(maker.isFinishing());
        // a detail opened from a link has no list under it: back opens the list on my bells
        BellDetailActivity detail = Robolectric.buildActivity(BellDetailActivity.class,
                new Intent(app, BellDetailActivity.class).putExtra("num", "1")).setup().get();
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, back.getIntExtra("push_theme", -1));
        assertEquals(1, pager(open(back)).getCurrentItem());
    }

    @Test
    public void withoutNetworkTheListSaysSo() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    true, NetworkInfo.State.DISCONNECTED));
        }
        BellListFragmentActivity list = open(new Intent(app, BellListFragmentActivity.class).putExtra("push_theme", "최신벨"));
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) list.findViewById(R.id.new_bell_list)).getAdapter().getCount());
    }

    @Test
    public void aListOpenedAgainKeepsItsTabThroughTheRelaunch() {
        open(new Intent(app, BellListFragmentActivity.class).putExtra("push_theme", "최신벨"));
        // left without Back; a bell detail's Back then opens the list on my bells
        BellListFragmentActivity again = open(new Intent(app, BellListFragmentActivity.class).putExtra("push_theme", 1));
        assertTrue(again.isFinishing());
        assertEquals(1, pager(open(shadowOf(again).getNextStartedActivity())).getCurrentItem());
    }

    private static BellListFragmentActivity open(Intent intent) {
        BellListFragmentActivity a = Robolectric.buildActivity(BellListFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static CustomViewPager pager(BellListFragmentActivity a) {
        return a.findViewById(R.id.pager);
    }
}
