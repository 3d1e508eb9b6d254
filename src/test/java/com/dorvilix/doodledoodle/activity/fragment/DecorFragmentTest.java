package com.dorvilix.doodledoodle.activity.fragment;

import static com.dorvilix.doodledoodle.AppTestSupport.shown;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity;
import com.dorvilix.doodledoodle.activity.ThemePackageActivity;
import com.dorvilix.doodledoodle.activity.WallpaperDetailActivity;
import com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's decor feed: a curation opens its item, a menu entry its sub-menu dialog, "Today" its package list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DecorFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
    }

    @Test
    public void curationsMenusAndThemePackages() throws Exception {
        signIn("joon@example.com");
        DoodleDoodleFragmentActivity main = AppTestSupport.start(DoodleDoodleFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoodleDoodleFragmentActivity.class));
        View feed = main.findViewById(R.id.list_decor_decorfragment);
        waitFor("the curations", () -> shown(feed, "Best 3"));
        // the newest curation is a wallpaper one: its first item opens the wallpaper detail
        feed.findViewById(R.id.curationItemLayout1).performClick();
        Intent item = started(main, WallpaperDetailActivity.class);
        assertEquals("1", item.getStringExtra("category"));
        assertNotNull(item.getExtras().get("num"));

        // "Wallpaper" opens its sub-menu; "HD wallpaper" opens the wallpaper lists
        feed.findViewById(R.id.decorMenuLayout1).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        GridView grid = menu.findViewById(R.id.menu_grid_view);
        waitFor("the sub-menu", () -> shown(grid, "HD wallpaper"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertFalse(menu.isShowing());
        assertNotNull(started(main, WallpaperListFragmentActivity.class));

        // "Today": the theme packages page by num from 1, so each package comes once
        feed.findViewById(R.id.decorMenuLayout4).performClick();
        Intent today = started(main, ThemePackageActivity.class);
        ThemePackageActivity packages = Robolectric.buildActivity(ThemePackageActivity.class, today).setup().get();
        ListView list = packages.findViewById(R.id.theme_package_listview);
        waitFor("the packages", () -> list.getAdapter().getCount() > 0);
        AppTestSupport.settle(1500);
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void aRebuiltFeedShowsItsCurationsOnce() throws Exception {
        signIn("joon@example.com");
        DoodleDoodleFragmentActivity main = AppTestSupport.start(DoodleDoodleFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoodleDoodleFragmentActivity.class));
        RecyclerView feed = main.findViewById(R.id.list_decor_decorfragment);
        waitFor("the curations", () -> shown(feed, "Best 3"));
        int count = feed.getAdapter().getItemCount();
        // the view is rebuilt on the same fragment, as on return from the back stack
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment decor = null;
        for (Fragment f : fm.getFragments()) if (f instanceof DecorFragment) decor = f;
        fm.beginTransaction().detach(decor).commitNow();
        fm.beginTransaction().attach(decor).commitNow();
        RecyclerView again = decor.getView().findViewById(R.id.list_decor_decorfragment);
        waitFor("the curations again", () -> shown(again, "Best 3"));
        AppTestSupport.settle(1500);
        assertEquals(count, again.getAdapter().getItemCount());
    }
}
