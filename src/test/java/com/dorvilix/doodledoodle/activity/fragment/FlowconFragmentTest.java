package com.dorvilix.doodledoodle.activity.fragment;

import static com.dorvilix.doodledoodle.AppTestSupport.settle;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.CoinShopFragmentActivity;
import com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.receiver.BootReceiver;
import com.dorvilix.doodledoodle.common.receiver.FlowconRestartBroadcastReceiver;
import com.dorvilix.doodledoodle.common.service.FlowconService;
import com.peldatia.punchpangpang.ImageCropActivity;
import com.peldatia.punchpangpang.ImageIconDecorateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The flowcon tab of the wallpaper hub: settings, free and paid downloads, an own image, apply and restart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlowconFragmentTest {
    private WallpaperListFragmentActivity hub;
    private GridView grid;

    @Before
    public void openTheTab() throws Exception {
        AppTestSupport.freshServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app's folder constants are made when Constants first loads; in one test JVM that is an earlier test's
        // storage, so this test's storage is that one, as it is the same on a phone
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.FLOWCON_ENABLE_PATH).getParentFile().getParentFile().getParentFile().toPath());
        // the helper app that draws the icons is installed
        PackageInfo helper = new PackageInfo();
        helper.packageName = FlowconFragment.HELPER_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(helper);
    }

    private void open(String account) {
        AppTestSupport.signIn(account);
        SharedPreferencesHandler.getAppPref("wallpaperlist").edit().remove("start").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperListFragmentActivity.class).putExtra("push_theme", "HD배경화면");
        hub = AppTestSupport.start(WallpaperListFragmentActivity.class, intent);
        ((ViewPager) hub.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        grid = waitFor("the flowcons", () -> {
            GridView g = hub.findViewById(R.id.flowcon_gridview);
            return g != null && g.getCount() == 6 && g.getChildCount() > 2 ? g : null;
        });
    }

    @Test
    public void settingsFreeDownloadApplyRestartAndOwnImage() throws Exception {
        open("mina@example.com");
        // settings: the files are missing, restore them, one size step up, save
        root().findViewById(R.id.bottom_menu_child4).performClick();
        ok();
        ShadowDialog.getLatestDialog().findViewById(R.id.flowcon_setting_size_plus).performClick();
        // Save shows at the dialog's foot and takes a finger
        AppTestSupport.tapAt(ShadowDialog.getLatestDialog().findViewById(R.id.flowcon_setting_save));
        assertEquals("20", read(Constants.FLOWCON_SIZE_PATH));
        for (String[] setting : Constants.FLOWCON_ARRAY) assertTrue(setting[0], new File(setting[0]).exists());

        // a free flowcon (the newest first: Sunny Beach, num 5): its picture opens the preview, whose Apply downloads it
        AppTestSupport.tapAt(grid.getChildAt(1).findViewById(R.id.iv_flowcon_preview));
        settle(200);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue("Close shows beside Apply", preview.findViewById(R.id.btn_flowcon_preview_close).getHeight() > 0);
        AppTestSupport.tapAt(preview.findViewById(R.id.btn_flowcon_preview_apply));
        File image = new File(Constants.FLOWCON_IMAGE_PATH);
        waitFor("the download", () -> image.length() > 0 && shown(R.string.flowcon_apply_question));
        ok();
        assertEquals("true", read(Constants.FLOWCON_ENABLE_PATH));
        assertEquals("true", read(Constants.FLOWCON_ONOFF_PATH));
        assertTrue(startedService(FlowconService.class.getName()));
        assertEquals(5, SharedPreferencesHandler.getAppPref("flowcon").getInt("num", -1));
        waitFor("the download count", () -> downloads(5) == 25);
        ok(); // "applied"

        // restarts: the restart alarm's broadcast, and the phone's boot
        new FlowconRestartBroadcastReceiver().onReceive(hub, new Intent("ACTION.Restart.PersistentService"));
        assertTrue(startedService(FlowconService.class.getName()));
        hub.getSharedPreferences("enable", 0).edit().putBoolean("enable", true).commit();
        new BootReceiver().onReceive(hub, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(startedService(FlowconFragment.HELPER_PACKAGE + ".Service.DropService"));

        // my own image: replace the running one, from the gallery, crop, decorate, apply
        root().findViewById(R.id.bottom_menu_child3).performClick();
        ok(); // replace
        ok(); // gallery
        Intent gallery = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(hub.getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(hub).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(hub).getNextStartedActivity();
        assertEquals(new ComponentName(hub, ImageCropActivity.class), crop.getComponent());
        Activity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.Button_ok).performClick();
        shadowOf(hub).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent decorate = shadowOf(hub).getNextStartedActivity();
        assertEquals(new ComponentName(hub, ImageIconDecorateActivity.class), decorate.getComponent());
        Activity decorator = Robolectric.buildActivity(ImageIconDecorateActivity.class, decorate).setup().get();
        settle(300);
        long before = image.lastModified();
        decorator.findViewById(R.id.decorate_confirm).performClick();
        assertTrue(decorator.isFinishing());
        shadowOf(hub).receiveResult(decorate, shadowOf(decorator).getResultCode(), shadowOf(decorator).getResultIntent());
        assertTrue(image.length() > 0 && image.lastModified() >= before);
        assertTrue(shown(R.string.flowcon_my_image_done));
        ok();
        assertTrue(startedService(FlowconService.class.getName()));
        assertEquals(0, SharedPreferencesHandler.getAppPref("flowcon").getInt("num", -1));
    }

    @Test
    public void aPaidFlowconIsBoughtWithCoinsOrSendsAShortUserToTheShop() throws Exception {
        open("joon@example.com"); // 5 coins
        grid.getChildAt(2).findViewById(R.id.btn_flowcon_apply).performClick(); // Night City, 30 coins
        ok();
        waitFor("the not-enough question", () -> shown(R.string.theme_set_notice_not_enough));
        ok();
        assertEquals(CoinShopFragmentActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // another account on the phone: the splash forgets the stored user first (the login sends its id)
        SharedPreferencesHandler.getAppPref("account").edit().clear().commit();
        AppTestSupport.signIn("mina@example.com");
        int coins = AppTestSupport.serverCoins("mina@example.com");
        grid.getChildAt(2).findViewById(R.id.btn_flowcon_apply).performClick();
        ok();
        waitFor("the price question", () -> shown(R.string.main_price3, 30));
        ok(); // buy
        File image = new File(Constants.FLOWCON_IMAGE_PATH);
        waitFor("the bought flowcon", () -> image.length() > 0 && shown(R.string.flowcon_apply_question));
        assertEquals(coins - 30, AppTestSupport.serverCoins("mina@example.com"));
    }

    /** The flowcon tab's own view (the other tabs have bottom menus with the same ids). */
    private View root() {
        return (View) grid.getParent().getParent();
    }

    private static void ok() {
        settle(200);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.dialog_ok).performClick();
        settle(200);
    }

    private boolean shown(int text, Object... args) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && AppTestSupport.shown(d.getWindow().getDecorView(), hub.getString(text, args)) != null;
    }

    private static boolean startedService(String name) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            if (i.getComponent() != null && name.equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8").trim();
    }

    private static int downloads(int num) {
        try {
            return new org.json.JSONArray(com.garridor.sdk.ext.interstitial.SdkTestSupport.http("GET",
                    "https://api.service.example/doodle/flowcon/Development/detail.php?num=" + num)).getJSONObject(0).getInt("download");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
