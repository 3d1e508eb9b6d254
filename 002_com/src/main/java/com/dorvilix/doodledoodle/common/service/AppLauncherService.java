/*
 * Waits for a previously installed app to reach the foreground and then reports a coin reward to a
 * server. onCreate reads the target package name from the "package" preferences and starts Loop on
 * the thread pool. Loop polls running processes until that package is in the foreground or a
 * "stop" preference flag arrives, and records a match as package_result "1". Its onPostExecute
 * then either stops the service or starts AfterInsertCoin with ad details from the "launcherAD"
 * preferences; AfterInsertCoin posts them and, on success, shows a toast and starts
 * AdCompleteAsyncTask before stopping the service.
 */
package com.dorvilix.doodledoodle.common.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.dorvilix.doodledoodle.asynctask.AdCompleteAsyncTask;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

public class AppLauncherService extends Service {

    private final static String TAG = AppLauncherService.class.getSimpleName();

    /**
     * Target package read in onCreate; it defaults to the empty string when no "package" entry
     * exists.
     */
    private String appPackage;
    /**
     * Set by Loop when the "stop" flag reads "3"; onPostExecute then stops the service instead of
     * paying coins, but only when package_result is already "1".
     */
    private boolean notInstall = false;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service runs only as a started service.
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        SharedPreferences sp = getSharedPreferences("package", MODE_PRIVATE);

        appPackage = sp.getString("package","");    // 설치한 앱의 패키지명
        // Polling runs off the main thread, and THREAD_POOL_EXECUTOR lets it run alongside other
        // AsyncTasks instead of queuing behind them on the serial executor.
        new Loop().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, which runs onCreate
     * again and restarts polling.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 서비스 시작될 시 실행
        return START_STICKY;
    }




    //----------------------------------------------------------------------------------------------------------------------------
    // 앱이 실행 될 때까지 반복문 실행
    //----------------------------------------------------------------------------------------------------------------------------
    private class Loop extends AsyncTask<Void, Void, String> {

        /**
         * Set when the target app is found in the foreground or the stop flag is "1"; it is
         * checked at the end of each pass to leave the outer loop.
         */
        private boolean stop = false;

        @Override
        protected String doInBackground(Void... params) {

            // Each pass re-queries the process list, so a match is seen on the first pass after
            // the target becomes foreground; the bound caps the number of passes.
            for (int n = 0; n <= 99999999; n++) {   // 반복문
                String strPackage = null;
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> proceses = am.getRunningAppProcesses();  // 전체 프로세스를 받는다.

                for (ActivityManager.RunningAppProcessInfo process : proceses) {    // 프로세스의 모두를 for문
                    // Only foreground processes are compared, so a target that is merely running
                    // in the background does not count.
                    if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) // IMPORTANCE_FOREGROUND = 100
                        continue;

                    strPackage = process.processName;
                    if (appPackage.equals(strPackage)) {

                        stop = true; // 반복문을 나가기 위해 마지막 if문에서 확인

                        // commit() writes synchronously, so the "1" is stored before onPostExecute
                        // reads package_result back from the same "package" preferences.
                        SharedPreferences adsp = getSharedPreferences("package", Activity.MODE_MULTI_PROCESS);
                        SharedPreferences.Editor se = adsp.edit();
                        se.putString("package_result", "1");
                        se.commit();

                        break;
                    }
                }


                // Another component can steer the loop through the "stop" preference: "1" ends
                // polling and the service, "3" ends polling and marks the app as not installed,
                // and any other value or none keeps polling.
                SharedPreferences sssp = getSharedPreferences("stop", Activity.MODE_MULTI_PROCESS);
                SharedPreferences.Editor sss2 = sssp.edit();

                if (sssp.getString("stop", "0").equals("1")){

                    // The flag is cleared so that the next run of the service does not stop at
                    // once.
                    sss2.remove("stop");
                    sss2.clear();
                    sss2.commit();

                    stop = true;
                    onDestroy();
                    stopSelf();

                    return null;

                } else if (sssp.getString("stop", "0").equals("3")) {

                    notInstall = true;
                    return null;
                }

                // Breaking here instead of inside the process loop lets the stop-flag check above
                // run once more after a match.
                if (stop) {  // 반복문 밖으로 나가기 위한 if문
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {   // doInBackground()가 끝난 후에 실행

            SharedPreferences sp = getSharedPreferences("package", MODE_PRIVATE);

            // Only a recorded foreground match leads to a payout; a stop flag without a match
            // falls to the else branch and just stops the service.
            if (sp.getString("package_result", "0").equals("1")) {

                SharedPreferences adsp = getSharedPreferences("launcherAD", MODE_PRIVATE);

                if (notInstall) {
                    onDestroy();
                    stopSelf();
                } else
                new AfterInsertCoin(
                        adsp.getString("id","id"), // 광고번호
                        adsp.getString("pay","pay"), // 지급 코인수
                        adsp.getString("adPackage","adPackage"), // 패키지명
                        adsp.getString("appname","appname"), //앱이름
                        adsp.getString("deviceID","deviceID")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        "https://api.service.example/list/insertCoin.php");
            } else {
                onDestroy();
                stopSelf();
            }
        }
    }
    //----------------------------------------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------------------------------------
    // 코인 지급
    //----------------------------------------------------------------------------------------------------------------------------
    private class AfterInsertCoin extends AsyncTask<String, Void, String> {

        private String id, pay, adPackage, appname, deviceId;
        /**
         * Set by either catch block; onPostExecute skips the toast and the completion report when
         * it is true.
         */
        private boolean failed = false;

        public AfterInsertCoin(String id, String pay, String adPackage,  String appname, String deviceId) {
            this.id = id;
            this.pay = pay;
            this.adPackage = adPackage;
            this.appname = appname;
            this.deviceId = deviceId;
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                StringBuffer parameters = new StringBuffer();

                // Only id and appname are URL-encoded, while pay, package and deviceid are
                // appended as read; for example an appname "My App" is sent as "My+App".
                parameters.append("id=" + URLEncoder.encode(String.valueOf(id), "UTF-8"));
                parameters.append("&pay=" + pay);
                parameters.append("&package=" + adPackage);
                parameters.append("&appname=" + URLEncoder.encode(String.valueOf(appname), "UTF-8"));
                parameters.append("&deviceid=" + deviceId);

                // params[0] is the endpoint passed to executeOnExecutor in Loop.onPostExecute, and
                // the body is the form string built above.
                new HttpConnectionHandler(params[0], parameters.toString()).doConnection();

            } catch (IOException ioe) {
                BLog.e(TAG, ioe);
                failed = true;

            } catch (Exception e) {
                BLog.e(TAG, e);
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!failed) {
                ToastUtils.ToastShow(AppLauncherService.this, "코인이 지급 되었습니다");

                SharedPreferences adsp = getSharedPreferences("adinfo", Activity.MODE_MULTI_PROCESS);
                new AdCompleteAsyncTask(id, adsp.getString("adnum","")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // Runs whether or not the request failed, so each payout attempt ends the service.
            onDestroy();

            // 서비스 종료
            stopSelf();
        }
    }
    //----------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }
}
