package com.dorvilix.doodledoodle.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dorvilix.doodledoodle.common.service.FlowconService;
import com.dorvilix.doodledoodle.common.service.LivesWallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileWriter;

/** The receivers the manifest declares, reached by the broadcasts the system sends. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private Application app;
    private ShadowApplication shadow;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadow = shadowOf(app);
    }

    private void setting(String name, String value) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), ".dtemp/drop_settings/" + name);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) { w.write(value + "\n"); }
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric drops a manifest filter's data scheme, so the intent is resolved and handed over here. */
    private void packageAdded(String pkg) {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(added, 0))
            if (r.activityInfo.name.equals(BootReceiver.class.getName())) new BootReceiver().onReceive(app, added);
    }

    private String nextStartedService() {
        Intent i = shadow.getNextStartedService();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void bootStartsTheChosenFlowconEffectWhenItIsOn() throws Exception {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextStartedService());

        setting("enable.txt", "true");
        setting("trans.txt", "6");
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        java.util.List<String> started = new java.util.ArrayList<>();
        for (String s; (s = nextStartedService()) != null; ) started.add(s);
        assertTrue(started.contains("com.dorvilix.flowcon_helper.Service.BounceService"));
        assertTrue(started.contains("com.dorvilix.flowcon_helper.Service.FlotingService"));
        assertTrue(started.contains(FlowconService.class.getName()));
        assertFalse(started.contains("com.dorvilix.flowcon_helper.Service.DropService"));

        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(FlowconService.class.getName(), nextStartedService());
    }

    @Test
    public void theFinishedMediaScanOpensTheLiveWallpaperPicker() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///sdcard")));
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(LivesWallpaperService.class.getName(), ((ComponentName) picker.getParcelableExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
    }

    @Test
    public void installingTheVipOfferAppMarksItInstalled() {
        app.getSharedPreferences("vip", 0).edit().putString("package", "com.offer.game").commit();
        packageAdded("com.other.app");
        assertFalse(app.getSharedPreferences("vip", 0).getBoolean("install", false));
        packageAdded("com.offer.game");
        assertTrue(app.getSharedPreferences("vip", 0).getBoolean("install", false));
    }
}
