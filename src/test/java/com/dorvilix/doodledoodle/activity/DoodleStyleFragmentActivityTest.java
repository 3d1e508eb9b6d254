package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.freshServer;
import static com.dorvilix.doodledoodle.AppTestSupport.showing;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.DoodleTotalAd;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The Doodle-style screen's icon-pack and style-pack grids, opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DoodleStyleFragmentActivityTest {

    @Before
    public void setUp() throws Exception {
        freshServer();
        signIn("mina@example.com");
        // the house ads the splash stored
        AppContext.setDoodleTotalAds(new Gson().fromJson(http("GET", "http://stub.backend.example/ad/doodleAdList_v2.php"), DoodleTotalAd.class));
    }

    /** The main menu's intent: the "start" flag cleared, the tab named by push_theme. */
    private DoodleStyleFragmentActivity open(String tab) {
        SharedPreferencesHandler.getAppPref("icon").edit().remove("start").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoodleStyleFragmentActivity.class).putExtra("push_theme", tab);
        return Robolectric.buildActivity(DoodleStyleFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void iconPackTabListsPacksWithTheHouseAdFirstAndOpensADetail() throws Exception {
        int views = adViews();
        int clicks = clicks("iconpack/Development/iconpack_detail_json_v2.php?num=6");
        DoodleStyleFragmentActivity activity = open("\uc544\uc774\ucf58\ud329");
        GridView grid = waitFor("the icon packs", () -> {
            GridView g = activity.mDoodleStyleIconPackFragment.getView().findViewById(R.id.gridView_activity_theme);
            return g.getAdapter() != null && g.getAdapter().getCount() > 0 ? g : null;
        });
        assertEquals(7, grid.getAdapter().getCount());
        String ad = ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView_forest)).getText().toString();
        assertTrue(ad, ad.matches("House ad [159]"));
        TextView first = grid.getAdapter().getView(1, null, grid).findViewById(R.id.textView_forest);
        assertEquals("Snow Hill", first.getText().toString());
        waitFor("the ad's view counted", () -> adViews() == views + 1);

        grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageview_single_forest).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(IconPackDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("num"));
        waitFor("the click counted", () -> clicks("iconpack/Development/iconpack_detail_json_v2.php?num=6") == clicks + 1);
    }

    @Test
    public void stylePackTabSortsByDownloadsAndOpensADetail() throws Exception {
        int clicks = clicks("stylepack/detail.php?num=1");
        DoodleStyleFragmentActivity activity = open("\uc2a4\ud0c0\uc77c\ud329");
        View tab = activity.mDoodleStyleStylePackFragment.getView();
        GridView grid = waitFor("the style packs", () -> {
            GridView g = tab.findViewById(R.id.theme_gridview);
            return g.getAdapter() != null && g.getAdapter().getCount() > 0 ? g : null;
        });
        assertEquals("Snow Hill", title(grid, 1));

        // bottom menu "sort", then the first choice: most downloaded first
        tab.findViewById(R.id.bottom_menu_child2).performClick();
        Dialog sort = waitFor("the sort dialog", () -> showing(R.id.select_button1));
        sort.findViewById(R.id.select_button1).performClick();
        waitFor("the sorted list", () -> "Blue Sky".equals(title(grid, 1)));
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("Red Rose", title(grid, 2));

        grid.getAdapter().getView(1, null, grid).findViewById(R.id.theme_preview_imageview).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StylePackDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("num"));
        waitFor("the click counted", () -> clicks("stylepack/detail.php?num=1") == clicks + 1);
    }

    @Test
    public void stylePackBottomMenuAnswersAgainOnceTheNetworkIsBack() throws Exception {
        DoodleStyleFragmentActivity activity = open("\uc2a4\ud0c0\uc77c\ud329");
        View tab = activity.mDoodleStyleStylePackFragment.getView();
        waitFor("the style packs", () -> {
            GridView g = tab.findViewById(R.id.theme_gridview);
            return g.getAdapter() != null && g.getAdapter().getCount() > 0 ? g : null;
        });

        // bottom menu "recent" while offline, then "sort" once the Wi-Fi is back
        network(NetworkInfo.State.DISCONNECTED);
        tab.findViewById(R.id.bottom_menu_child1).performClick();
        network(NetworkInfo.State.CONNECTED);
        tab.findViewById(R.id.bottom_menu_child2).performClick();
        waitFor("the sort dialog", () -> showing(R.id.select_button1));
    }

    private static void network(NetworkInfo.State state) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                    ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
        }
    }

    private static String title(GridView grid, int position) {
        if (grid.getAdapter().getCount() <= position) return null;
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.theme_title_textview)).getText().toString();
    }

    /** The views the server counted for the house ads of category 08. */
    private static int adViews() throws Exception {
        JSONArray ads = new JSONArray(http("GET", "http://stub.backend.example/ad/doodleAdList.php?ad_category=08"));
        int views = 0;
        for (int i = 0; i < ads.length(); i++) views += ads.getJSONObject(i).getInt("views");
        return views;
    }

    private static int clicks(String detail) throws Exception {
        return new JSONArray(http("GET", "http://stub.backend.example/doodle/" + detail)).getJSONObject(0).getInt("click");
    }

    @Test
    public void aLinkOpenedAfterAnEarlierVisitKeepsItsTabThroughTheRelaunch() {
        open("\uc2a4\ud0c0\uc77c\ud329");
        // left without Back; a link then names the icon packs
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("doodledoodle://doodlestyle?category=iconpack"));
        DoodleStyleFragmentActivity again = Robolectric.buildActivity(DoodleStyleFragmentActivity.class, link).setup().get();
        assertTrue(again.isFinishing());
        Intent relaunch = shadowOf(again).getNextStartedActivity();
        DoodleStyleFragmentActivity shown = Robolectric.buildActivity(DoodleStyleFragmentActivity.class, relaunch).setup().get();
        assertEquals(0, ((ViewPager) shown.findViewById(R.id.pager)).getCurrentItem());
    }
}
