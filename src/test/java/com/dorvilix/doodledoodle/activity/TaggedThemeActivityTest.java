package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tag's list, opened by the link its manifest entry accepts (doodledoodle://tagged_theme?category=..&tag_value=..). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TaggedThemeActivityTest {

    @Test
    public void eachKindListsWhatCarriesTheTagAndOpensItsDetail() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("mina@example.com");

        TaggedThemeActivity themes = open("category=6&tag_value=Cute", R.id.theme_grid, 3);
        assertEquals("Blue Sky|Green Leaf|Sunny Beach|", AppTestSupport.texts(themes.findViewById(R.id.theme_grid)));
        Intent detail = tap(themes, R.id.theme_grid, ThemeDetailActivity.class);
        assertEquals("1", detail.getStringExtra("num"));
        assertEquals("KakaoTalk", detail.getStringExtra("theme_category"));

        assertEquals("1", tap(open("category=2&tag_value=Calendar", R.id.wallpaper_list, 3), R.id.wallpaper_list, WallpaperDetailActivity.class).getStringExtra("num"));
        assertEquals("1", tap(open("category=5&tag_value=Ring", R.id.theme_list, 3), R.id.theme_list, BellDetailActivity.class).getStringExtra("num"));
        assertEquals("1", tap(open("category=3&tag_value=Animal", R.id.theme_grid, 3), R.id.theme_grid, LiveWallpaperDetailActivity.class).getStringExtra("num"));
        assertEquals("2", tap(open("category=39&tag_value=Simple", R.id.theme_grid, 3), R.id.theme_grid, KakaoProfileDetailActivity.class).getStringExtra("num"));
        assertEquals(1, tap(open("category=42&tag_value=cast", R.id.wallpaper_list, 6), R.id.wallpaper_list, CastDetailActivity.class).getIntExtra("num", 0));
        // a Today package opens its set where its title shows
        TaggedThemeActivity today = open("category=1&tag_value=Pick", R.id.theme_list, 3);
        AppTestSupport.tapAt(AppTestSupport.withText(today.findViewById(R.id.theme_list), "Blue Sky"));
        assertEquals("1", AppTestSupport.started(today, FullsetListActivity.class).getStringExtra("num"));
        // a tag nothing carries: an empty list
        open("category=6&tag_value=Nothing", R.id.theme_grid, 0);
    }

    private static TaggedThemeActivity open(String query, int list, int count) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("doodledoodle://tagged_theme?" + query));
        TaggedThemeActivity screen = Robolectric.buildActivity(TaggedThemeActivity.class, link).setup().visible().get();
        AbsListView view = screen.findViewById(list);
        waitFor("the list of " + query, () -> view.getAdapter() != null);
        AppTestSupport.settle(300);
        assertEquals(query, count, view.getAdapter().getCount());
        return screen;
    }

    private static Intent tap(TaggedThemeActivity screen, int list, Class<?> detail) {
        AbsListView view = screen.findViewById(list);
        view.performItemClick(view.getChildAt(0), 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(detail.getName(), next.getComponent().getClassName());
        return next;
    }
}
