package com.dorvilix.doodledoodle.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExploreWallTest {
    @BeforeClass public static void s() throws Exception { AppTestSupport.freshServer(); }

    static void idle(int n) throws Exception { for (int k = 0; k < n; k++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50); } }

    @Test public void explore() throws Exception {
        AppTestSupport.signIn("mina@example.com");
        SharedPreferencesHandler.getAppPref("wallpaperlist").edit().remove("start").commit();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WallpaperListFragmentActivity.class).putExtra("push_theme", "HD배경화면");
        WallpaperListFragmentActivity a = AppTestSupport.start(WallpaperListFragmentActivity.class, i);
        ViewPager pager = a.findViewById(R.id.view_pager);
        for (int tab : new int[]{1, 0, 3, 4, 5, 6}) {
            System.out.println("=== " + tab);
            try {
                pager.setCurrentItem(tab);
                idle(30);
                Fragment f = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
                System.out.println("frag " + f.getClass().getSimpleName());
                if (f.getView() != null) dump(f.getView(), "  ");
                View cell = firstClickable(f.getView());
                System.out.println("click " + cell);
                if (cell != null) { cell.performClick(); idle(10); Intent n = shadowOf(a).getNextStartedActivity(); System.out.println("started " + n + " " + (n == null ? "" : n.getExtras())); }
            } catch (Throwable e) { e.printStackTrace(System.out); }
        }
    }

    static View firstClickable(View v) {
        if (v instanceof AbsListView || v instanceof RecyclerView) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { View c = deepClick(g.getChildAt(i)); if (c != null) return c; }
            return null;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View c = firstClickable(((ViewGroup) v).getChildAt(i)); if (c != null) return c; }
        return null;
    }
    static View deepClick(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View c = deepClick(((ViewGroup) v).getChildAt(i)); if (c != null) return c; }
        return null;
    }

    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(v.getId()) : "");
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) s += " items=" + ((RecyclerView) v).getAdapter().getItemCount();
        if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) s += " items=" + ((AbsListView) v).getAdapter().getCount();
        if (v.getVisibility() != View.VISIBLE) { System.out.println(s + " [hidden]"); return; }
        if (ind.length() > 8 && !(v instanceof TextView)) return;
        System.out.println(s);
        if (v instanceof ViewGroup && ind.length() < 14) for (int i = 0; i < ((ViewGroup) v).getChildCount() && i < 3; i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
