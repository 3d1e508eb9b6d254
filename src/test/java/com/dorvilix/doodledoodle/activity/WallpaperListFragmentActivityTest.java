package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.settle;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.chiralcode.colorpicker.ColorPicker;
import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wallpaper hub as the main menu's "wallpaper" item opens it: its list tabs against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperListFragmentActivityTest {
    private WallpaperListFragmentActivity hub;
    private ViewPager pager;

    @Before
    public void openFromTheMenu() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("mina@example.com");
        // what CustomMainMenuDialog does for the wallpaper item
        SharedPreferencesHandler.getAppPref("wallpaperlist").edit().remove("start").commit();
        SplashActivity.arrayfocusm.clear(); // no partner ads between the cells (an earlier splash may have loaded some)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperListFragmentActivity.class).putExtra("push_theme", "HD배경화면");
        hub = AppTestSupport.start(WallpaperListFragmentActivity.class, intent);
        pager = hub.findViewById(R.id.view_pager);
    }

    @Test
    public void everyListTabShowsTheServersItemsAndATapOpensTheirDetail() {
        Object[][] tabs = {{1, WallpaperDetailActivity.class, 30}, {0, LiveWallpaperDetailActivity.class, 6},
                {4, KakaoProfileDetailActivity.class, 6}, {5, KakaoWallpaperDetailActivity.class, 6}, {6, FaceBookCoverDetailActivity.class, 6}};
        for (Object[] tab : tabs) {
            ViewGroup list = select((Integer) tab[0]);
            waitFor("tab " + tab[0], () -> count(list) == (Integer) tab[2] && list.getChildCount() > 0 ? list : null);
            clickable(list.getChildAt(0)).performClick();
            Intent detail = waitFor("the detail of tab " + tab[0], () -> shadowOf(hub).getNextStartedActivity());
            assertEquals(((Class<?>) tab[1]).getName(), detail.getComponent().getClassName());
            // the item's number, and its category without the tags
            assertTrue(detail.getStringExtra("num").matches("[1-9][0-9]?"));
            assertTrue(detail.getStringExtra("category"), !detail.getStringExtra("category").contains(";"));
        }
        ViewGroup flowcons = select(3);
        waitFor("the flowcons", () -> count(flowcons) == 6 ? flowcons : null);
    }

    @Test
    public void aLinkOpenedWhileTheHubRunsKeepsItsTab() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("doodledoodle://wallpaper_list?current_category=" + Uri.encode("페이스북커버")))
                .setClass(RuntimeEnvironment.getApplication(), WallpaperListFragmentActivity.class);
        WallpaperListFragmentActivity relaunching = Robolectric.buildActivity(WallpaperListFragmentActivity.class, link).setup().get();
        assertTrue(relaunching.isFinishing());
        WallpaperListFragmentActivity hub2 = AppTestSupport.start(WallpaperListFragmentActivity.class, shadowOf(relaunching).getNextStartedActivity());
        assertEquals(6, ((ViewPager) hub2.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void theLiveTabSortsFiltersByCategoryAndSearches() {
        ViewGroup list = select(0);
        waitFor("the live wallpapers", () -> count(list) == 6 ? list : null);
        Fragment live = fragment(0);

        // sort: most downloaded first
        live.getView().findViewById(R.id.f_gif_bottom_menu_child2).performClick();
        dialog().findViewById(R.id.select_button1).performClick();
        waitFor("sorted", () -> titles(list).size() == 6 && titles(list).get(0).equals("Blue Sky") ? list : null);

        // category "Characters": its three wallpapers
        live.getView().findViewById(R.id.f_gif_bottom_menu_child3).performClick();
        dialog().findViewById(R.id.select_button1).performClick();
        waitFor("one category", () -> count(list) == 3 ? list : null);
        assertEquals(Arrays.asList("Sunny Beach", "Green Leaf", "Blue Sky"), titles(list));

        // a detail screen stores a creator name as the search; back on the hub, the current tab searches it
        SharedPreferencesHandler.setSearchKeyword("snow");
        hub.onResume();
        waitFor("the search", () -> titles(list).equals(Arrays.asList("Snow Hill")) ? list : null);

        SharedPreferencesHandler.setSearchKeyword("nothing like this");
        hub.onResume();
        waitFor("an empty search", () -> count(list) == 0 ? list : null);
    }

    @Test
    public void theLiveTabsSearchDialogSearchesOnceOnEnter() {
        ViewGroup list = select(0);
        waitFor("the live wallpapers", () -> count(list) == 6 ? list : null);
        fragment(0).onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        EditText field = ((CustomSearchDialog) dialog()).getEditText();
        field.setText("snow");
        // the keyboard's Enter: its key-down and its key-up
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle(1000);
        waitFor("the search shown", () -> titles(list).equals(Arrays.asList("Snow Hill")) && list.getChildCount() == 1 ? list : null);
    }

    @Test
    public void theHdTabsCategoryDialogListsThePickedCategory() {
        ViewGroup list = select(1);
        waitFor("the HD wallpapers", () -> count(list) == 30 ? list : null);
        fragment(1).getView().findViewById(R.id.bottom_menu_child3).performClick();
        AdapterView<?> categories = waitFor("the category dialog", () -> AppTestSupport.showing(R.id.listview) == null ? null
                : (AdapterView<?>) AppTestSupport.showing(R.id.listview).findViewById(R.id.listview));
        assertEquals(3, categories.getAdapter().getCount());
        // by title "Animals", then the server's first category, "Calendar": its three wallpapers
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        waitFor("the category's wallpapers", () -> count(list) == 3 && list.getChildCount() > 0 ? list : null);
        clickable(list.getChildAt(0)).performClick();
        assertEquals("Calendar", waitFor("the detail", () -> shadowOf(hub).getNextStartedActivity()).getStringExtra("category"));
    }

    @Test
    public void theHdTabsRecentListScrolledToItsEndShowsEachWallpaperOnce() {
        RecyclerView list = (RecyclerView) select(1);
        waitFor("the first page", () -> count(list) == 30 ? list : null);
        list.smoothScrollToPosition(29);
        waitFor("the second page", () -> count(list) == 35 ? list : null);
        list.smoothScrollToPosition(34);
        settle(1000);
        List<String> nums = new ArrayList<>(), all = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            RecyclerView.ViewHolder cell = list.getAdapter().createViewHolder(list, 0);
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(cell, i);
            clickable(cell.itemView).performClick();
            nums.add(shadowOf(hub).getNextStartedActivity().getStringExtra("num"));
            all.add(String.valueOf(35 - i));
        }
        assertEquals(all, nums); // newest first, every one once
    }

    @Test
    public void aKakaoProfilePushWhoseListArrivesBeforeTheTabsViewShowsIt() {
        SharedPreferencesHandler.getAppPref("wallpaperlist").edit().remove("start").commit();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), WallpaperListFragmentActivity.class).putExtra("push_theme", "카톡프로필");
        // the first page answers while the screen is being created, before the pager gives the tab its view
        ActivityController<WallpaperListFragmentActivity> created = Robolectric.buildActivity(WallpaperListFragmentActivity.class, push).create();
        settle(2000);
        pager = created.start().postCreate(null).resume().visible().get().findViewById(R.id.view_pager);
        ViewGroup list = findList(fragment(4).getView());
        waitFor("the kakao profiles", () -> count(list) == 6 && list.getChildCount() > 0 ? list : null);
        clickable(list.getChildAt(0)).performClick();
        waitFor("the detail", () -> shadowOf(created.get()).getNextStartedActivity());
    }

    @Test
    public void theKakaoTabsOpenedOfflineShowTheRecentListOnceOnline() {
        for (int tab : new int[]{4, 5}) {
            mobile(NetworkInfo.State.DISCONNECTED);
            ViewGroup list = select(tab); // offline: no first load
            mobile(NetworkInfo.State.CONNECTED);
            fragment(tab).getView().findViewById(R.id.bottom_menu_child1).performClick();
            waitFor("the recent list of tab " + tab, () -> count(list) == 6 && list.getChildCount() > 0 ? list : null);
        }
    }

    @Test
    public void theHdTabOpenedOfflineShowsTheRecentListOnceOnline() throws Exception {
        mobile(NetworkInfo.State.DISCONNECTED);
        openFromTheMenu(); // offline: no first load
        mobile(NetworkInfo.State.CONNECTED);
        ViewGroup list = findList(fragment(1).getView());
        fragment(1).getView().findViewById(R.id.bottom_menu_child1).performClick();
        waitFor("the recent HD wallpapers", () -> count(list) == 30 ? list : null);
    }

    @Test
    public void theHdTabsSearchScrolledToItsEndShowsEachResultOnce() {
        RecyclerView list = (RecyclerView) select(1);
        waitFor("the HD wallpapers", () -> count(list) == 30 ? list : null);
        fragment(1).onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        CustomSearchDialog search = (CustomSearchDialog) dialog();
        search.getEditText().setText("About"); // every one of the 35 HD wallpapers
        search.getSearchButton().performClick();
        waitFor("the first page", () -> count(list) == 30 ? list : null);
        list.smoothScrollToPosition(29);
        waitFor("the second page", () -> count(list) == 35 ? list : null);
        list.smoothScrollToPosition(34);
        settle(1000);
        assertEquals(35, count(list));
    }

    @Test
    public void theHdTabsBookmarksScrolledToTheirEndGetNothingAppended() throws Exception {
        for (int num = 1; num <= 20; num++)
            http("GET", "https://api.service.example/doodle/wallpaper/Development/wallpaper_bookmark_update_v2.php?num=" + num + "&u_id=mina@example.com");
        RecyclerView list = (RecyclerView) select(1);
        waitFor("the HD wallpapers", () -> count(list) == 30 ? list : null);
        fragment(1).getView().findViewById(R.id.bottom_menu_child4).performClick();
        waitFor("the bookmarks", () -> count(list) == 20 ? list : null);
        list.smoothScrollToPosition(19);
        settle(1000);
        assertEquals(20, count(list));
    }

    @Test
    public void theHdTabsMenuStillWorksAfterOfflineTaps() {
        ViewGroup list = select(1);
        waitFor("the HD wallpapers", () -> count(list) == 30 ? list : null);
        ConnectivityManager cm = hub.getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        View page = fragment(1).getView();
        for (int button : new int[]{R.id.bottom_menu_child3, R.id.bottom_menu_child1, R.id.bottom_menu_child4}) page.findViewById(button).performClick();
        // the sort chooser still opens
        page.findViewById(R.id.bottom_menu_child2).performClick();
        assertNotNull(AppTestSupport.showing(R.id.select_button4));
    }

    @Test
    public void theColourTabSetsASolidWallpaperFromATypedCode() {
        select(2);
        View page = fragment(2).getView();
        EditText code = page.findViewById(R.id.select_color_edit);
        ColorPicker wheel = page.findViewById(R.id.color_picker_viewholder);
        code.setText("3366cc"); // the screen puts the '#' in front
        assertEquals("#3366cc", code.getText().toString());
        assertEquals(Color.parseColor("#3366cc"), wheel.getColor());
        code.setText("#zz66cc"); // not a colour: the wheel keeps the last one
        assertEquals(Color.parseColor("#3366cc"), wheel.getColor());

        // the button shows under the wheel and the field once the page has slid in (the test draws no frames)
        pager.computeScroll();
        AppTestSupport.tapAt(page.findViewById(R.id.colorpicker_set_to_wallpaper));
        // the screen-sized bitmap went to the system (the shadow keeps the very object, which the app then recycles)
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(hub)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(hub.getResources().getDisplayMetrics().heightPixels, wallpaper.getHeight());
        assertEquals(Color.parseColor("#3366cc"), SharedPreferencesHandler.getAppPref("colorpicker").getInt("code", 0));
        assertEquals(hub.getResources().getDisplayMetrics().widthPixels, SharedPreferencesHandler.getAppPref("Wallpaper").getInt("wallpaper_width", 0));
        assertEquals(hub.getString(R.string.title_set_to_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theKakaoBackgroundTabsSearchScrolledNearItsEndGetsItsResultsOnce() {
        assertEquals(30, searchPagedNearItsEnd(5)); // the next page starts after the 30 shown: nothing left here
    }

    @Test
    public void theKakaoProfileTabsSearchScrolledNearItsEndGetsItsResultsOnce() {
        assertEquals(30, searchPagedNearItsEnd(4));
    }

    /** Searches a Kakao tab, gives it a first page of 30 of 35 results (the stub holds six) and scrolls near its end. */
    private int searchPagedNearItsEnd(int tab) {
        AdapterView<?> list = (AdapterView<?>) select(tab);
        waitFor("the kakao tab", () -> count(list) == 6 ? list : null);
        fragment(tab).onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        CustomSearchDialog search = (CustomSearchDialog) dialog();
        search.getEditText().setText("About"); // all six
        search.getSearchButton().performClick();
        waitFor("the results", () -> count(list) == 6 ? list : null);
        List<com.dorvilix.doodledoodle.model.Wallpaper> page = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            page.add(new com.dorvilix.doodledoodle.model.Wallpaper());
            page.get(i).setTotal_count(35);
        }
        ((com.dorvilix.doodledoodle.model.listener.GetWallpaper) fragment(tab)).onWallpaperTaskComplete(page);
        fragment(tab).getView().findViewById(R.id.bottom_menu_child5).performClick(); // back to the top
        list.setSelection(19);
        settle(1000);
        return count(list);
    }

    private static void mobile(NetworkInfo.State state) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    private ViewGroup select(int tab) {
        pager.setCurrentItem(tab);
        settle(500);
        return findList(fragment(tab).getView());
    }

    private Fragment fragment(int tab) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
    }

    private static ViewGroup findList(View v) {
        if (v instanceof AdapterView || v instanceof android.support.v7.widget.RecyclerView) return (ViewGroup) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ViewGroup l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    private static int count(ViewGroup list) {
        if (list instanceof AdapterView) return ((AdapterView<?>) list).getAdapter() == null ? -1 : ((AdapterView<?>) list).getAdapter().getCount();
        android.support.v7.widget.RecyclerView.Adapter<?> a = ((android.support.v7.widget.RecyclerView) list).getAdapter();
        return a == null ? -1 : a.getItemCount();
    }

    /** The titles the grid's cells show, scrolled through from the top. */
    private static List<String> titles(ViewGroup list) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            TextView title = ((AdapterView<?>) list).getAdapter().getView(i, null, list).findViewById(R.id.listview_gif_textview_title);
            if (title != null) t.add(title.getText().toString());
        }
        return t;
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }


}
