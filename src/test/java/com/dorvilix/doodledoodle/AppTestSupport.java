package com.dorvilix.doodledoodle;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;

import com.dorvilix.doodledoodle.asynctask.LoginAsyncTask;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.User;
import com.google.gson.Gson;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's tests: a clean stub backend, and a user signed in the way the splash screen signs one in. */
public class AppTestSupport {

    /** Starts the stub backend once and puts it back as it started; forgets the ad SDK's state of earlier tests. */
    public static void freshServer() throws Exception {
        stubserver.StubServer.ensureStarted();
        http("POST", "http://stub.backend.example/_stub/reset");
        com.garridor.sdk.ext.interstitial.SdkTestSupport.forgetSdkState();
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

    /** Runs the main looper (its clock goes on) while the app's threads talk to the server, until the condition gives neither null nor false. */
    public static <T> T waitFor(String what, Callable<T> condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                T t = condition.call();
                if (t != null && !Boolean.FALSE.equals(t)) return t;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw new AssertionError(what, e);
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    /** The latest dialog if it is showing and holds the view id (0: any). */
    public static Dialog showing(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && (id == 0 || d.findViewById(id) != null) ? d : null;
    }

    /** Lets the main looper and the app's threads run for about ms milliseconds. */
    public static void settle(int ms) {
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(30);
        }
    }

    /** The first view under v that shows the text (TextView text containing it). */
    public static TextView shown(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = shown(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Every text the view and its children show, joined by '|'. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The first visible TextView under v showing exactly this text, or null. */
    public static TextView withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Taps the screen where the view shows, as a finger does: the touch goes to the window's root, which hands it
     * to whatever is there (the view, or the clickable layout that holds it). Fails if the view has no size or
     * lies outside the window.
     */
    public static void tapAt(View view) {
        android.graphics.Rect r = new android.graphics.Rect();
        assertTrue(view + " is not on the screen", view.isShown() && view.getGlobalVisibleRect(r) && !r.isEmpty());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next Intent the activity started for the screen, dropping the ones started before it. */
    public static Intent started(Activity activity, Class<?> screen) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The user's coins on the server. */
    public static int serverCoins(String id) throws Exception {
        return Integer.parseInt(http("GET", "http://stub.backend.example/doodle/list/getCoin.php?id=" + id).trim());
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        for (Runnable r : held) AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        return activity;
    }
}
