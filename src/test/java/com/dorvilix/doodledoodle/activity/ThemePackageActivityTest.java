package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.tapAt;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.withText;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Today theme packages the decor menu opens: list (newest, most downloaded), search, a tap to the package, the bookmark star. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemePackageActivityTest {

    @Test
    public void listSearchOpenAndBookmark() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("pack@example.com");
        ThemePackageActivity screen = Robolectric.buildActivity(ThemePackageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThemePackageActivity.class)).setup().visible().get();
        ListView list = screen.findViewById(R.id.theme_package_listview);
        // the newest first
        waitFor("the packages", () -> list.getChildCount() > 0 && withText(list.getChildAt(0), "Snow Hill") != null);
        // popular: the most downloaded first
        screen.findViewById(R.id.theme_package_popular_textview).performClick();
        waitFor("the most downloaded", () -> list.getChildCount() > 0 && withText(list.getChildAt(0), "Red Rose") != null);

        EditText search = screen.findViewById(R.id.search);
        search.setText("Blue");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the match", () -> list.getChildCount() > 0 && withText(list.getChildAt(0), "Blue Sky") != null);
        assertNull(withText(list, "Snow Hill"));

        // a full-set package, tapped where its picture shows, opens its set and counts the click
        View row = list.getChildAt(0);
        tapAt(row.findViewById(R.id.recommend_image));
        Intent set = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullsetListActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("1", set.getStringExtra("num"));
        waitFor("the click counted", () -> today("https://api.service.example/app/today/today_search_list_json.php?k=Blue&u_id=x").replace("\"", "").contains("click_cnt:1,"));
        // and where its title shows
        tapAt(withText(row, "Blue Sky"));
        assertEquals(FullsetListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        tapAt(row.findViewById(R.id.recommend_bookmark));
        waitFor("the bookmark stored", () -> today("https://api.service.example/doodle/favorite/favorite_list_json_v3.php?category=1&u_id=pack@example.com").contains("Blue Sky"));
    }

    private static String today(String url) {
        try {
            return http("GET", url);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
