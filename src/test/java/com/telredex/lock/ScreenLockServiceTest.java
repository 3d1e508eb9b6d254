package com.telredex.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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
}
