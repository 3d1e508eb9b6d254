package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.settle;
import static com.dorvilix.doodledoodle.AppTestSupport.showing;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.withText;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The app started as a user starts it, from the launcher, against the stub backend; a PNG of each screen it shows
 * goes to target/screens/ (README "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashActivityTest {
    private static final File SCREENS = new File("target/screens");
    private Application app;

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureStarted();
    }

    @Before
    public void setUp() throws Exception {
        http("POST", "http://stub.backend.example/_stub/reset");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
    }

    @Test
    public void firstStartRegistersTheUserAndOpensTheMainScreen() throws Exception {
        SplashActivity splash = toAgreement("first.start@example.com", true);
        Intent intent = submitAndLogIn(splash, true);
        assertTrue(intent.getBooleanExtra("splash", false));

        // the server registered the account, the app keeps it and sent its push token
        JSONObject user = new JSONObject(http("GET", "http://stub.backend.example/doodle/user/userInfo.php?id=first.start@example.com"));
        assertEquals("first.start", user.getString("name"));
        assertEquals("first.start@example.com", SharedPreferencesHandler.getUserId());
        assertEquals("first.start@example.com", reports("insertToken", 1).getJSONObject(0).getString("id"));

        DoodleDoodleFragmentActivity main = Robolectric.buildActivity(DoodleDoodleFragmentActivity.class, intent).setup().get();
        View decor = main.findViewById(R.id.list_decor_decorfragment);
        waitFor("the first tab's curations", () -> withText(decor, "Best 3"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertTrue(app.getString(R.string.home_category_decorate).equalsIgnoreCase(((TextView) tabs.getChildAt(0)).getText().toString()));

        // the popup ad the server serves after the splash; the user closes it
        Dialog popup = waitFor("the popup ad", () -> showing(R.id.ad_image));
        View adImage = popup.findViewById(R.id.ad_image);
        waitFor("the ad's image", () -> ImageLoader.getInstance().getLoadingUriForView((ImageView) adImage) == null ? adImage : null);
        settle(500);
        shot(main, popup, "start-4-popup-ad");
        popup.findViewById(R.id.ad_close).performClick();
        settle(500);
        shot(main, null, "start-5-main");

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(main.findViewById(R.id.nav_view), false);
        settle(500);
        assertNotNull(withText(main.findViewById(R.id.nav_view), "first.start"));
        shot(main, null, "start-6-drawer");
    }

    @Test
    public void secondStartSkipsThePickerAndFindsTheUser() throws Exception {
        submitAndLogIn(toAgreement("second.start@example.com", false), false);
        reports("insertToken", 1);

        SplashActivity again = launch();
        assertNull(shadowOf(again).peekNextStartedActivityForResult());
        assertNull(shadowOf(again).getLastRequestedPermission());
        settle(300);
        shot(again, showing(0), "second-start");
        waitFor("the main screen", () -> started(again, DoodleDoodleFragmentActivity.class));
        // a found user ("0000") is not registered again: no second push token
        assertEquals(1, reports("insertToken", 0).length());
        assertEquals("second.start@example.com", SharedPreferencesHandler.getUserId());
    }

    @Test
    public void anAccountWithAPlusIsRegisteredUnderItsOwnAddress() throws Exception {
        submitAndLogIn(toAgreement("ann+doodle@example.com", false), false);
        JSONObject user = new JSONObject(http("GET", "http://stub.backend.example/doodle/user/userInfo.php?id=ann%2Bdoodle@example.com"));
        assertEquals("ann+doodle", user.getString("name"));
        assertEquals("ann+doodle@example.com", SharedPreferencesHandler.getUserId());
    }

    @Test
    public void noAccountChosenAsksAgain() {
        SplashActivity splash = launch();
        IntentForResult picker = shadowOf(splash).getNextStartedActivityForResult();
        shadowOf(splash).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        settle(200);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(splash).getNextStartedActivityForResult().requestCode);
        assertNull(showing(0));
    }

    @Test
    public void withoutNetworkTheNetworkDialogShows() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    true, NetworkInfo.State.DISCONNECTED));
        }
        SplashActivity splash = toAgreement("offline@example.com", false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        Dialog network = waitFor("the network dialog", () -> showing(R.id.message));
        assertEquals(app.getString(R.string.common_dialog_message_check_network_connection),
                ((TextView) network.findViewById(R.id.message)).getText().toString());
        shot(splash, network, "offline-network-dialog");
        settle(3000);
        assertNull(started(splash, DoodleDoodleFragmentActivity.class));
    }

    @Test
    public void uncheckingAnItemAfterAllRefusesTheSubmit() {
        toAgreement("one.unchecked@example.com", false);
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.iv_check_privacy_policy_background).performClick();
        agreement.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.common_dialog_message_check_agreements), ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isShowing());
    }

    @Test
    public void permissionsDeniedForGoodCloseTheSplash() {
        SplashActivity splash = launch();
        IntentForResult picker = shadowOf(splash).getNextStartedActivityForResult();
        shadowOf(splash).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", "denied@example.com"));
        waitFor("the permission dialog", () -> showing(R.id.btn_submit)).findViewById(R.id.btn_submit).performClick();
        // denied with "never ask again": no rationale is to be shown
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertTrue(splash.isFinishing());
    }

    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no launcher", launcher);
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** Launch, pick the account, pass the permission dialog and the runtime and overlay permissions; tick "all" on the agreement. */
    private SplashActivity toAgreement(String account, boolean shots) {
        SplashActivity splash = launch();
        IntentForResult picker = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        shadowOf(splash).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", account));

        Dialog permission = waitFor("the permission dialog", () -> showing(R.id.btn_submit));
        if (shots) shot(splash, permission, "start-1-permission-dialog");
        permission.findViewById(R.id.btn_submit).performClick();
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(108, asked.requestCode);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        // drawing over other apps is allowed on the system's settings screen, then the user comes back
        IntentForResult overlay = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(splash).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);

        Dialog agreement = waitFor("the agreement dialog", () -> showing(R.id.iv_check_all_agreement_background));
        agreement.findViewById(R.id.iv_check_all_agreement_background).performClick();
        assertTrue(agreement.findViewById(R.id.iv_check_privacy_policy).isSelected());
        assertTrue(agreement.findViewById(R.id.iv_check_service_agreement).isSelected());
        if (shots) shot(splash, agreement, "start-2-agreement-dialog");
        return splash;
    }

    /** Submits the agreement; config, ads and login run and the title animation ends. Returns the main screen's Intent. */
    private Intent submitAndLogIn(SplashActivity splash, boolean shots) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        Intent main = waitFor("the main screen", () -> started(splash, DoodleDoodleFragmentActivity.class));
        assertTrue(splash.isFinishing());
        if (shots) shot(splash, null, "start-3-splash");
        return main;
    }

    /** Takes the started activities off the app's (shared) record, the one for result too, and returns the screen's intent. */
    private static Intent started(Activity activity, Class<?> screen) {
        for (IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            shadowOf(activity).getNextStartedActivity();
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(screen.getName())) return r.intent;
        }
        return null;
    }

    /** The activity's window and, over it, the dialog's window as the screen shows them, into target/screens/NAME.png. */
    private static void shot(Activity activity, Dialog dialog, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        View screen = activity.getWindow().getDecorView();
        if (screen.getWidth() == 0) layout(screen, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, w, h);
        screen.draw(canvas);
        if (dialog != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            View d = dialog.getWindow().getDecorView();
            layout(d, lp.width, lp.height, w, h);
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        SCREENS.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void layout(View v, int lw, int lh, int w, int h) {
        v.measure(spec(lw, w), spec(lh, h));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    private static int spec(int size, int max) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY);
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
