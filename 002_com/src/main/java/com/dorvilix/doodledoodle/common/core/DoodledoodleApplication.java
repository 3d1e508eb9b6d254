/*
 * Android Application subclass that holds the app's shared state as a singleton: onCreate records
 * the instance and context, starts the Facebook SDK, turns on StrictMode logging, creates the
 * database handler and initializes it on a background thread, configures the image loader, and
 * fills the device id, account and display caches. Later lookups of the device id, phone number,
 * account, display, network service and analytics tracker are lazy and cache their result in
 * fields, and AppContext forwards its static calls here. isAdTimer keeps a timestamp in shared
 * preferences to space out full-screen ads.
 */
package com.dorvilix.doodledoodle.common.core;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.common.handler.DoodleDatabaseHandle;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.model.DoodleAd;
import com.dorvilix.doodledoodle.model.service.DoodleNetworkService;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telredex.utility.AES256Util;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.List;

/**
 * AppContext의 Instance를 수행할 Application Logic Class
 */
public class DoodledoodleApplication extends MultiDexApplication {
	private static final String TAG = DoodledoodleApplication.class.getSimpleName();
	// Singleton Object
	public static DoodledoodleApplication mInstance = null;

	protected Display mDisplay;
	/**
	 * Static, so it is shared by every instance; getTracker fills only the APP_TRACKER key.
	 */
	private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

	/**
	 * These four lists stay null until AppContext.setDoodleTotalAds stores them.
	 */
	protected List<DoodleAd> doodleAds;
	protected List<DoodleAd> verticalDoodleNativeAds;
	protected List<DoodleAd> wallpaperDoodleNativeAds;
	protected List<DoodleAd> horizontalDoodleNativeAds;

	public String mDeviceAccount = null;
	protected String mDeviceId = null;
	protected String mDevicePhoneNumber = null;

	protected static Context mContext;

	protected DoodleDatabaseHandle mDBHandler = null;
	protected DoodleNetworkService mDoodleNetworkService;

	private Activity mActivity;

	/**
	 * Created when the class loads, so it uses the looper of the loading thread; getHandler builds
	 * a main-looper Handler only if this field is null.
	 */
	protected static Handler mHandler = new Handler();
	/**
	 * isUiThread compares the caller's thread id with sTid; while sTid is -1 no thread id matches,
	 * so runOnUiThread posts rather than running inline.
	 */
	protected static int sTid = -1;
	protected static int sPid = -1;

	public static DoodledoodleApplication getInstance() {
		if (mInstance == null) mInstance = new DoodledoodleApplication();
		return mInstance;
	}

	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
		GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
		ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance and context are stored first because the later steps, and the static
		// getContext, rely on them.
		mInstance = this;
		mContext = getApplicationContext();
		FacebookSdk.sdkInitialize(mContext);

		BLog.i(TAG, "Application onCreate() start.");

		// Both policies detect every check and only log (the VM policy also writes to the drop
		// box), so violations do not stop the app.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectAll()
				.penaltyLog()
				.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectAll()
				.penaltyLog()
				.penaltyDropBox()
				.build());
		// Database low priority
		if (mDBHandler == null) {
			// The handler is built on the main thread, but init runs on its own thread so onCreate
			// does not wait for it; the null check stops a second handler from being made.
			mDBHandler = new DoodleDatabaseHandle(this.getApplicationContext());   // 1. database

			new Thread() {
				public void run() {
					mDBHandler.init();
				}
			}.start();
		}
		initImageLoader(getApplicationContext());

		this.initConfiguration();
		BLog.i(TAG, "Application onCreate() finish.");
	}

	/**
	 * Runs r directly when isUiThread is true, and otherwise queues it on the handler.
	 */
	public static void runOnUiThread(Runnable r) {
		Handler theHandler = getHandler();
		if(theHandler != null) {
			if(isUiThread()) {
				r.run();
			} else {
				theHandler.post(r);
			}
		}
	}

	public static Handler getHandler() {
		if(mHandler == null)
			mHandler = new Handler(Looper.getMainLooper());
		return mHandler;
	}

	public static boolean isUiThread() {
		return sTid == Process.myTid();
	}

	private void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes; LIFO makes the most recently queued image load run
		// first.
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		ImageLoader.getInstance().init(config.build());

	}


	public static Context getContext() {
		if(mContext == null)
			throw new RuntimeException("PhoneThemeShopApplication Context null");
		return mContext;
	}

	public void setContext(Context context){
	}



	private void initConfiguration() {
		// The encoded result is discarded; the call is made to fill the mDeviceId cache.
		this.getDeviceId(true);
		this.getDeviceAccount();
		this.getDisplay();
	}

	public String getDeviceId(boolean isEncode) {
		// Looks up the id only while the cache is null or empty and READ_PHONE_STATE is granted;
		// without the permission the cache stays null and the next call tries again.
		if(mDeviceId == null || "".equals(mDeviceId)){
			if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				mDeviceId = ((TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			}
		}

		// Each encoded call encrypts the cached value into a local copy, so mDeviceId itself
		// stays plain.
		String deviceId = mDeviceId;
		if(isEncode) {
			try {
				// If encoding throws, deviceId still holds the plain value, so the unencoded id is
				// returned.
				deviceId = new AES256Util().aesEncode(mDeviceId);
			} catch (Exception e) { }
		}

		return deviceId;
	}

	public String getPhoneNumber() {
		if(mDevicePhoneNumber == null || "".equals(mDevicePhoneNumber)){
			// Needs READ_SMS plus either READ_PHONE_NUMBERS or READ_PHONE_STATE; otherwise the
			// cache is left as it is and is returned unchanged.
			if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
				if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
						|| ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
					mDevicePhoneNumber = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
				}
			}
		}
		return mDevicePhoneNumber;
	}


	protected String getDeviceAccount(){
		if(mDeviceAccount == null || "".equals(mDeviceAccount)){
			AccountManager.get(getApplicationContext()).getAccounts();
			Account[] accts1 = AccountManager.get(getApplicationContext()).getAccounts();
			// Takes the name of the first account returned; with no accounts the field stays null
			// and the lookup repeats on the next call.
			if (0 < accts1.length) {
				Account account = accts1[0];
				mDeviceAccount = account.name;
			}
		}
		return mDeviceAccount;
	}



	public Display getDisplay(){
		// Cached after the first call, so the screen size getters always read the same Display
		// object.
		if(mDisplay == null) mDisplay = ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return mDisplay;
	}

	protected boolean isOnConnection(){
		boolean status = false;
		try {
			ConnectivityManager connectionManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectionManager != null) {
				// Wi-Fi is checked before mobile data; CONNECTING also counts as online. A device
				// without Wi-Fi goes on to the mobile check.
				NetworkInfo wifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				State mobile = wifi == null ? null : wifi.getState();
				if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
					return true;
				} else {
					// If there is no mobile NetworkInfo, calling getState throws a
					// NullPointerException, which the catch turns into false.
					mobile = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
					if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
						return true;
					}
				}
			}
		} catch(NullPointerException e) {
			status = false;
		}
		return status;
	}

	protected String localeInfo() {
		return getApplicationContext().getResources().getConfiguration().locale.getLanguage();
	}

	protected boolean isAdTimer(int interval) {
		// Interval -1 Never ad..
		if(interval == -1) {
			return false;
		}

		SharedPreferences prefPlatform = SharedPreferencesHandler.getAppPref("fullscreenad");
		long insert_time = prefPlatform.getLong("time", 0);

		// 보여준다..
		if (insert_time == 0) {
			// On the first call no time is stored yet, so the current time is saved and the ad is
			// shown at once.
			SharedPreferencesHandler.getAppPref("fullscreenad")
					.edit()
					.putLong("time", System.currentTimeMillis())
					.commit();
			return true;
		} else {
			// With interval 3 the deadline is the stored time plus 3 * 3,600,000 = 10,800,000 ms,
			// and true comes back only after that moment; with interval 0 any later call returns
			// true.
			insert_time = insert_time + (1000 * 60 * 60L) * interval;
			if (insert_time < System.currentTimeMillis()) {
				return true;
			} else { return false; }
		}
	}
	protected DoodleNetworkService getDoodleNetworkService() {
		// Created on first use and reused afterwards.
		if(mDoodleNetworkService == null) mDoodleNetworkService = ServiceHandler.getHandler(DoodleNetworkService.class, false);
		return mDoodleNetworkService;
	}


	/**
	 * synchronized so that two first callers cannot both create and store a tracker.
	 */
	protected synchronized Tracker getTracker() {
		if(!mTrackers.containsKey(TrackerName.APP_TRACKER)) {
			Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
			mTrackers.put(TrackerName.APP_TRACKER, t);
		}
		return mTrackers.get(TrackerName.APP_TRACKER);
	}

	/**
	 * Holds one Activity reference; getCurActivity returns the last one set, or null before any
	 * call.
	 */
	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public Activity getCurActivity() { return mActivity; }
}
