package com.dorvilix.doodledoodle.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * GCM 주요 기능을 처리하기 위한 클래스 <P/>
 * GCM 서버에 애플리케이션을 등록/해제/새로고침하는 기능을 제공한다.
 */
public class GcmHelper {
    public static final String TAG = GcmHelper.class.getSimpleName();

    private String regid;
    private Activity activity = null;
    private GoogleCloudMessaging googleCloudMessaging;

    /**
     * 생성자 <P/>
     * 각종 변수를 초기화 합니다.
     */
    public GcmHelper(Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * GoogleCloudMessaging 객체를 생성합니다.
     */
    public void init() {
        // When Play Services is unavailable the instance stays null; the background tasks create
        // it lazily before use.
        if (checkPlayServices()) {
            BLog.i(TAG, "getRegistrationId");
            googleCloudMessaging = GoogleCloudMessaging.getInstance(activity);
        } else {
            BLog.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * 이전에 등록된 regid(regid 가 disk 캐시에 존재)를 취득하지 못하겠으면 서버에 등록처리 후,
     * 그렇지 않다면 캐시로 부터 재등록/리프레쉬 처리(refreshInBackground) 를 진행한다.
     */
    public void register() {
        // The cached id is cleared when the app version changes, which forces a fresh
        // registration.
        regid = getRegistrationId(activity);
        if (regid.isEmpty()) {
            registerInBackground();
        } else {
            // A cached id still triggers unregister followed by register, so every call talks to
            // the GCM server.
            refreshInBackground();
        }
    }

    /**
     * Google Play Services 지원여부를 체크 합니다.
     *
     * @return Google Play Services 를 사용할 수 있으면 true
     */
    private boolean checkPlayServices() {

        boolean b = true;
        // Check device for Play Services APK.

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            BLog.i(TAG, "resultCode : " + resultCode);
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // 9000 is the request code handed to the error dialog; the dialog is shown only
                // for user-recoverable errors.
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
            } else {
                BLog.i(TAG, "This device is not supported.");
            }

            b = false;
        }

        return b;
    }

    /**
     * disk 캐시에 등록아이디와, 애플리케이션 버전이 일치하는 레코드가 존재 하는지 체크 한다(disk 캐시에 존재하는 regid
     * 를 사용하기 위함). 앱 버전이 바뀌면(업데이트) 빈 값을 리턴한다.
     *
     * @param context context
     * @return string value
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString("regId", "");
        if (registrationId.isEmpty()) {
            BLog.i(TAG, "Registration not found.");
            return "";
        }
        // 앱이 업데이트 된 경우, getRegistrationId()가 사용되면 apk버전이 다르게 된다.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            BLog.i(TAG, "App version changed.");
            return "";
        }
        // 위 사항을 모두 만족한다면 로컬에 저장된 레코드를 사용한다. 다시말해 서버 등록을 진행하지 않는다.
        return registrationId;
    }

    /**
     * 애플리케이션 버전을 리턴한다.
     */
    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up our own package should always succeed, so failure is surfaced unchecked.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Standard 방식으로 disk preferences 처리를 수행한다.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(
                "com.google.android.gcm",
                android.content.Context.MODE_PRIVATE);
    }

    /**
     * gcm에 등록/재등록 시켜준다. disk 캐시에 가져온 regid 과 함께 app version도 저장된다.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    if (googleCloudMessaging == null) {
                        googleCloudMessaging = GoogleCloudMessaging
                                .getInstance(activity);
                    }
                    // Runs on the worker thread and overwrites the regid field, which setRegid
                    // reads later on the main thread.
                    regid = googleCloudMessaging.register("YOUR_GCM_SENDER_ID");
                    BLog.i(TAG, "Device registered : regId = " + regid);
                    // disk 캐시에 등록아이디와, 버전정보 등을 저장해 놓는다.
                    storeRegistrationId(activity, regid);
                    msg = regid;

                } catch (IOException ex) {
                    BLog.e(TAG, ex);
                    // "fail" is the sentinel that onPostExecute filters out; an IOException leaves
                    // the stored preferences untouched.
                    msg = "fail";
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String regid) {
                BLog.i(TAG, "regid : " + regid);
                // Server upload happens only after a successful, non-empty registration.
                if (!"fail".equals(regid) && StringUtils.isNotEmptyString(regid)) {
                    setRegid();
                }
            }
        }.execute();
    }

    /**
     * GCM 등록을 해제한 후 다시 등록해 준다.
     */
    private void refreshInBackground() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (googleCloudMessaging == null) {
                        googleCloudMessaging = GoogleCloudMessaging
                                .getInstance(activity);
                    }
                    // Unregister failure is only logged; registration in onPostExecute runs either
                    // way.
                    googleCloudMessaging.unregister();
                } catch (IOException ex) {
                    BLog.e(TAG, ex);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                BLog.i(TAG, "AGAIN GcmHelper.register!!");
                // Chained in onPostExecute so that registering starts only after unregister has
                // finished.
                registerInBackground();
            }
        }.execute();
    }

    /**
     * disk 캐시에 가져온 regid 과 함께 app version 을 저장합니다.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(activity);
        BLog.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", regId);
        editor.putInt("appVersion", appVersion);
        // commit() writes synchronously, which is acceptable because this runs inside
        // doInBackground.
        editor.commit();
    }

    /**
     * Sends the field regid, not the onPostExecute argument; both hold the same value after a
     * successful registration.
     */
    private void setRegid() {
        StringBuilder getBuilder = new StringBuilder();
        getBuilder.append("id=").append(StringUtils.toUTF8String(SharedPreferencesHandler.getUserId()));
        getBuilder.append("&token=").append(regid);
        getBuilder.append("&device=").append(AppContext.getDeviceId());

        DefaultPostRunnable runnable = new DefaultPostRunnable("https://api.app.example/app/user/insertToken.php", getBuilder.toString());
        // The upload runs on a separate thread, fire-and-forget; no result is checked here.
        new Thread(runnable).start();
        BLog.i(TAG, "doodle user token process. id : " + SharedPreferencesHandler.getUserId());
    }
}
