package com.dorvilix.doodledoodle;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;

import com.dorvilix.doodledoodle.asynctask.LoginAsyncTask;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.User;
import com.google.gson.Gson;

import java.util.concurrent.Callable;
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

    /** Runs the main looper (its clock goes on) while the app's threads work, until condition gives neither null nor false (60 s at most). */
    public static <T> T await(String what, Callable<T> condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                T t = condition.call();
                if (t != null && !Boolean.FALSE.equals(t)) return t;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw new AssertionError(what, e);
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The latest dialog if it is showing and holds the view id (0: any). */
    public static android.app.Dialog showing(int id) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && (id == 0 || d.findViewById(id) != null) ? d : null;
    }
}
