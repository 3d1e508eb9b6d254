package com.dorvilix.doodledoodle.activity;

import static com.dorvilix.doodledoodle.AppTestSupport.freshServer;
import static com.dorvilix.doodledoodle.AppTestSupport.settle;
import static com.dorvilix.doodledoodle.AppTestSupport.signIn;
import static com.dorvilix.doodledoodle.AppTestSupport.start;
import static com.dorvilix.doodledoodle.AppTestSupport.started;
import static com.dorvilix.doodledoodle.AppTestSupport.texts;
import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.view.component.VipCheckDialog;
import com.telredex.ad.ApkInstallCheckService;
import com.telredex.ad.ExcuteAppCheckService;
import com.telredex.utility.Pref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** VIP: the join offer, and VIP days for running the advertised app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VipJoinActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        freshServer();
    }

    @Test
    public void runningTheOfferedAppMakesTheUserVip() throws Exception {
        signIn("vip.runner@example.com");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("356938035643809");
        VipJoinActivity join = open();
        join.findViewById(R.id.button_confirm).performClick();
        assertEquals(1003, shadowOf(join).getResultCode());
        assertEquals("run", SharedPreferencesHandler.getAppPref("vip").getString("adtype", ""));
        Intent market = waitFor("the store page", () -> shadowOf(join).getNextStartedActivity());
        assertEquals("market://details?id=com.example.vipoffer1", market.getDataString());
        assertEquals(ApkInstallCheckService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(VipUtils.isVipServiceTime(app));

        // the user installs the app: the install watch hands it to the run watch, which reports the run
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.vipoffer1";
        shadowOf(app.getPackageManager()).installPackage(installed);
        Robolectric.buildService(ApkInstallCheckService.class).create().startCommand(0, 1);
        waitFor("the run watch", () -> {
            Intent next = shadowOf(app).getNextStartedService();
            return next != null && next.getComponent().getClassName().equals(ExcuteAppCheckService.class.getName());
        });
        Robolectric.buildService(ExcuteAppCheckService.class).create().startCommand(0, 1);
        JSONObject done = reports("packet", 2).getJSONObject(1);
        assertTrue(done.getString("type").endsWith("$REQUEST_AD_COMPLETE"));
        assertEquals("11", done.getJSONObject("data").getString("ad_idx"));
        // AdvertisingHelper names the device: the Play services advertising id, and the IMEI encrypted
        assertEquals(com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(app).getId(),
                done.getJSONObject("data").getString("device_ad_id"));
        String device = done.getJSONObject("data").getString("device_id");
        assertTrue(device.length() > 0 && !device.contains("356938035643809"));
        waitFor("VIP time", () -> VipUtils.isVipServiceTime(app));
        assertEquals("5", new JSONObject(http("GET", "http://stub.backend.example/app/vip/vipUserCheck.php?id=vip.runner@example.com")).getString("duration"));

        // My page shows the VIP days granted
        MypageFragmentActivity mine = AppTestSupport.start(MypageFragmentActivity.class,
                new Intent(app, MypageFragmentActivity.class).putExtra("id", "vip.runner@example.com"));
        TextView vip = mine.findViewById(R.id.fragment_mypage_component_my_profile_vip_info);
        waitFor("the VIP days", () -> app.getString(R.string.fragment_mypage_component_my_profile_vip_service_info, "5")
                .contentEquals(vip.getText()));
    }

    @Test
    public void laterLeavesTheUserWithoutVip() throws Exception {
        signIn("vip.later@example.com");
        VipJoinActivity join = open();
        join.findViewById(R.id.button_cancel).performClick();
        assertEquals(1002, shadowOf(join).getResultCode());
        assertTrue(join.isFinishing());
        assertTrue(SharedPreferencesHandler.getAppPref("vip").getString("adtype", "").isEmpty());
        assertFalse(VipUtils.isVipServiceTime(app));
    }

    @Test
    public void theMainScreenRechecksATakenOfferUntilItIsDone() throws Exception {
        // the offer taken from the main screen: the drawer's "My page", its VIP line, the join screen's confirm
        signIn("vip.check@example.com");
        ActivityController<DoodleDoodleFragmentActivity> home = Robolectric.buildActivity(DoodleDoodleFragmentActivity.class,
                new Intent(app, DoodleDoodleFragmentActivity.class)).setup();
        home.get().findViewById(R.id.sliding_profile_my_page_text_view).performClick();
        MypageFragmentActivity mypage = start(MypageFragmentActivity.class, started(home.get(), MypageFragmentActivity.class));
        View vipLine = mypage.findViewById(R.id.fragment_mypage_component_my_profile_vip_info);
        waitFor("the VIP line", vipLine::hasOnClickListeners);
        vipLine.performClick();
        assertEquals(VipJoinActivity.class.getName(), shadowOf(mypage).getNextStartedActivityForResult().intent.getComponent().getClassName());
        open().findViewById(R.id.button_confirm).performClick();

        // the app installed but not run: back on the main screen, the check dialog asks to run it
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.vipoffer1";
        shadowOf(app.getPackageManager()).installPackage(installed);
        home.pause().resume();
        VipCheckDialog check = waitFor("the VIP check", () -> ShadowDialog.getLatestDialog() instanceof VipCheckDialog
                ? (VipCheckDialog) ShadowDialog.getLatestDialog() : null);
        TextView recheck = check.findViewById(R.id.textview_vipcheck_dialog_recheck_button);
        assertEquals(app.getString(R.string.vip_check_dialog_recheck_excute_button), recheck.getText().toString());
        check.dismiss();

        // the app run: the offer is done, with VIP days on the server, and the main screen asks no more
        Robolectric.buildService(ApkInstallCheckService.class).create().startCommand(0, 1);
        waitFor("the run watch", () -> {
            Intent next = shadowOf(app).getNextStartedService();
            return next != null && next.getComponent().getClassName().equals(ExcuteAppCheckService.class.getName());
        });
        Robolectric.buildService(ExcuteAppCheckService.class).create().startCommand(0, 1);
        waitFor("VIP time", () -> VipUtils.isVipServiceTime(app));
        home.pause().resume();
        settle(2000);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof VipCheckDialog).count());
    }

    @Test
    public void recheckingAnInstalledOfferAppWithoutALauncherKeepsTheCheckOpen() {
        Pref.save(app, Pref.pref_key_vip_install_pkg, "com.example.vipoffer1");
        Pref.save(app, Pref.pref_key_str_vip_install_adurl, "");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.vipoffer1";
        shadowOf(app.getPackageManager()).installPackage(installed);
        VipCheckDialog check = new VipCheckDialog(Robolectric.buildActivity(Activity.class).setup().get(), null);
        check.show();
        check.findViewById(R.id.textview_vipcheck_dialog_recheck_button).performClick();
        assertTrue(check.isShowing());
    }

    @Test
    public void anOfferWaitingForItsRunIsStillFoundWhenAnotherOfferIsDone() {
        // two installed offers handed to the run watch; the later one's run is reported, so the watch removes it
        Pref.saveExecuteAd(app, "com.example.vipoffer2", "12");
        Pref.saveExecuteAd(app, "com.example.vipoffer1", "11");
        Pref.deleteAd(app, "com.example.vipoffer1");
        assertNull(Pref.getAdIdx(app, "com.example.vipoffer1"));
        assertEquals("12", Pref.getAdIdx(app, "com.example.vipoffer2"));
    }

    /** As the detail screens open it (for result 999); waits for the offer the ad server sends. */
    private VipJoinActivity open() {
        VipJoinActivity join = Robolectric.buildActivity(VipJoinActivity.class, new Intent(app, VipJoinActivity.class)).setup().get();
        waitFor("the offer", () -> texts(join.getWindow().getDecorView()).contains("Run Offer One"));
        return join;
    }
}
