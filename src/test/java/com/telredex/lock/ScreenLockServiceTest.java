package com.telredex.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.AppTestSupport;
import com.dorvilix.doodledoodle.R;
import com.telredex.utility.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.time.Duration;

/** The charge lock screen: shown over everything while the phone charges, behind its overlay and carrier gates. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
        // the lock screen's shimmer and bubbles animate forever; frames run only when a test asks
        ShadowChoreographer.setPaused(true);
    }

    private void koreanCarrierAndOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setNetworkOperatorName("SKTelecom");
    }

    private Intent battery(int plugged, int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
    }

    private ScreenLockService start() {
        ServiceController<ScreenLockService> c = Robolectric.buildService(ScreenLockService.class,
                new Intent(app, ScreenLockService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return c.get();
    }

    private ChargeScreenLockView lockView() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews())
            if (v instanceof ChargeScreenLockView) return (ChargeScreenLockView) v;
        return null;
    }

    private void swipe(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void chargingShowsTheLockWithBatteryAndWeatherAndASwipeUnlocks() {
        koreanCarrierAndOverlay();
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC, 64));
        // the weather was fetched this hour (the view fetches at most once an hour, and its first two asks cancel
        // each other), so the place picked below makes the one request
        Pref.save(app, "pref_key_str_last_update_weather_time", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
        ScreenLockService service = start();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        ChargeScreenLockView lock = lockView();
        assertEquals(View.VISIBLE, lock.getVisibility());
        app.sendBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC, 64));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) lock.findViewById(R.id.txt_battery_state)).getText().toString().contains("64"));
        // the question mark beside the charge type shows what the types mean
        AppTestSupport.tapAt(lock.findViewById(R.id.iv_question_charge_method));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the frame the lock screen waits for
        assertEquals(View.VISIBLE, lock.findViewById(R.id.layout_demod_charge_method).getVisibility());

        // the region picker of the lock screen's menu: the weather of the picked place, from the server's packet
        TextView temp = (TextView) lock.findViewById(R.id.tv_weather_temp);
        lock.findViewById(R.id.iv_lock_setting).performClick();
        lock.findViewById(R.id.layout_setting_weather).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lock_weather_layout).getVisibility());
        ExpandableListView regions = (ExpandableListView) lock.findViewById(R.id.expanable_weather_listview);
        ExpandableListAdapter places = regions.getExpandableListAdapter();
        int busan = 0;
        while (!"부산광역시".equals(places.getGroup(busan))) busan++;
        places.getChildView(busan, 0, false, null, regions).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, lock.findViewById(R.id.lock_weather_layout).getVisibility());
        // the clock must go on: a redraw the view asked for holds the reply's message behind its frame
        AppTestSupport.waitFor("the picked place's weather", () -> temp.getText().toString().startsWith("23"));
        assertEquals("23.0", Pref.load(app, "pref_key_str_last_update_weather_temp"));
        assertEquals(places.getChild(busan, 0), Pref.load(app, "pref_key_str_last_update_weather_short_location"));

        swipe(lock.findViewById(R.id.layout_txt_unlock_container), 400, 100);
        assertEquals(View.INVISIBLE, lock.getVisibility());
        assertTrue((long) Pref.load(app, "pref_key_long_last_unlock_time") > 0);
    }

    @Test
    public void theLockStopsWithoutAKoreanCarrierOrWhenTheUserTurnsItOff() {
        ShadowSettings.setCanDrawOverlays(true);
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_USB, 30));
        ScreenLockService refused = start();
        assertTrue(shadowOf(refused).isStoppedBySelf());
        assertEquals(null, lockView());

        koreanCarrierAndOverlay();
        ScreenLockService service = start();
        ChargeScreenLockView lock = lockView();
        lock.findViewById(R.id.iv_lock_setting).performClick();
        lock.findViewById(R.id.layout_setting_clear).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.layout_lock_caution).getVisibility());
        lock.findViewById(R.id.tv_caution_stop_lock_screen).performClick();
        assertEquals(false, Pref.load(app, "pref_key_bool_use_charge_locker"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLockAppThatAsksForPriorityKeepsTheLockOffWhileInstalledAndTheClockShowsTheMinute() {
        koreanCarrierAndOverlay();
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC, 50));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.otherlock";
        shadowOf(app.getPackageManager()).installPackage(other);
        // a sibling lock app names itself through the receiver's action
        app.sendBroadcast(new Intent("com.telredex.app.CHARGE_LOCK_PRIORITY").putExtra("pkg", "com.example.otherlock"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.otherlock", Pref.load(app, "pref_str_charge_lock_priority"));
        assertTrue(shadowOf(start()).isStoppedBySelf());
        assertEquals(null, lockView());

        // once it is gone, the next app's ask drops it from the list, and the lock shows
        shadowOf(app.getPackageManager()).deletePackage("com.example.otherlock");
        app.sendBroadcast(new Intent("com.telredex.app.CHARGE_LOCK_PRIORITY").putExtra("pkg", "com.example.gonelock"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.gonelock", Pref.load(app, "pref_str_charge_lock_priority"));
        start();
        ChargeScreenLockView lock = lockView();
        assertEquals(View.VISIBLE, lock.getVisibility());

        // the built-in theme's clock: the minute's second digit (number<n>.png, 24 px) at MINUTE_POINT 260,40 + 24
        int minute;
        do { // again if the minute turned during the tick
            minute = Calendar.getInstance().get(Calendar.MINUTE);
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(Looper.getMainLooper()).idle();
        } while (minute != Calendar.getInstance().get(Calendar.MINUTE));
        Bitmap clock = ((BitmapDrawable) ((ImageView) lock.findViewById(R.id.iv_clock)).getDrawable()).getBitmap();
        Bitmap digit = BitmapFactory.decodeFile(LockScreenThemeManager.DEFAULT_BASE_THEME_1_FULL_PATH + "/number" + minute % 10 + ".png");
        assertEquals(480, clock.getWidth());
        assertEquals(digit.getPixel(12, 12), clock.getPixel(260 + 24 + 12, 40 + 12));

        // the menu's theme item opens the theme storage and unlocks
        lock.findViewById(R.id.iv_lock_setting).performClick();
        lock.findViewById(R.id.layout_setting_theme).performClick();
        assertEquals(com.telredex.activity.ChargeLockThemeStorageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, lock.getVisibility());
    }

    @Test
    public void aSecondStartCommandKeepsOneReceiverAndTheLockShowing() {
        koreanCarrierAndOverlay();
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC, 50));
        Robolectric.buildService(ScreenLockService.class, new Intent(app, ScreenLockService.class))
                .create().startCommand(0, 1).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // each broadcast reaches the lock once
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
        assertEquals(View.VISIBLE, lockView().getVisibility());
    }

    @Test
    public void stoppingTheServiceAfterTheUserTurnsTheLockOffRemovesItsWindowsAndReceiver() {
        koreanCarrierAndOverlay();
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC, 50));
        ServiceController<ScreenLockService> c = Robolectric.buildService(ScreenLockService.class,
                new Intent(app, ScreenLockService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ChargeScreenLockView lock = lockView();
        lock.findViewById(R.id.iv_lock_setting).performClick();
        lock.findViewById(R.id.layout_setting_clear).performClick();
        lock.findViewById(R.id.tv_caution_stop_lock_screen).performClick();
        c.destroy();
        assertEquals(null, lockView());
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
    }

    @Test
    public void aThemeWithoutTheLocationKeyHidesThePlaceTheBuiltInThemeShowed() throws Exception {
        koreanCarrierAndOverlay();
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC, 50));
        start();
        assertEquals(View.VISIBLE, lockView().findViewById(R.id.tv_weather_location).getVisibility());
        // a theme whose ini is the built-in one less its SHOW_LOCATION line
        File theme = new File(LockScreenThemeManager.DEFAULT_THEME_PATH, ".noplace");
        theme.mkdirs();
        for (File f : new File(LockScreenThemeManager.DEFAULT_BASE_THEME_1_FULL_PATH).listFiles()) {
            Files.copy(f.toPath(), new File(theme, f.getName()).toPath());
        }
        File ini = new File(theme, "theme.ini");
        Files.write(ini.toPath(), new String(Files.readAllBytes(ini.toPath()), "UTF-8").replace("SHOW_LOCATION=true\n", "").getBytes("UTF-8"));
        new LockScreenThemeManager(app).setApplyTheme(".noplace");
        app.sendBroadcast(new Intent("com.telredex.app.UPDATE_CHARGE_THEME"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.INVISIBLE, lockView().findViewById(R.id.tv_weather_location).getVisibility());
    }

    @Test
    public void theWeatherIsFetchedAgainAtTheSameHourOnALaterDay() {
        koreanCarrierAndOverlay();
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC, 50));
        Pref.save(app, "pref_key_str_last_update_weather_time", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
        Pref.save(app, "pref_key_long_last_update_weather_millis", System.currentTimeMillis());
        start();
        // a day later at the same hour, the minute's tick asks for the weather again
        Pref.save(app, "pref_key_long_last_update_weather_millis", System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppTestSupport.waitFor("the weather of the default place", () -> "21.4".equals(Pref.load(app, "pref_key_str_last_update_weather_temp")));
    }
}
