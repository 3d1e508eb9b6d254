package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme-list screens of the main menu, each opened on a tab by the push_theme the menu sends: the tab lists
 * the server's themes of its category (newest first) and a tap opens the detail with the tab's label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemeListScreensTest {

    @Test
    public void eachScreenListsItsTabsThemesAndOpensADetail() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("mina@example.com");
        check(LauncherThemeListFragmentActivity.class, "도돌런처", "Dodol Launcher", "Snow Hill", "Sunny Beach", "Night City");
        check(MessengerThemeListFragmentActivity.class, "텔레그램", "Telegram", "Paper Plane");
        check(MessengerThemeListFragmentActivity.class, "마이피플", "MyPeople", "Old Phone");
        check(PracticalityThemeListFragmentActivity.class, "슈퍼노트", "Super Note", "Note Pad");
        check(SoundThemeListFragmentActivity.class, "매너컨트롤러", "Manner Controller", "Quiet Bell");
        // labels with no code in the app are sent as they are
        check(TopbarThemeListFragmentActivity.class, "배터리", "Battery", "Full Charge");
        check(KeyboardThemeListFragmentActivity.class, "도돌키보드", "DodolKeyboard", "Soft Keys");
        // (the font tab of FontLinkFragment is not in the keyboard screen's pager: its adapter lists the keyboard tab alone)
    }

    /** As the main menu's dialog opens a screen: its "start" flag cleared, the tab's push_theme sent. */
    private static <T extends Activity> T open(Class<T> screen, String pushTheme) {
        for (String pref : new String[]{"messenger", "launcher", "keyboard", "topbar", "sound", "prac"})
            SharedPreferencesHandler.getAppPref(pref).edit().remove("start").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("push_theme", pushTheme);
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private static void check(Class<? extends Activity> screenClass, String pushTheme, String label, String... titles) {
        Activity screen = open(screenClass, pushTheme);
        List<String> shown = new ArrayList<>();
        RecyclerView grid = waitFor(label + "'s themes", () -> {
            List<View> grids = new ArrayList<>();
            collect(screen.getWindow().getDecorView(), R.id.theme_list_recycler_view, grids);
            for (View g : grids) {
                RecyclerView r = (RecyclerView) g;
                if (r.getAdapter() == null || r.getChildCount() == 0) continue;
                shown.clear();
                for (int i = 0; i < Math.min(titles.length, r.getChildCount()); i++)
                    shown.add(((TextView) r.getChildAt(i).findViewById(R.id.time_row_title_text)).getText().toString());
                return r;
            }
            return null;
        });
        assertEquals(label, String.join(",", titles), String.join(",", shown));

        grid.getChildAt(0).findViewById(R.id.theme_row_preview_image).performClick();
        IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ThemeDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(label, opened.intent.getStringExtra("theme_category"));
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }
}
