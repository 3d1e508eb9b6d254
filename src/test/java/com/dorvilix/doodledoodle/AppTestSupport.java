package com.dorvilix.doodledoodle;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;

import com.dorvilix.doodledoodle.asynctask.LoginAsyncTask;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.User;
import com.google.gson.Gson;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The app's tests: a clean stub backend, and a user signed in the way the splash screen signs one in. */
public class AppTestSupport {

    /** Starts the stub backend once and forgets what earlier tests reported to it. */
    public static void freshServer() throws Exception {
        stubserver.StubServer.ensureStarted();
        http("POST", "http://stub.backend.example/_stub/reset");
    }

    /** Logs in as the splash screen does (the server registers an unknown account) and stores the user. */
    public static User signIn(String account) {
        DoodledoodleApplication.getInstance().mDeviceAccount = account;
        SharedPreferencesHandler.getAppPref(null).edit().putString("accountName", account).commit();
        AtomicReference<String> reply = new AtomicReference<>();
        new LoginAsyncTask(reply::set).execute();
        await("the login reply", () -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            return reply.get() != null;
        });
        User user = new Gson().fromJson(reply.get(), User.class);
        SharedPreferencesHandler.saveUserInfo(user);
        return user;
    }

    /**
     * Starts a screen whose lists load while it is created, the network answering after its first frame as a
     * phone's does (the fragments of a ViewPager get their views in that frame).
     */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        T activity;
        try {
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        for (Runnable r : held) AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        return activity;
    }
}
