/*
 * Runs a charging lock screen as two system overlay windows added through WindowManager: the lock
 * view and a black strip over the status bar. onCreate builds their layout params once. Each
 * onStartCommand adds the views if needed, re-registers a broadcast receiver and a call-state
 * listener, then decides whether to show the lock. show_lock_logic, the receiver and the call
 * listener all end in unlockScreen, where true hides the lock and false shows it. Each choice
 * depends on the preference, a running alarm app, the plug state and the call state. onDestroy
 * removes everything and starts a fresh instance while the setting is on and AppCheck allows it.
 */
package com.telredex.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.telredex.utility.DisplayHelper;
import com.telredex.utility.Pref;

/**
 * Registered as the lock view's listener, so unlock and disable-from-settings actions in
 * ChargeScreenLockView come back to this service.
 */
public class ScreenLockService extends Service implements
		ChargeScreenLockView.OnScreenLockListener {
	/**
	 * Built once in onCreate and reused by every addView: the first covers the screen below the
	 * status bar, the second covers the status bar strip.
	 */
	private WindowManager.LayoutParams mLockLayoutParam,
			mLockStatusBarLayoutParam;
	private ChargeScreenLockView mLockView;
	private IntentFilter mLockScreenIntentFilter;
	private BroadcastReceiver mBroadCastReceiver;
	/**
	 * Set when an alarm-alert broadcast arrives. The next show_lock_logic consumes it, hiding the
	 * lock instead of showing it, and then clears it.
	 */
	private boolean mAlarmRingedWhenScreenOn = false;

	private PhoneStateListener mPhoneStateListener;
	private boolean mStartCall;

	/**
	 * Static lock held for the whole receiver callback, so one broadcast's checks and view updates
	 * finish before the next one's begin.
	 */
	private static final Object UTIL_SYNC_OBJ = new Object();

	/**
	 * Posted with a 100 ms delay whenever a show is attempted, so the ad load starts after the
	 * view changes. It does nothing once onDestroy has cleared mLockView.
	 */
	private Handler mAdRefresh = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (mLockView != null) {
				mLockView.startAdLoad();
			}
			return false;
		}
	});

	private View mStatusBarView;

	/**
	 * Posted 2 s after a plugged-in show attempt. If an alarm app has come up by then, the lock is
	 * hidden so it does not cover the alarm.
	 */
	private Handler mAlarmCheckHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (AppCheck.isFindAlarmAppRunning(getApplicationContext()))
				unlockScreen(true);
			return false;
		}
	});

	/**
	 * Posted 500 ms after the lock view is first added on devices with a soft navigation bar.
	 */
	private Handler mLockViewUpdateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			hideSystemUI();
			return false;
		}
	});

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("ScreenLock", "onCreate");
		// Window type starts as TYPE_PHONE. Soft-navigation devices below API 25 switch to
		// TYPE_TOAST, and API 26 and above use the value set below.
		int typeState = WindowManager.LayoutParams.TYPE_PHONE;

		if (DisplayHelper.hasSoftNavigationBar(getApplicationContext())) {
			if (Build.VERSION.SDK_INT < 25) {
				typeState = WindowManager.LayoutParams.TYPE_TOAST;
			}
		}
		// API 25 and above use FLAG_LAYOUT_NO_LIMITS so the window may extend past the screen
		// edges, while older levels use FLAG_LAYOUT_IN_SCREEN. Both sets include
		// FLAG_NOT_FOCUSABLE.
		int flag = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		if (Build.VERSION.SDK_INT < 25) {
			flag = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			typeState = 2038;
		}
		// Height is the activity height plus the navigation bar height, so the lock also covers
		// the bar area: for example, 1794 + 126 gives 1920 px.
		mLockLayoutParam = new WindowManager.LayoutParams(
				DisplayHelper.getDeviceWidth(getApplicationContext()),
				DisplayHelper.getActivityHeight(getApplicationContext())
						+ DisplayHelper
								.getNavigationBarHeight(getApplicationContext()),
				typeState, flag, PixelFormat.TRANSLUCENT);

		mLockStatusBarLayoutParam = new WindowManager.LayoutParams(
				DisplayHelper.getDeviceWidth(getApplicationContext()),
				DisplayHelper.getStatusBarHeight(getApplicationContext()),
				typeState, flag, PixelFormat.TRANSLUCENT);

		mLockLayoutParam.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		mLockLayoutParam.windowAnimations = 0;
		mLockLayoutParam.gravity = Gravity.TOP;

		mLockStatusBarLayoutParam.gravity = Gravity.TOP;
		mLockStatusBarLayoutParam.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		mLockStatusBarLayoutParam.windowAnimations = 0;

		// With TOP gravity, the lock is pushed down by the status bar height so it starts below
		// the strip. On API 25 and above, the strip is also moved up by that same height.
		if (Build.VERSION.SDK_INT >= 25) {
			mLockStatusBarLayoutParam.y = -DisplayHelper
					.getStatusBarHeight(getApplicationContext());
			mLockLayoutParam.y = DisplayHelper
					.getStatusBarHeight(getApplicationContext());
		} else
			mLockLayoutParam.y = DisplayHelper
					.getStatusBarHeight(getApplicationContext());

		mLockLayoutParam.systemUiVisibility = -1;

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Shown on every start, before either early stopSelf below.
		Oreo_notifiction.show_notification(this);
		Log.d("ScreenLock", "onStartCommand");
		// Either AppCheck refusal stops the service before any view is added or any receiver is
		// registered.
		if (!AppCheck.isShowMyLockScreen(getApplicationContext())) {
			Log.d("ScreenLock", "중지1");
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		if (AppCheck.isExceptAppExcute(getApplicationContext())) {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.CATEGORY_CHARGELOCK,
					Analytics_new.ACTION_CHEACK_FAIL,
					Analytics_new.LABAL_NO_SLOW);

			Log.d("ScreenLock", "중지2");
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

		// Views are created and added once per service instance and start INVISIBLE. Later start
		// commands reuse them and only toggle their visibility.
		if (mLockView == null) {
			mLockView = new ChargeScreenLockView(this);
			mLockView.setOnScreenLockListener(this);
			mLockView.setVisibility(View.INVISIBLE);
			wm.addView(mLockView, mLockLayoutParam);
			if (DisplayHelper.hasSoftNavigationBar(getApplicationContext())) {
				mLockViewUpdateHandler.sendEmptyMessageDelayed(0, 500);
			}
		}
		if (mStatusBarView == null) {
			mStatusBarView = new View(getApplicationContext());
			mStatusBarView.setBackgroundColor(Color.BLACK);
			wm.addView(mStatusBarView, mLockStatusBarLayoutParam);
			mStatusBarView.setVisibility(View.INVISIBLE);
		}

		// A new receiver is built and registered on every start command. The previous one is
		// unregistered first, and the last one is kept in mBroadCastReceiver for onDestroy.
		mLockScreenIntentFilter = new IntentFilter();
		mLockScreenIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		mLockScreenIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		mLockScreenIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		mLockScreenIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mLockScreenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
		mLockScreenIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		mLockScreenIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		mLockScreenIntentFilter.addAction("com.telredex.app.UPDATE_CHARGE_THEME");
		mLockScreenIntentFilter.addAction("com.telredex.app.CHARGE_LOCK_PREVIEW");

		mLockScreenIntentFilter.addAction("com.android.deskclock.ALARM_ALERT");
		mLockScreenIntentFilter.addAction("com.android.deskclock.ALARM_SNOOZE");
		mLockScreenIntentFilter
				.addAction("com.android.deskclock.ALARM_DISMISS");
		mLockScreenIntentFilter.addAction("com.android.deskclock.ALARM_DONE");
		mLockScreenIntentFilter
				.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT");
		mLockScreenIntentFilter
				.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_SNOOZE");
		mLockScreenIntentFilter
				.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_DISMISS");
		mLockScreenIntentFilter
				.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_DONE");
		mLockScreenIntentFilter.addAction("com.lge.clock.alarmclock.ALARM_ALERT");
		mLockScreenIntentFilter
				.addAction("com.htc.android.worldclock.ALARM_ALERT");
		mLockScreenIntentFilter
				.addAction("com.sonyericsson.alarm.ALARM_ALERT");
		mLockScreenIntentFilter
				.addAction("com.motorola.blur.alarmclock.ALARM_ALERT");
		mLockScreenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mLockScreenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		mLockScreenIntentFilter.addAction(Intent.ACTION_TIME_TICK);

		if (mBroadCastReceiver != null) {
			try {
				unregisterReceiver(mBroadCastReceiver);
			} catch (Exception e) {
			}
		}
		// Every broadcast does the same things in order. It hides the lock if the screen is off,
		// then repeats both AppCheck checks and stops the service if either fails. Only after that
		// does it dispatch on the action.
		mBroadCastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				synchronized (UTIL_SYNC_OBJ) {
					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
					boolean isScreenOn = pm.isScreenOn();
					if (!isScreenOn) {
						unlockScreen(true);
					}

					if (!AppCheck.isShowMyLockScreen(getApplicationContext())) {
						Log.d("ScreenLock", "중지4");
						stopSelf();

						return;
					}
					if (AppCheck.isExceptAppExcute(getApplicationContext())) {
						Log.d("ScreenLock", "중지5");
						Analytics_new.send(getApplicationContext(),
								Analytics_new.CATEGORY_CHARGELOCK,
								Analytics_new.ACTION_CHEACK_FAIL,
								Analytics_new.LABAL_NO_SLOW);
						stopSelf();
						return;
					}
					String action = intent.getAction();
					TelephonyManager telephony_manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// Action handling happens only while the lock view exists, so broadcasts
					// arriving after onDestroy has nulled it change nothing.
					if (mLockView != null) {
						if (Intent.ACTION_SCREEN_ON.equals(action)) {
							Log.d("ScreenLock", "ACTION_SCREEN_ON");
							show_lock_logic(context);
						} else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
							Log.d("ScreenLock", "ACTION_POWER_CONNECTED");
							show_lock_logic(context);
						} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
							Log.d("ScreenLock", "ACTION_SCREEN_OFF");
							unlockScreen(true);
						} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
							mLockView.updateBatteryState(intent);
						} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
							// nothing to do when the user unlocks the device
						} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
							int state = telephony_manager.getCallState();
							if (state == TelephonyManager.CALL_STATE_RINGING
									|| state == TelephonyManager.CALL_STATE_OFFHOOK) {
								unlockScreen(true);
							}
						} else if ("com.telredex.app.UPDATE_CHARGE_THEME"
								.equals(action)) {
							mLockView.refreshTheme();
						} else if (Intent.ACTION_POWER_DISCONNECTED
								.equals(action)) {
							mLockView.powerUnpluged();
						} else if ("com.telredex.app.CHARGE_LOCK_PREVIEW"
								.equals(action)) {
							// A preview broadcast passes false, which shows the lock rather than
							// hiding it.
							unlockScreen(false);
						} else if ("com.android.deskclock.ALARM_ALERT"
								.equals(action)
								|| "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT"
										.equals(action)
								|| "com.lge.clock.alarmclock.ALARM_ALERT"
										.equals(action)
								|| "com.htc.android.worldclock.ALARM_ALERT"
										.equals(action)
								|| "com.sonyericsson.alarm.ALARM_ALERT"
										.equals(action)
								|| "com.motorola.blur.alarmclock.ALARM_ALERT"
										.equals(action)) {
							// Remembered so that the next screen-on or power-connected show
							// attempt hides the lock instead of covering the ringing alarm.
							mAlarmRingedWhenScreenOn = true;
							unlockScreen(true);
						} else if ("com.android.deskclock.ALARM_DISMISS"
								.equals(action)
								|| "com.android.deskclock.ALARM_SNOOZE"
										.equals(action)
								|| "com.android.deskclock.ALARM_DONE"
										.equals(action)) {
							unlockScreen(true);
						} else if (Intent.ACTION_TIME_TICK.equals(action)) {
							PowerManager pm2 = (PowerManager) getSystemService(Context.POWER_SERVICE);

							if (pm2.isScreenOn()) {
								mLockView.updateClockTimeInfo();
								mLockView.refreshWeatherInfo();
							}
						} else {
							PowerManager pm2 = (PowerManager) getSystemService(Context.POWER_SERVICE);

							if (pm2.isScreenOn()) {
								mLockView.updateClockTimeInfo();
								mLockView.refreshWeatherInfo();
							}
						}
					}
				}
			}
		};
		// A registration failure is swallowed, and the service then runs without broadcast
		// updates.
		try {
			registerReceiver(mBroadCastReceiver, mLockScreenIntentFilter);
		} catch (Exception e) {
		}

		// A start carrying run_main true skips this show attempt. A null intent, as delivered on a
		// sticky restart, always runs it.
		if (intent != null) {

			Boolean run_main = intent.getBooleanExtra("run_main", false);
			Log.d("ScreenLock", "run_main - " + run_main.toString());
			if (!run_main) {
				show_lock_logic(getApplicationContext());
			}

		} else {
			Log.d("ScreenLock", "떠라");
			show_lock_logic(getApplicationContext());
		}

		if (intent != null) {

			// A battery-charge start repeats the show attempt in portrait only. A preview start
			// makes both views visible directly, without the preference and plug checks. Any other
			// start tells the view not to refresh its ad.
			if ("com.telredex.app.START_FROM_BATTERY_CHARGE".equals(intent
					.getAction())) {
				if (!DisplayHelper.isDeviceOrientLandScape(getApplicationContext())) {
					show_lock_logic(this);
				}
			} else if ("com.telredex.app.CHARGE_LOCK_PREVIEW".equals(intent
					.getAction())) {
				if (!DisplayHelper.isDeviceOrientLandScape(getApplicationContext())) {
					mLockView.refreshTheme();
					mLockView.setVisibility(View.VISIBLE);
					mStatusBarView.setVisibility(View.VISIBLE);
					mAdRefresh.sendEmptyMessageDelayed(0, 100);
				}
			} else {
				mLockView.noRefreshAd();
			}
		} else {
			mLockView.noRefreshAd();
		}
		// The old call listener is detached before the new one is attached, so repeated start
		// commands leave a single active listener.
		TelephonyManager telephony_manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mPhoneStateListener != null) {
			telephony_manager.listen(mPhoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		mPhoneStateListener = new RingStateListener();
		telephony_manager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		if (!mLockView.isThemeLoaded()) {

		}
		// START_STICKY lets the system recreate the service after it is killed, calling
		// onStartCommand with a null intent, which takes the show path above.
		return START_STICKY;
	}

	/**
	 * Chooses an outcome in priority order. If the setting is off, the service stops. If an alarm
	 * app is running, the lock is hidden. Otherwise, only when plugged in, a ringing or active
	 * call or a pending alarm flag hides the lock, and anything else shows it. When unplugged,
	 * visibility is left unchanged.
	 */
	private void show_lock_logic(Context context) {
		mAdRefresh.sendEmptyMessageDelayed(0, 100);
		Log.d("ScreenLock", "show_lock_logic");
		TelephonyManager telephony_manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Boolean useLockScreen = (Boolean) Pref.load(context,
				"pref_key_bool_use_charge_locker");
		if (!useLockScreen) {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.CATEGORY_CHARGELOCK,
					Analytics_new.ACTION_CHEACK_FAIL,
					Analytics_new.LABAL_NO_OFF);

			stopSelf();
		} else if (AppCheck.isFindAlarmAppRunning(getApplicationContext())) {
			unlockScreen(true);

		} else if (isPlugged(context)) {
			// Re-checks for an alarm app 2 s later, in case one starts after the lock appears.
			mAlarmCheckHandler.sendEmptyMessageDelayed(0, 2000);
			int state = telephony_manager.getCallState();
			if (state == TelephonyManager.CALL_STATE_RINGING
					|| state == TelephonyManager.CALL_STATE_OFFHOOK) {
				unlockScreen(true);
			} else {
				if (mAlarmRingedWhenScreenOn) {
					mAlarmRingedWhenScreenOn = false;
					unlockScreen(true);
				} else {
					Log.d("ScreenLock", "언락스크린 false");
					unlockScreen(false);
				}
			}
		}
	}

	/**
	 * Reads the sticky ACTION_BATTERY_CHANGED intent by registering a null receiver. AC or USB
	 * power counts as plugged, and wireless also counts above Jelly Bean. For example,
	 * BATTERY_PLUGGED_USB returns true, while a missing extra (-1) returns false.
	 */
	public boolean isPlugged(Context context) {
		Intent intent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC
				|| plugged == BatteryManager.BATTERY_PLUGGED_USB;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
			isPlugged = isPlugged
					|| plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
		return isPlugged;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("ScreenLock","서비스 중단됨");
		boolean useLockScreen = (Boolean) Pref.load(getApplicationContext(),
				"pref_key_bool_use_charge_locker");
		// Destroying the service removes the overlays. While the setting is on and the checks
		// still pass, it immediately starts a new instance with "run_main" false so the lock keeps
		// showing.
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

		// Each view is removed only if it is still attached. mLockView is destroyed and nulled so
		// pending handler messages and stale receivers skip it.
		if (mLockView != null && mLockView.getParent() != null) {
			wm.removeView(mLockView);
			mLockView.destroy();
			mLockView = null;

		}
		if (mStatusBarView != null && mStatusBarView.getParent() != null) {
			wm.removeView(mStatusBarView);
			mStatusBarView = null;
		}
		if (mBroadCastReceiver != null) {
			try {
				unregisterReceiver(mBroadCastReceiver);
			} catch (Exception e) {
			}
		}
		if (mPhoneStateListener != null) {
			TelephonyManager telephony_manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephony_manager.listen(mPhoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		// These conditions match those at the top of onStartCommand, so a restart is requested
		// only when the new instance would pass them.
		if (useLockScreen) {
			if(!AppCheck.isShowMyLockScreen(getApplicationContext())){
				stopSelf();
			}else if(AppCheck.isExceptAppExcute(getApplicationContext())){
				stopSelf();
			}else {
				Intent i = new Intent(getApplicationContext(), ScreenLockService.class);
				i.putExtra("run_main", false);
				startService(i);
			}
		}
	}
	

	

	private void hideSystemUI() {
	}

	/**
	 * Passing true hides the lock and the strip and stops ad loading. Passing false shows them,
	 * but first reloads the setting and stops the service if it is off. When showing, the ad
	 * check, clock and weather are refreshed before the view becomes visible; then the ad load
	 * starts and success is reported to analytics.
	 */
	private void unlockScreen(boolean bUnlock) {
		Log.d("ScreenLock", "테마 언락 " + bUnlock);
		if (mLockView != null) {
			if (bUnlock) {
				Log.d("ScreenLock", "광고 지운다");
				mLockView.setVisibility(View.INVISIBLE);
				mLockView.stopAdLoad();
				if (mStatusBarView != null) {
					mStatusBarView.setVisibility(View.INVISIBLE);
				}
			} else {
				Boolean useLockScreen = (Boolean) Pref.load(
						getApplicationContext(),
						"pref_key_bool_use_charge_locker");
				if (!useLockScreen) {
					Analytics_new.send(getApplicationContext(),
							Analytics_new.CATEGORY_CHARGELOCK,
							Analytics_new.ACTION_CHEACK_FAIL,
							Analytics_new.LABAL_NO_OFF);

					stopSelf();
				} else {

					mLockView.checkLockScreenAd();
					mLockView.updateClockTimeInfo();
					mLockView.refreshWeatherInfo();
					mLockView.setVisibility(View.VISIBLE);

					mLockView.startAdLoad();
					if (mStatusBarView != null) {
						mStatusBarView.setVisibility(View.VISIBLE);
					}

					Analytics_new.send(getApplicationContext(),
							Analytics_new.CATEGORY_CHARGELOCK,
							Analytics_new.ACTION_CHEACK_SUCCEES, null);
					Log.d("ScreenLock", "떳다");
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onUnlock() {
		if (mLockView != null) {
			if (mLockView.isBatteryCharging()) {
				unlockScreen(true);
			} else {
				unlockScreen(true);
				stopSelf();
			}
		} else
			stopSelf();
	}

	@Override
	public void onStopFromUserSetting() {
		try {
			Log.d("ScreenLock", "중지3");
			Pref.save(getApplicationContext(), "pref_key_bool_use_charge_locker",
					false);
			unlockScreen(true);
			stopSelf();
		} catch (Exception e) {
		}
	}

	/**
	 * A ringing or off-hook call hides the lock. Idle does nothing, so the lock comes back only on
	 * the next show trigger.
	 */
	public class RingStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				mStartCall = true;
				unlockScreen(true);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				mStartCall = true;
				unlockScreen(true);
				break;
			default:
				break;
			}
		}
	}

}
