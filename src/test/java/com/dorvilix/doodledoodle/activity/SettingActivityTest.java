package com.dorvilix.doodledoodle.activity;

import static com.garridor.sdk.ext.interstitial.SdkTestSupport.await;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.http;
import static com.garridor.sdk.ext.interstitial.SdkTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.agreement.AgreementBrowserActivity;
import com.dorvilix.doodledoodle.model.User;
import com.telredex.lock.ScreenLockService;
import com.telredex.utility.Pref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen the drawer opens, and the push opt-ins it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Application app;
    private User user;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
        user = AppTestSupport.signIn("settings.user@example.com");
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    @Test
    public void rowsOpenTheirScreensAndClearTheCache() throws Exception {
        SettingActivity s = open();
        s.findViewById(R.id.activity_setting_submenubtn_versioninfo).performClick();
        assertEquals(InformationActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.activity_setting_personal_info).performClick();
        Intent terms = shadowOf(s).getNextStartedActivity();
        assertEquals(AgreementBrowserActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(2, terms.getIntExtra("type", 0));

        File cached = new File(SettingActivity.CACHE_PATH, "img.cache");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) { out.write(new byte[1234]); }
        s.findViewById(R.id.activity_setting_submenubtn_manam).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dialog_ok).performClick();
        assertFalse(ask.isShowing());
        await("cache cleared", () -> !cached.exists());

        s.findViewById(R.id.activity_setting_submenubtn_pushsetting).performClick();
        Intent push = shadowOf(s).getNextStartedActivity();
        assertEquals(PushSettingActivity.class.getName(), push.getComponent().getClassName());
        PushSettingActivity p = Robolectric.buildActivity(PushSettingActivity.class, push).setup().get();
        // a finger on the "off" icon of the notices row: the row around it takes the tap
        AppTestSupport.tapAt(p.findViewById(R.id.notice_no_iv));
        p.findViewById(R.id.me_no_relativelayout).performClick();
        SharedPreferences prefs = app.getSharedPreferences("push", 0);
        assertEquals("0", prefs.getString("msg_1", null));
        assertEquals("0", prefs.getString("msg_3", null));
        p.findViewById(R.id.push_setting_button).performClick();
        assertEquals("1", prefs.getString("msg_1", null));
        assertEquals("1", prefs.getString("msg_3", null));
        JSONObject token = reports("insertToken", 1).getJSONObject(0);
        assertEquals(user.getId(), token.getString("id"));
        assertTrue(token.getString("token").startsWith("APA91b"));
    }

    @Test
    public void withdrawRemovesTheUserOnTheServer() throws Exception {
        SettingActivity s = open();
        s.findViewById(R.id.activity_setting_submenubtn_withdraw).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.activity_toolbox_qr_dialog_ok).performClick();
        await("withdraw toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(View.GONE, s.findViewById(R.id.prg_wheel).getVisibility());
        assertTrue(http("GET", "https://api.service.example/app/user/userInfo.php?id=" + user.getId()).length() < 5);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void chargeLockRowNeedsTheOverlayAndAKoreanCarrier() {
        SettingActivity s = open();
        assertEquals(View.GONE, s.findViewById(R.id.activity_setting_submenubtn_chargelock).getVisibility());

        ShadowSettings.setCanDrawOverlays(true);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setNetworkOperatorName("SKTelecom");
        shadowOf(tm).setSimOperatorName("SKTelecom");
        s = open();
        View row = s.findViewById(R.id.activity_setting_submenubtn_chargelock);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(true, Pref.load(app, "pref_key_bool_use_charge_locker"));
        // with the lock row shown, the rows above it stay on the screen
        AppTestSupport.tapAt(s.findViewById(R.id.activity_setting_submenubtn_versioninfo));
        assertEquals(InformationActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.tapAt(row);
        assertEquals(false, Pref.load(app, "pref_key_bool_use_charge_locker"));
        assertEquals(ScreenLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        row.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenLockService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("run_main", false));
    }
}
