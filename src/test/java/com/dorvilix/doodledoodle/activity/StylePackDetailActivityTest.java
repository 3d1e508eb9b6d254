package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.freshServer;
import static com.dorvilix.doodledoodle.AppTestSupport.showing;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.tapAt;
import static com.dorvilix.doodledoodle.AppTestSupport.texts;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A style pack bought from its detail and applied: its icons become home-screen shortcuts of the apps the user picks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StylePackDetailActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        freshServer();
        app = RuntimeEnvironment.getApplication();
    }

    private StylePackDetailActivity open(String num) {
        app.getSharedPreferences("getcoin", 0).edit().clear().commit();
        Intent intent = new Intent(app, StylePackDetailActivity.class).putExtra("num", num);
        StylePackDetailActivity detail = Robolectric.buildActivity(StylePackDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor("the detail and its recommendations", () -> list.getAdapter().getItemCount() > 1);
        waitFor("the coin balance", () -> app.getSharedPreferences("getcoin", 0).contains("coin"));
        return detail;
    }

    @Test
    public void buyingAStylePackAndApplyingItsIconsMakesShortcuts() throws Exception {
        signIn("mina@example.com");
        int coins = Integer.parseInt(http("GET", "http://stub.backend.example/doodle/list/getCoin.php?id=mina@example.com").trim());
        int downloaded = new JSONArray(http("GET", "http://stub.backend.example/doodle/stylepack/detail.php?num=1")).getJSONObject(0).getInt("download");
        StylePackDetailActivity detail = open("1");
        detail.findViewById(R.id.action).performClick();
        Dialog ask = showing(R.id.dialog_ok);
        assertEquals(detail.getString(R.string.doodle_down_msg1, 30), ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        ask.findViewById(R.id.dialog_ok).performClick();

        Intent setting = shadowOf(detail).getNextStartedActivity();
        assertEquals(DoodleStyleStylePackSettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("http://stub.backend.example/zips/iconpack1", setting.getStringExtra("icon_url"));
        assertEquals(3, setting.getIntExtra("icon_count", 0));
        assertEquals("30", reports("coin_spend", 1).getJSONObject(0).getString("pay"));
        waitFor("the new balance stored", () -> app.getSharedPreferences("getcoin", 0).getInt("coin", 0) == coins - 30);
        waitFor("the download counted", () -> new JSONArray(http("GET", "http://stub.backend.example/doodle/stylepack/detail.php?num=1")).getJSONObject(0).getInt("download") == downloaded + 1);

        DoodleStyleStylePackSettingActivity screen = Robolectric.buildActivity(DoodleStyleStylePackSettingActivity.class, setting).setup().get();
        ViewGroup rows = screen.findViewById(R.id.container_view);
        assertEquals(3, rows.getChildCount());
        // the pack has one background: one "Set as wallpaper", and it opens the crop screen
        assertEquals(1, texts(screen.getWindow().getDecorView()).split("Set as wallpaper", -1).length - 1);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        tapAt(screen.findViewById(R.id.button1));
        assertNotNull(started(screen, WallpaperCropActivity.class));
        // nothing chosen yet: the screen asks for icons
        screen.findViewById(R.id.confirm_bt).performClick();
        assertEquals(screen.getString(R.string.stylepack_select_icons), ShadowToast.getTextOfLatestToast());

        // row 2: pick this app from the installed apps (searched by name), name the shortcut
        waitFor("the installed apps", () -> !com.dorvilix.doodledoodle.activity.fragment.DoodleStyleMadePackFragment.app_list.isEmpty());
        rows.getChildAt(1).findViewById(R.id.app_icon).performClick();
        Dialog apps = waitFor("the app list", () -> showing(R.id.installapp_list));
        EditText search = apps.findViewById(R.id.search);
        search.setText("zz");
        ImageView eraser = apps.findViewById(R.id.eraser_btn);
        assertNotNull(eraser.getDrawable());
        tapAt(eraser);
        assertEquals("", search.getText().toString());
        search.setText(app.getString(R.string.app_name).substring(0, 3).toLowerCase());
        ListView list = apps.findViewById(R.id.installapp_list);
        assertEquals(1, list.getAdapter().getCount());
        tapAt(waitFor("the app's row", () -> list.getChildAt(0)));
        Dialog name = waitFor("the name dialog", () -> showing(R.id.edittext));
        ((EditText) name.findViewById(R.id.edittext)).setText("My Doodle");
        name.findViewById(R.id.con_cancel).performClick();
        assertEquals(screen.getString(R.string.apply), ((TextView) rows.getChildAt(1).findViewById(R.id.enable_btn)).getText().toString());

        screen.findViewById(R.id.confirm_bt).performClick();
        Intent install = waitFor("the shortcut", () -> broadcast("com.android.launcher.action.INSTALL_SHORTCUT"));
        assertEquals("My Doodle", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull((Bitmap) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
        assertNotNull(broadcast("com.android.launcher.action.UNINSTALL_SHORTCUT"));
        assertEquals(1, new File(screen.getFilesDir(), "doodlestyle").list().length);
    }

    @Test
    public void cancellingTheProgressMakesNoShortcutsForTheIconsLeft() throws Exception {
        Intent setting = new Intent(app, DoodleStyleStylePackSettingActivity.class).putExtra("num", "1")
                .putExtra("title", "Blue Sky").putExtra("title_en", "Blue Sky").putExtra("background_count", 1)
                .putExtra("background_url", "http://stub.backend.example/zips/iconpack1")
                .putExtra("icon_url", "http://stub.backend.example/zips/iconpack1").putExtra("icon_count", 3);
        DoodleStyleStylePackSettingActivity screen = Robolectric.buildActivity(DoodleStyleStylePackSettingActivity.class, setting).setup().get();
        ViewGroup rows = screen.findViewById(R.id.container_view);
        waitFor("the installed apps", () -> !com.dorvilix.doodledoodle.activity.fragment.DoodleStyleMadePackFragment.app_list.isEmpty());
        rows.getChildAt(1).findViewById(R.id.app_icon).performClick();
        ListView list = waitFor("the app list", () -> showing(R.id.installapp_list)).findViewById(R.id.installapp_list);
        tapAt(waitFor("the app's row", () -> list.getChildAt(0)));
        waitFor("the name dialog", () -> showing(R.id.edittext)).findViewById(R.id.con_cancel).performClick();

        // the icons are made once the user has pressed cancel on the progress
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            screen.findViewById(R.id.confirm_bt).performClick();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        ProgressDialog progress = (ProgressDialog) showing(0);
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the progress closed", () -> !progress.isShowing());
        for (Runnable r : held) AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        waitFor("the cancel toast", () -> screen.getString(2131231089).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(broadcast("com.android.launcher.action.INSTALL_SHORTCUT"));
    }

    private Intent broadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent i : sent) if (action.equals(i.getAction())) return i;
        return null;
    }
}
