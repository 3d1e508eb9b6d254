package com.telredex.ad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.telredex.utility.Pref;

/**
 * Watches for the install of the app a VIP "install / run" offer advertises (Pref.saveInstallAd
 * starts it, Pref.deleteInstallAd stops it). Every 3 seconds, for about 30 minutes, it checks
 * whether pref_key_vip_install_pkg is installed. Once it is, it hands the offer to
 * ExcuteAppCheckService, which waits for the app to run and then reports it: the package and its
 * ad index go into the execute list, and the package and ad key into the keys that service polls.
 */
public class ApkInstallCheckService extends Service {

    private static final long POLL_INTERVAL = 1000 * 3;
    private static final int MAX_POLL_COUNT = 100 * 6;

    private volatile boolean mStartThread = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mStartThread) {
            mStartThread = true;
            new Thread(new Runnable() {
                public void run() {
                    Context context = getApplicationContext();
                    for (int count = 0; mStartThread && count <= MAX_POLL_COUNT; count++) {
                        String pkgName = (String) Pref.load(context, Pref.pref_key_vip_install_pkg);
                        if (pkgName == null) {
                            break;
                        }
                        if (VipUtils.isAppExist(context, pkgName)) {
                            handOver(context, pkgName);
                            break;
                        }
                        try {
                            Thread.sleep(POLL_INTERVAL);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    mStartThread = false;
                    stopSelf();
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    private void handOver(Context context, String pkgName) {
        String idx = (String) Pref.load(context, Pref.pref_key_vip_install_idx);
        if (idx == null) {
            return; // the offer was withdrawn meanwhile
        }
        Pref.saveExecuteAd(context, pkgName, idx);
        Pref.save(context, Pref.pref_str_vip_nosdk_pkgname, pkgName);
        Pref.save(context, Pref.pref_str_vip_nosdk_ad_c_key, Pref.load(context, Pref.pref_key_str_vip_install_ad_c_key));
        context.startService(new Intent(context, ExcuteAppCheckService.class));
    }

    @Override
    public void onDestroy() {
        mStartThread = false;
        super.onDestroy();
    }
}
