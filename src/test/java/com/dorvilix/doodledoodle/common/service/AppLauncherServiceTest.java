package com.dorvilix.doodledoodle.common.service;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The free-coin offer: once the advertised app comes to the front, the service pays the user its coins. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherServiceTest {

    @Test
    public void runningTheAdvertisedAppPaysItsCoins() throws Exception {
        AppTestSupport.freshServer();
        Application app = RuntimeEnvironment.getApplication();
        User user = AppTestSupport.signIn("launcher.offer@example.com");
        String coinUrl = "https://api.app-service.example/doodle/list/getCoin.php?id=" + user.getId();
        int before = Integer.parseInt(http("GET", coinUrl).trim());
        // what FreeCoinActivity stores before it starts the service and opens the app
        app.getSharedPreferences("package", 0).edit().putString("package", "com.offer.game").commit();
        app.getSharedPreferences("launcherAD", 0).edit().putString("id", user.getId()).putString("pay", "30")
                .putString("adPackage", "com.offer.game").putString("appname", "Offer Game")
                .putString("deviceID", AppContext.getDeviceId()).commit();
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo("com.offer.game", 4242, null);
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(game));

        Robolectric.buildService(AppLauncherService.class, new Intent(app, AppLauncherService.class)).create().startCommand(0, 1);
        await("coins paid", () -> ShadowToast.getLatestToast() != null);
        assertEquals("1", app.getSharedPreferences("package", 0).getString("package_result", null));
        assertEquals(before + 30, Integer.parseInt(http("GET", coinUrl).trim()));
    }
}
