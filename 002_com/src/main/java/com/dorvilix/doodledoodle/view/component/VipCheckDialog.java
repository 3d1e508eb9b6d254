/*
 * Shows a full-screen, non-cancelable dialog that asks the user to recheck a VIP condition, either
 * installing or launching an advertised app. Its message and recheck label depend on the "adtype"
 * value stored in the "vip" preference file, read once in onCreate through init. Cancel dismisses
 * the dialog and clears that whole preference file. Recheck reads a package name and a request URL
 * saved under fixed preference keys, then opens the store listing or launches the installed
 * package. Above API level 23 it also schedules a service start three seconds later through a
 * Handler. The static mbPopupShow flag becomes true once the dialog is created.
 */
package com.dorvilix.doodledoodle.view.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.VipJoinActivity;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.model.VipApp;
import com.facebook.FacebookSdk;
import com.telredex.ad.ExcuteAppCheckService;
import com.telredex.utility.Pref;

public class VipCheckDialog extends Dialog implements View.OnClickListener {

    private final String TAG = VipJoinActivity.class.getSimpleName();
    private final String MARKETURL = "market://details?id=";

    /**
     * Shared by all instances; it is set true in onCreate and is not reset anywhere in this class.
     */
    public static boolean mbPopupShow = false;

    // UI
    private TextView mVipCheckMessage;
    private TextView mVipCheckCancel;
    private TextView mVipCheckRecheck;

    // Context
    private Context mContext;

    //AD EXCUTE
    private Handler mAdExcuteCheckHandler = null;

    public VipCheckDialog(Context context, VipJoinActivity.ADTYPE adtype, VipApp vipApp) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;

        // Handler(Callback) binds to the current thread's Looper, so the dialog must be
        // constructed on a thread that has one, normally the main thread; any message, whatever
        // its what value, starts the service.
        mAdExcuteCheckHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mContext.startService(new Intent(mContext, ExcuteAppCheckService.class));
                return false;
            }
        });
    }

    public VipCheckDialog(Context context, VipApp vipApp) {
        // Convenience form that passes ADTYPE.CPI as the ad type.
        this(context, VipJoinActivity.ADTYPE.CPI, vipApp);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParamsWindow = new WindowManager.LayoutParams();
        layoutParamsWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParamsWindow.dimAmount = 0.8f;

        setCancelable(false);    // BACK KEY PRESS BLOCKING!!!

        setContentView(R.layout.vip_check_dialog);
        // Receives the decor view only after setContentView, so the inflated dialog views are
        // already in place.
        FontConfigurationManager.getCustomView(mContext, getWindow().getDecorView());

        //UI INIT
        mVipCheckMessage = (TextView) findViewById(R.id.textview_vipcheck_dialog_message);
        mVipCheckCancel = (TextView) findViewById(R.id.textview_vipcheck_dialog_cancel_button);
        mVipCheckRecheck = (TextView) findViewById(R.id.textview_vipcheck_dialog_recheck_button);

        mVipCheckCancel.setOnClickListener(this);
        mVipCheckRecheck.setOnClickListener(this);

        init();
        // Set only after the views are bound and their labels chosen.
        mbPopupShow = true;
    }

    private void init() {
        SharedPreferences pref = SharedPreferencesHandler.getAppPref("vip");

        // Only the exact value "install" selects the install texts; a missing key reads as an
        // empty string and falls through to the execute texts.
        if (pref.getString("adtype", "").equals("install")) {
            mVipCheckMessage.setText(mContext.getResources().getString(R.string.vip_check_dialog_message));
            mVipCheckRecheck.setText(mContext.getResources().getString(R.string.vip_check_dialog_recheck_install_button));
        } else {
            mVipCheckMessage.setText(mContext.getResources().getString(R.string.vip_check_excute_dialog_message));
            mVipCheckRecheck.setText(mContext.getResources().getString(R.string.vip_check_dialog_recheck_excute_button));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_vipcheck_dialog_cancel_button: // 취소
                dismiss();
                // Clears every key in the "vip" preferences, not just adtype, so a later dialog
                // falls back to the execute wording.
                SharedPreferencesHandler.getAppPref("vip").edit().clear().commit();
                break;
            case R.id.textview_vipcheck_dialog_recheck_button: // 다시확인
                // In the install case the store is opened with the saved URL and package, whatever
                // their values.
                if (SharedPreferencesHandler.getAppPref("vip").getString("adtype", "").equals("install")) {
                    String packageName = (String) Pref.load(getContext(), "pref_key_vip_install_pkg");
                    String requestUrl = (String) Pref.load(getContext(), "pref_key_str_vip_install_adurl");
                    VipUtils.openPlayStore(FacebookSdk.getApplicationContext(), requestUrl, packageName, 0);
                } else {
                    String packageName = (String) Pref.load(getContext(), "pref_key_vip_install_pkg");
                    String requestUrl = (String) Pref.load(getContext(), "pref_key_str_vip_install_adurl");

                    Log.d("DEV", "PackageName : " + packageName + " :: requestUrl : " + requestUrl);
                    // In the execute case, the order is: a non-empty saved URL opens the store;
                    // otherwise an installed package is launched; otherwise the store is opened
                    // with the empty or null URL.
                    if (StringUtils.isNotEmptyString(requestUrl)) {
                        VipUtils.openPlayStore(FacebookSdk.getApplicationContext(), requestUrl, packageName, 0);
                    } else if (VipUtils.isAppExist(getContext(), packageName)) {
                        // Only above API level 23, message 0 is posted with a 3000 ms delay before
                        // the launch, so the check service starts about three seconds after the
                        // app is opened.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            mAdExcuteCheckHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            // Required because the launch intent is started from a Context that
                            // may not be an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    } else {
                        VipUtils.openPlayStore(FacebookSdk.getApplicationContext(), requestUrl, packageName, 0);
                    }
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Left empty so the back key does nothing, in addition to setCancelable(false).
     */
    @Override
    public void onBackPressed() {
        // PASS
    }
}
