package com.dorvilix.doodledoodle;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;

import com.dorvilix.doodledoodle.asynctask.LoginAsyncTask;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.User;
import com.google.gson.Gson;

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
     * The app targets SDK 23, where MediaStore takes the file path (_data) of the rows it inserts; Robolectric's
     * fake media provider enforces the rules of apps that target 29+ and refuses them. Tests of the bell screens
     * turn it off (in @BeforeClass, back on in @AfterClass) and read the rows from ShadowContentResolver.
     */
    public static void legacyMediaStore(boolean on) {
        if (on) System.setProperty("robolectric.installFakeMediaProvider", "false");
        else System.clearProperty("robolectric.installFakeMediaProvider");
    }
}
