package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.withText;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My Deco: the drawer's entries open the bookmarks of one kind (the "category" extra), and a tap opens the detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavoriteActivityTest {
    private static final String API = "https://api.service.example/doodle/";

    @Test
    public void eachKindListsTheUsersBookmarksAndOpensTheirDetail() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("deco@example.com");
        http("GET", "https://api.theme-server.example/theme-app/theme/Development/theme_bookmark_updateV2.php?parent=3&u_id=deco@example.com");
        http("GET", API + "wallpaper/Development/wallpaper_bookmark_update_v2.php?num=2&u_id=deco@example.com");
        http("GET", API + "bell/Development/wallpaper_bookmark_update.php?num=1&u_id=deco@example.com");
        http("GET", API + "kakaoprofile/profile/wallpaper_bookmark_update.php?num=2&u_id=deco@example.com");

        // KakaoTalk themes (6): the grid of theme cells, opened for a result with the kind's label
        FavoriteActivity themes = open(6, R.id.theme_category_gridView, "Green Leaf");
        Intent detail = tap(themes, R.id.theme_category_gridView, ThemeDetailActivity.class);
        assertEquals("3", detail.getStringExtra("num"));
        assertEquals("KakaoTalk", detail.getStringExtra("theme_category"));

        Intent wallpaper = tap(open(2, R.id.category_gridView, null), R.id.category_gridView, WallpaperDetailActivity.class);
        assertEquals("2", wallpaper.getStringExtra("num"));
        assertEquals("Horizontal", wallpaper.getStringExtra("category"));
        assertEquals("1", tap(open(5, R.id.bell_list, "Blue Sky"), R.id.bell_list, BellDetailActivity.class).getStringExtra("num"));
        assertEquals("2", tap(open(39, R.id.theme_category_gridView, null), R.id.theme_category_gridView, KakaoProfileDetailActivity.class).getStringExtra("num"));
    }

    /** The drawer (here the help screen's) names each My Deco entry by its kind, as the bookmarks screen titles it. */
    @Test
    public void myDecoEntriesShowTheirKinds() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("deco@example.com");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)).setup().get();
        ViewGroup entries = help.findViewById(R.id.my_deco).findViewById(R.id.slide_title_slide_container);
        for (int i = 0; i < entries.getChildCount(); i++) assertNotEquals("", ((TextView) entries.getChildAt(i)).getText().toString());
        TextView kakao = entries.findViewById(R.id.slide_title_text_six);
        kakao.performClick();
        Intent open = started(help, FavoriteActivity.class);
        assertEquals(6, open.getIntExtra("category", 0));
        FavoriteActivity themes = Robolectric.buildActivity(FavoriteActivity.class, open).setup().visible().get();
        assertNotNull(withText(themes.getWindow().getDecorView(), kakao.getText().toString()));
    }

    @Test
    public void eachThemeKindListsOnlyItsOwnBookmarks() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("deco@example.com");
        // a KakaoTalk theme and a Dodol Launcher theme
        http("GET", "https://api.theme-server.example/theme-app/theme/Development/theme_bookmark_updateV2.php?parent=3&u_id=deco@example.com");
        http("GET", "https://api.theme-server.example/theme-app/theme/Development/theme_bookmark_updateV2.php?parent=4&u_id=deco@example.com");
        open(6, R.id.theme_category_gridView, "Green Leaf");
        open(11, R.id.theme_category_gridView, "Night City");
    }

    /** A bookmarked Today package opens its set where its picture shows. */
    @Test
    public void aTodayBookmarkOpensFromItsPicture() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("deco@example.com");
        http("GET", API + "today/today_bookmark_update.php?num=1&u_id=deco@example.com");
        FavoriteActivity today = open(1, R.id.bell_list, "Blue Sky");
        AppTestSupport.tapAt(((AbsListView) today.findViewById(R.id.bell_list)).getChildAt(0).findViewById(R.id.recommend_image));
        assertEquals("1", started(today, FullsetListActivity.class).getStringExtra("num"));
    }

    private static FavoriteActivity open(int category, int list, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class).putExtra("category", category);
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().visible().get();
        waitFor("the bookmarks of " + category, () -> ((AbsListView) screen.findViewById(list)).getChildCount() == 1
                && (title == null || AppTestSupport.withText(screen.findViewById(list), title) != null));
        return screen;
    }

    private static Intent tap(FavoriteActivity screen, int list, Class<?> detail) {
        AbsListView view = screen.findViewById(list);
        view.performItemClick(view.getChildAt(0), 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(detail.getName(), next.getComponent().getClassName());
        return next;
    }
}
