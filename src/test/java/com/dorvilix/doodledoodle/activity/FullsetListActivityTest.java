package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The themes of one full set, as a theme's detail opens it (num = the set). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FullsetListActivityTest {

    @Test
    public void aFullSetShowsOneThemePerAppAndOpensItsDetail() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("mina@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullsetListActivity.class).putExtra("num", "1");
        FullsetListActivity screen = Robolectric.buildActivity(FullsetListActivity.class, intent).setup().visible().get();
        GridView grid = screen.findViewById(R.id.grid_list);
        waitFor("the set's two themes", () -> grid.getChildCount() == 2);
        assertEquals("KakaoTalk|GO Launcher|", AppTestSupport.texts(grid));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("num"));
        assertEquals("KakaoTalk", detail.getStringExtra("theme_category"));
        assertEquals(true, detail.getBooleanExtra("isFullset", false));
    }
}
