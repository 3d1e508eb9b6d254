package com.dorvilix.doodledoodle.activity;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.GridView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.ad.component.MebaEndingDialog;
import com.dorvilix.doodledoodle.view.component.CustomMainMenuDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The main screen's drawer and category menus, and Back walking the exit-ad chain until the app finishes. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenExitTest {
    private Application app;
    private DoodleDoodleFragmentActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.signIn("main.screen@example.com");
        main = Robolectric.buildActivity(DoodleDoodleFragmentActivity.class,
                new Intent(app, DoodleDoodleFragmentActivity.class)).setup().get();
    }

    private void back() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theDrawerAndTheCategoryMenuOpenTheirScreens() {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        assertTrue(main.isSlideMenu());
        main.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        back(); // closes the drawer instead of asking for exit
        AppTestSupport.settle(500);
        assertEquals(null, ShadowDialog.getLatestDialog());

        app.getSharedPreferences("launcher", 0).edit().putString("start", "1").commit();
        await("the decor tab's menu", () -> main.findViewById(R.id.decorMenuLayout6) != null);
        main.findViewById(R.id.decorMenuLayout6).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof CustomMainMenuDialog);
        GridView grid = (GridView) menu.findViewById(R.id.menu_grid_view);
        assertEquals(7, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertFalse(menu.isShowing());
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(LauncherThemeListFragmentActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("도돌런처", list.getStringExtra("push_theme"));
        assertFalse(app.getSharedPreferences("launcher", 0).contains("start"));
    }

    @Test
    public void confirmingTheAppsOwnExitDialogClosesItBeforeTheInterstitials() {
        // mobile data still connecting: the app counts it as online, the exit ad module does not,
        // so the chain falls through to the app's own exit dialog (with a close banner, or without
        // one while the banners are still loading)
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTING));
        back();
        await("the app's exit dialog", () -> ShadowDialog.getLatestDialog() != null && (ShadowDialog.getLatestDialog()
                .findViewById(R.id.close_btn) != null || ShadowDialog.getLatestDialog().findViewById(R.id.ok_button) != null));
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(exit.findViewById(R.id.close_btn) != null ? R.id.close_btn : R.id.ok_button).performClick();
        assertFalse(exit.isShowing());
        await("the app finishes", () -> main.isFinishing());
    }

    @Test
    public void backOffersTheExitAdAndEveryInterstitialFallsThroughToFinish() {
        back();
        await("the exit ad dialog", () -> ShadowDialog.getLatestDialog() instanceof MebaEndingDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.meba_ending_panel).isShown());
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.meba_ending_left_button).performClick();
        assertFalse(main.isFinishing());

        back();
        await("the exit ad again", () -> ShadowDialog.getLatestDialog() != exit
                && ShadowDialog.getLatestDialog().findViewById(R.id.meba_ending_panel).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.meba_ending_right_button).performClick();
        await("the app finishes", () -> main.isFinishing());
    }
}
