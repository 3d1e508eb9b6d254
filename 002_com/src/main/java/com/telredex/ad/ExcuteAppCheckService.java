/*
 * Polls on a background thread, every three seconds, whether a package named in preferences is
 * running, and once it is seen twice reports the launch through VipUtils, marks the user as VIP
 * and shows a toast and popup on the main thread. The volatile mStartThread flag is shared by the
 * lifecycle callbacks and the worker: onStartCommand sets it and starts the loop, and onDestroy
 * clears it so the loop exits. The loop also ends when no package is stored or after about 30
 * minutes. sendBroadCast records the Y/N outcome and broadcasts only when a package name is given.
 */
package com.telredex.ad;

import com.dorvilix.doodledoodle.R;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.dorvilix.doodledoodle.activity.FaceBookCoverDetailActivity;
import com.dorvilix.doodledoodle.activity.IconPackDetailActivity;
import com.dorvilix.doodledoodle.activity.KakaoProfileDetailActivity;
import com.dorvilix.doodledoodle.activity.LiveWallpaperDetailActivity;
import com.dorvilix.doodledoodle.activity.MypageFragmentActivity;
import com.dorvilix.doodledoodle.activity.StylePackDetailActivity;
import com.dorvilix.doodledoodle.activity.ThemeDetailActivity;
import com.dorvilix.doodledoodle.activity.WallpaperDetailActivity;
import com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.telredex.ad.processshell.ProcessManager;
import com.telredex.utility.Pref;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class ExcuteAppCheckService extends Service {
	/**
	 * Written on the main thread in onCreate, onStartCommand and onDestroy and read by the worker,
	 * so it is volatile to make the cleared value visible to the loop.
	 */
	private volatile boolean mStartThread = false;
	private Handler mHandler;

	public ExcuteAppCheckService() {
		// The system builds services on the main thread, so this Handler posts to the main looper,
		// which the toast and popup runnables need.
		mHandler = new Handler();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mStartThread = false;
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated start commands reuse the running loop instead of starting a second polling
		// thread.
		if (!mStartThread) {
			mStartThread = true;
			new Thread(new Runnable() {
				public void run() {
					int nCount = 0;
					while (mStartThread) {

						// When this preference is set it takes priority, and the second branch is
						// skipped for that pass.
						String pkgName = (String) Pref.load(getApplicationContext(), "pref_vip_excute_fa_pkg");
						if (pkgName != null) {
							checkFocusMAppCheck(pkgName);
						} else {
							pkgName = (String) Pref.load(getApplicationContext(), "pref_str_vip_nosdk_pkgname");
							String ad_c_key = (String) Pref.load(getApplicationContext(), "pref_str_vip_nosdk_ad_c_key");
							// With no package stored, the service stops and records "N"; pkgName
							// is null, so no intent is broadcast, and the return ends the thread
							// at once.
							if (pkgName == null) {
								stopSelf();
								sendBroadCast(getApplicationContext(), pkgName, false);
								return;
							}
							checkIconnectVipAppCheck(pkgName, ad_c_key);
						}
						// nCount goes up once per pass after a 3 s sleep, so the loop stops when
						// it reaches 601, after about 601 × 3 s ≈ 30 minutes of polling.
						if (nCount > 100 * 6) {
							stopSelf();
							sendBroadCast(getApplicationContext(), null, false);
							break;
						}
						try {
							// An interrupt is only logged; the loop carries on and the next pass
							// still counts.
							Thread.sleep(1000 * 3);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						nCount++;
					}
				}
			}).start();
		}

		// START_STICKY lets the system restart the service after it is killed; the intent is never
		// read, so a null redelivered intent is harmless.
		return START_STICKY;
	}

	private void checkFocusMAppCheck(String pkgName) {

	}

	/**
	 * Reports only when the package is seen running twice, 3 s apart, and an ad index is stored
	 * for it. The request is tried at most twice, with the same timestamp. Once an index exists
	 * the service stops whatever the result, and onDestroy then ends the polling loop. Any
	 * exception is swallowed, and polling goes on.
	 */
	private void checkIconnectVipAppCheck(String pkgName, String ad_c_key) {
		boolean isFindApp = isFindAppExcute(pkgName);
		try {
			if (isFindApp) {
				Thread.sleep(1000 * 3);
				if (isFindAppExcute(pkgName)) {
					// With no stored index nothing is reported and the service keeps polling.
					String idx = Pref.getAdIdx(getApplicationContext(), pkgName);
					if (idx != null) {
						Calendar cal = Calendar.getInstance();
						String requiest = (String) Pref.load(getApplicationContext(), "pref_key_vip_install_request");
						boolean result = VipUtils.requestIconnectAppExcute(getApplicationContext(), idx,
								String.valueOf(cal.getTimeInMillis()), requiest, "1",ad_c_key);
						// On success the VIP flag is written and broadcast first, then the ad
						// record is deleted and saved to the delete-check store.
						if (result) {
							sendBroadCast(getApplicationContext(), pkgName, true);
							VipUtils.setVipServiceTime(getApplicationContext(), false);
							Pref.deleteAd(getApplicationContext(), pkgName);
							Pref.saveVipDeleteCheckAd(getApplicationContext(), pkgName, idx);

							// The toast and popup touch the UI, so they are posted to the
							// main-thread handler. Failures there are ignored.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										Toast.makeText(getApplicationContext(), getString(R.string.vip_success_msg), Toast.LENGTH_LONG).show();
										showVipSuccessPopup();
									} catch (Exception e) {

									}
								}
							});
						} else {
							// Single retry of the same request after a failed first attempt.
							result = VipUtils.requestIconnectAppExcute(getApplicationContext(), idx,
									String.valueOf(cal.getTimeInMillis()), requiest, "1",ad_c_key);
							if (result) {
								sendBroadCast(getApplicationContext(), pkgName, true);
								VipUtils.setVipServiceTime(getApplicationContext(), false);
								Pref.deleteAd(getApplicationContext(), pkgName);
								Pref.saveVipDeleteCheckAd(getApplicationContext(), pkgName, idx);

								mHandler.post(new Runnable() {
									@Override
									public void run() {
										try {
											Toast.makeText(getApplicationContext(), getString(R.string.vip_success_msg), Toast.LENGTH_LONG).show();
											showVipSuccessPopup();
										} catch (Exception e) {

										}
									}
								});
							}
						}
						stopSelf();
					}
				}
			}

		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Calls showVipPopup on the foreground activity when it is one of the listed types. Nothing
	 * happens if there is no current activity, if it is finishing, or if its type is not listed.
	 */
	private void showVipSuccessPopup() {
		final Activity acitivity = DoodledoodleApplication.getInstance().getCurActivity();
		if(acitivity != null && !acitivity.isFinishing()) {
			if(acitivity instanceof ThemeDetailActivity) {
				ThemeDetailActivity themeDetailActivity = (ThemeDetailActivity) acitivity;
				themeDetailActivity.showVipPopup();
			} else if (acitivity instanceof MypageFragmentActivity) {
				MypageFragmentActivity mypageFragmentActivity = (MypageFragmentActivity) acitivity;
				mypageFragmentActivity.showVipPopup();
			} else if (acitivity instanceof KakaoProfileDetailActivity) {
				KakaoProfileDetailActivity kakaoProfileDetailActivity = (KakaoProfileDetailActivity) acitivity;
				kakaoProfileDetailActivity.showVipPopup();
			} else if (acitivity instanceof WallpaperDetailActivity) {
				WallpaperDetailActivity wallpaperDetailActivity = (WallpaperDetailActivity) acitivity;
				wallpaperDetailActivity.showVipPopup();
			} else if (acitivity instanceof LiveWallpaperDetailActivity) {
				LiveWallpaperDetailActivity liveWallpaperDetailActivity = (LiveWallpaperDetailActivity) acitivity;
				liveWallpaperDetailActivity.showVipPopup();
			} else if (acitivity instanceof WallpaperListFragmentActivity) {
				WallpaperListFragmentActivity wallpaperListFragmentActivity = (WallpaperListFragmentActivity) acitivity;
				wallpaperListFragmentActivity.showVipPopup();
			} else if (acitivity instanceof IconPackDetailActivity) {
				IconPackDetailActivity iconPackDetailActivity = (IconPackDetailActivity) acitivity;
				iconPackDetailActivity.showVipPopup();
			} else if (acitivity instanceof StylePackDetailActivity) {
				StylePackDetailActivity stylePackDetailActivity = (StylePackDetailActivity) acitivity;
				stylePackDetailActivity.showVipPopup();
			}
			else if (acitivity instanceof FaceBookCoverDetailActivity) {
				FaceBookCoverDetailActivity faceBookCoverDetailActivity = (FaceBookCoverDetailActivity) acitivity;
				faceBookCoverDetailActivity.showVipPopup();
			}
		} 
	}

	@Override
	public void onDestroy() {
		mStartThread = false;
		super.onDestroy();
	}

	/**
	 * Matches the package name against ProcessManager's running list and counts a match only when
	 * its state is "S".
	 */
	private boolean isFindAppExcuteShell(String pkgName) {
		List<ProcessManager.Process> procList = ProcessManager.getRunningApps();
		for(ProcessManager.Process proc: procList) {
			if(pkgName.equals(proc.getPackageName())){
				if("S".equals(proc.state)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean isFindAppExcute(String pkgName) {
		boolean isFind = false;
		// VERSION_CODES.M is API 23, so this branch covers API 24 and up. Lollipop through M
		// (21–23) uses the process list from ProcessManager, and older versions go straight to the
		// fallback below.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
			isFind = VipUtils.isAppExist(getApplicationContext(), pkgName);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			isFind = isFindAppExcuteShell(pkgName);
		}
		// Fall back to the running process list when the app was not found above
		if (!isFind) {
			try 
			{
				ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				
				List<RunningAppProcessInfo> procInfor = activityManager.getRunningAppProcesses();
				Iterator<RunningAppProcessInfo> iter = procInfor.iterator();
				while (iter.hasNext()) {
					RunningAppProcessInfo appProcess = iter.next();
				
					// Compares process names, so only a process whose name equals the package name
					// can match, and only while it is foreground or visible.
					if (appProcess.processName.equals(pkgName)) {
						if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
								|| appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
							return true;
						}
					}
				}
			} catch (Exception e) {
				// On failure the result stays false.
				Log.d("LYK", "Eceewrpjw : " + e.toString());
			}
		} 
		return isFind;
	}
	
	/**
	 * Stores "Y" or "N" under "isvip" with commit(), which writes synchronously on the calling
	 * worker thread. The VIP_AD_RUN intent is sent only when pkgName is non-null.
	 */
	private void sendBroadCast(Context context, String pkgName, boolean bSuccess) {
		if (bSuccess) {
			SharedPreferencesHandler.getAppPref("checkvip").edit().putString("isvip", "Y").commit();
		} else {
			SharedPreferencesHandler.getAppPref("checkvip").edit().putString("isvip", "N").commit();
		}
		if ( pkgName != null ) {
			Intent broad = new Intent("com.telredex.app.ad.doodle.VIP_AD_RUN");
			broad.putExtra("pkgName", pkgName);
			context.sendBroadcast(broad);
		}
	}
	
}
