package com.dorvilix.doodledoodle.activity.fragment;

import static com.dorvilix.doodledoodle.activity.ThemeDetailActivityTest.detail;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.MessengerThemeListFragmentActivity;
import com.dorvilix.doodledoodle.activity.ThemeDetailActivity;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The theme grid of one app category, in the messenger screen the main menu opens on its KakaoTalk tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemeFragmentTest {
    private MessengerThemeListFragmentActivity screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
        AppTestSupport.signIn("mina@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessengerThemeListFragmentActivity.class)
                .putExtra("push_theme", "카카오톡");
        screen = Robolectric.buildActivity(MessengerThemeListFragmentActivity.class, intent).setup().visible().get();
    }

    @Test
    public void theKakaoTalkTabListsItsThemesAndATapOpensTheDetail() throws Exception {
        // the newest first; no doodle ad or native ad loads here, so the grid holds the themes alone
        assertEquals("[Green Leaf, Red Rose, Blue Sky]", titles().toString());
        int clicks = detail("2").getInt("click_count");

        grid().getChildAt(1).findViewById(R.id.theme_row_preview_image).performClick();
        IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ThemeDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("2", opened.intent.getStringExtra("num"));
        assertEquals("KakaoTalk", opened.intent.getStringExtra("theme_category"));
        assertEquals(1, opened.requestCode);
        await("the click counted", () -> detail("2").getInt("click_count") == clicks + 1);
    }

    @Test
    public void aRebuiltTabViewShowsTheThemesItLoaded() {
        titles();
        FragmentManager fm = screen.getSupportFragmentManager();
        Fragment tab = null;
        for (Fragment f : fm.getFragments()) if (f.getView() != null && f.getView().findViewById(R.id.theme_list_recycler_view) == grid()) tab = f;
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        assertEquals("[Green Leaf, Red Rose, Blue Sky]", titles().toString());
    }

    @Test
    public void sortAndSearchReplaceTheList() throws Exception {
        titles();
        screen.findViewById(R.id.bottom_menu_child2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_button1).performClick();
        await("most downloaded first", () -> titles().toString().equals("[Blue Sky, Red Rose, Green Leaf]"));

        search("Rose");
        await("the one match", () -> titles().toString().equals("[Red Rose]"));
        search("nothing like it");
        await("an empty grid", () -> grid().getAdapter().getItemCount() == 0);

        // an empty keyword is refused in the dialog
        shadowOf(screen).clickMenuItem(R.id.action_search_bt);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(true, dialog.isShowing());
    }

    @Test
    public void theSecondPageBringsRowsTwentyOneToThirty() {
        // the GO SMS tab's 34 themes, newest first: a page of 30, then the page at offset 30 when the grid nears its end
        openTheGoSmsTab();
        Set<String> seen = new LinkedHashSet<>();
        await("the whole list scrolled through", () -> {
            RecyclerView grid = grid();
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView title = grid.getChildAt(i).findViewById(R.id.time_row_title_text);
                if (title != null) seen.add(title.getText().toString()); // (the last cell may be the loading footer)
            }
            grid.scrollBy(0, 300);
            return seen.contains("Chat 01");
        });
        List<String> expected = new ArrayList<>();
        for (int i = 34; i > 0; i--) expected.add(String.format("Chat %02d", i));
        assertEquals(expected, new ArrayList<>(seen));
    }

    @Test
    public void theRowTenBeforeTheEndBoundAgainWhileThePageLoadsAsksForItOnce() {
        // the GO SMS tab's first 30 themes; row 20 shows the theme ten before the end (row 9 is the native ad)
        openTheGoSmsTab();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) grid().getAdapter();
        List<Runnable> sent = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(sent::add); // held: the page stays loading
        try {
            for (int i = 0; i < 3; i++) adapter.bindViewHolder(adapter.createViewHolder(grid(), adapter.getItemViewType(20)), 20);
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        assertEquals(1, sent.size());
    }

    @Test
    public void offlineTapsOnRecentAndBookmarkLeaveTheMenuWorking() {
        titles();
        ConnectivityManager cm = screen.getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        screen.findViewById(R.id.bottom_menu_child1).performClick();
        screen.findViewById(R.id.bottom_menu_child4).performClick();
        // the sort chooser still opens
        screen.findViewById(R.id.bottom_menu_child2).performClick();
        assertNotNull(AppTestSupport.showing(R.id.select_button4));
    }

    private void openTheGoSmsTab() {
        SharedPreferencesHandler.getAppPref("messenger").edit().remove("start").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessengerThemeListFragmentActivity.class).putExtra("push_theme", "고문자");
        screen = Robolectric.buildActivity(MessengerThemeListFragmentActivity.class, intent).setup().visible().get();
        titles();
    }

    private void search(String keyword) {
        shadowOf(screen).clickMenuItem(R.id.action_search_bt);
        CustomSearchDialog dialog = (CustomSearchDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText(keyword);
        dialog.getSearchButton().performClick();
    }

    /** The grid of the tab that loaded (the other tabs load when picked). */
    private RecyclerView grid() {
        List<RecyclerView> grids = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), grids);
        for (RecyclerView grid : grids) if (grid.getAdapter() != null) return grid;
        return null;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        await("the themes", () -> {
            titles.clear();
            RecyclerView grid = grid();
            if (grid == null) return false;
            for (int i = 0; i < grid.getChildCount(); i++)
                titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.time_row_title_text)).getText().toString());
            return !titles.isEmpty();
        });
        return titles;
    }

    private static void collect(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && v.getId() == R.id.theme_list_recycler_view) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
