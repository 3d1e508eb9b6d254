/*
 * Runs the settings screen. onCreate inflates the layout, binds its views and then calls
 * initViewValues, which wires every row; the order matters because that method dereferences every
 * bound field. The charge-lock and popup rows flip a stored flag and swap their switch image. The
 * two storage rows measure folder sizes on background threads and post the results back to the UI
 * thread. The withdraw row asks for confirmation, shows a progress bar and calls the user service
 * asynchronously. The remaining rows go through onClick, which opens activities, agreement pages
 * or an email chooser.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.agreement.AgreementBrowserActivity;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FileInfoUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.service.UserService;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.dorvilix.doodledoodle.view.component.SubMenuButton;
import com.doodleb.doodle_u.Doodleb;
import com.telredex.lock.Analytics_new;
import com.telredex.lock.AppCheck;
import com.telredex.lock.ScreenLockService;
import com.telredex.utility.Pref;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 설정 화면
 */
public class SettingActivity extends ActionbarActivityBase implements View.OnClickListener {
    public static final String TAG = SettingActivity.class.getSimpleName();

    /**
     * Both paths are built once, at class load, from the external storage root. The memory row
     * measures and deletes CACHE_PATH, and the APK row does the same for APK_PATH.
     */
    public static final String CACHE_PATH = Environment.getExternalStorageDirectory() + "/Android/data/com.dorvilix.doodledoodle/cache/";
    public static final String APK_PATH = Environment.getExternalStorageDirectory() + "/DoodleDoodle_files/";

    @BindView(R.id.activity_setting_submenubtn_versioninfo)
    SubMenuButton mVersionInfoSubMenuBtn;

    @BindView(R.id.activity_setting_submenubtn_pushsetting)
    SubMenuButton mAlarmSubMenuBtn;

    @BindView(R.id.activity_setting_submenubtn_manam)
    SubMenuButton mMngMemorySubMenuBtn;

    @BindView(R.id.activity_setting_submenubtn_mana)
    SubMenuButton mMngApkSubMenuBtn;

    @BindView(R.id.activity_setting_submenubtn_inquiry)
    SubMenuButton mInquerySubMenuBtn;

    @BindView(R.id.activity_setting_submenubtn_creator)
    SubMenuButton mCreatorSubMenuBtn;

    @BindView(R.id.activity_setting_personal_info)
    SubMenuButton mPersonalInfoSubMenuBtn;

    @BindView(R.id.activity_setting_service_term)
    SubMenuButton mServiceTermBtn;

    @BindView(R.id.activity_setting_submenubtn_withdraw)
    SubMenuButton mWithdrawSubMenuBtn;

    @BindView(R.id.activity_setting_submenubtn_chargelock)
    SubMenuButton mChargeLockSubMenuBtn;

    @BindView(R.id.activity_setting_submenubtn_notifycleaner)
    SubMenuButton mNotiCleanerSubMenuBtn;

    /**
     * One dialog is shared by both storage rows. Each click rewrites its text and button
     * listeners, so the row clicked last decides what OK deletes.
     */
    private CustomQuestionDialog mQuestionDialog;

    @BindView(R.id.prg_wheel)
    ProgressBar mProgressBar;

    @BindView(R.id.activity_setting_iv_notify_line)
    ImageView mIvNotiLine;

    @BindView(R.id.activity_setting_submenubtn_browserad)
    SubMenuButton mBrowserAD;

    /**
     * Set in onCreate and used only by the withdraw confirmation.
     */
    private UserService userService ;

    /**
     * Steps run in this order: setContentView comes before ButterKnife.bind because binding looks
     * views up in the inflated layout, and initViewValues comes after bind because it uses the
     * bound fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userService = ServiceHandler.getHandler(UserService.class, false);

        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        getBackButton().setOnClickListener(v -> onBackPressed());

        setTitle(getString(R.string.sidemenu_setting));

        FontConfigurationManager.getCustomView(this, getWindow().getDecorView());
        initViewValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViewValues() {
        BLog.i(TAG, "initViewValues start.");

        mVersionInfoSubMenuBtn.setOnClickListener(this);
        setVersionInfoSubMenu();

        mChargeLockSubMenuBtn.setSubTitle(getString(R.string.activity_setting_submenubtn_subtitle_chargelock));
        // Reads the stored flag and saves its opposite. Turning the lock off stops
        // ScreenLockService, shows the off switch and sends an analytics event. Turning it on
        // shows the on switch and starts the service with the extra run_main set to true.
        mChargeLockSubMenuBtn.setOnClickListener((v) -> {
            boolean useLockScreen = ((boolean) Pref.load(getBaseContext(),
                    "pref_key_bool_use_charge_locker"));

            if(useLockScreen){
                Pref.save(getBaseContext(),
                        "pref_key_bool_use_charge_locker",false );
                stopService(new Intent(getBaseContext(), ScreenLockService.class));
                mChargeLockSubMenuBtn.setArrowImageView(R.drawable.switch_off);
                Analytics_new.send(getApplicationContext(), Analytics_new.CATEGORY_CHARGELOCK, Analytics_new.ACTION_CHEACK_FAIL, Analytics_new.LABAL_NO_OFF);
            }else{
                Pref.save(getBaseContext(),
                        "pref_key_bool_use_charge_locker",true );
                mChargeLockSubMenuBtn.setArrowImageView(R.drawable.switch_on);
                Intent i = new Intent(this, ScreenLockService.class);
                i.putExtra("run_main", true);
                startService(i);
            }
        });
        // Sets the starting image from the stored flag, so the switch matches the saved state
        // before any click.
        if((boolean) Pref.load(getBaseContext(), "pref_key_bool_use_charge_locker")){
            mChargeLockSubMenuBtn.setArrowImageView(R.drawable.switch_on);
        }else{
            mChargeLockSubMenuBtn.setArrowImageView(R.drawable.switch_off);
        }
        // When AppCheck says not to show the lock screen, both the row and its divider are hidden.
        // Its listener stays attached, but the user cannot reach it.
        if(!AppCheck.isShowMyLockScreen(getApplicationContext())){
            mChargeLockSubMenuBtn.setVisibility(View.GONE);
            findViewById(R.id.activity_setting_submenubtn_chargelock_line).setVisibility(View.GONE);
        }

        // The subtitle is a string resource followed directly by the user index, with no
        // separator.
        mBrowserAD.setSubTitle(getString(R.string.setting_user)+Doodleb.getUserIdx());

        // Works like the charge-lock toggle. The popup flag is read back as a boolean but written
        // as the strings "Y" or "N".
        mBrowserAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean useAD = Doodleb.getPopupOnOff(SettingActivity.this.getApplicationContext());
                if(useAD){
                    Doodleb.setPopupOnOff(SettingActivity.this.getApplicationContext(),"N");
                    mBrowserAD.setArrowImageView(R.drawable.switch_off);

                }else{
                    Doodleb.setPopupOnOff(SettingActivity.this.getApplicationContext(),"Y");
                    mBrowserAD.setArrowImageView(R.drawable.switch_on);

                }
            }
        });
        boolean useAD = Doodleb.getPopupOnOff(getApplicationContext());
        if(useAD){
            mBrowserAD.setArrowImageView(R.drawable.switch_on);
        }else{
            mBrowserAD.setArrowImageView(R.drawable.switch_off);
        }

        // The notification-cleaner row and its line are always hidden, and the row gets no
        // listener.
        mIvNotiLine.setVisibility(View.GONE);
        mNotiCleanerSubMenuBtn.setVisibility(View.GONE);

        mAlarmSubMenuBtn.setOnClickListener(this);

        mMngMemorySubMenuBtn.setOnClickListener(this);
        // Both storage subtitles fill in asynchronously, and only when the device is online.
        setMngMemorySubTitle();
        mMngApkSubMenuBtn.setOnClickListener(this);
        setMngApkSubTitle();

        mInquerySubMenuBtn.setOnClickListener(this);
        mCreatorSubMenuBtn.setOnClickListener(this);
        mPersonalInfoSubMenuBtn.setOnClickListener(this);
        mServiceTermBtn.setOnClickListener(this);

        // Withdraw has its own listener, so onClick has no case for it.
        mWithdrawSubMenuBtn.setOnClickListener(v -> {
            showWithdrawConfirmDialog();
        });

        mQuestionDialog = new CustomQuestionDialog(this);
    }

    /**
     * Builds a new dialog on every call. It is not cancelable, so only its two buttons close it.
     * The transparent window background lets the inflated layout's own shape show.
     */
    private void showWithdrawConfirmDialog() {
        final Dialog confirmWithdrawDialog = new Dialog(this);
        confirmWithdrawDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmWithdrawDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        View dialog = View.inflate(this, R.layout.dialog_withdraw_confirm, null);

        confirmWithdrawDialog.setContentView(dialog);
        confirmWithdrawDialog.setCancelable(false);

        Button cancel = (Button) dialog.findViewById(R.id.activity_toolbox_qr_dialog_cancel);
        cancel.setOnClickListener(v -> confirmWithdrawDialog.dismiss());

        Button ok = (Button) dialog.findViewById(R.id.activity_toolbox_qr_dialog_ok);
        // OK shows the progress bar, starts the request and dismisses the dialog at once without
        // waiting for a reply. Both callbacks hide the progress bar again.
        ok.setOnClickListener(v -> {
            showProgress();

            userService.withdrawUser(SharedPreferencesHandler.getUserId(), new Callback<String>() {
                @Override
                public void success(String result, Response response) {
                    BLog.i(TAG, "userService.withdrawUser = " + result);

                    // The check uses contains, so a code anywhere in the body matches. A result
                    // with R0000 or R8001 gets its own toast; any other result shows no toast, but
                    // the progress bar is still hidden.
                    if(result.contains("R0000")) {
                        ToastUtils.ToastShow(SettingActivity.this, "탈퇴 요청 처리 되었습니다.");
                    } else if(result.contains("R8001")) {
                        ToastUtils.ToastShow(SettingActivity.this, "탈퇴 요청중입니다.");
                    }

                    hideProgress();
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed request hides the progress bar and tells the user it failed.
                    BLog.e(TAG, error);
                    ToastUtils.ToastShow(SettingActivity.this, "탈퇴 요청에 실패했습니다.");
                    hideProgress();
                }
            });

            confirmWithdrawDialog.dismiss();
        });

        confirmWithdrawDialog.show();
    }

    /**
     * Each guard changes visibility only when it differs, so repeated show or hide calls are
     * harmless.
     */
    private void showProgress() {
        if(!mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if(mProgressBar.getVisibility() != View.GONE) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The info text is the version name. The new-version mark is visible only while
     * SharedPreferencesHandler.isNewVersion returns true.
     */
    private void setVersionInfoSubMenu(){
        mVersionInfoSubMenuBtn.setInfo(getVersionName());
        BLog.d( TAG,"IS NEW VERSION : " + SharedPreferencesHandler.isNewVersion());

        if(SharedPreferencesHandler.isNewVersion()){
            mVersionInfoSubMenuBtn.setMarkImageView(View.VISIBLE);
        } else {
            mVersionInfoSubMenuBtn.setMarkImageView(View.GONE);
        }
    }

    /**
     * Returns the installed versionName for the fixed package name. If the lookup throws
     * NameNotFoundException, the default "1.0.0" is returned instead.
     */
    private String getVersionName() {
        String version = "1.0.0";
        try {
            PackageInfo i = getPackageManager().getPackageInfo("com.dorvilix.doodledoodle", 0);
            version = i.versionName;
        } catch(PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Measures the folder on a new thread and posts the result with runOnUiThread, because views
     * may be changed only on the UI thread. Errors while setting the subtitle are logged, not
     * thrown. When offline, nothing runs and this method leaves the subtitle unset. Example: a
     * cache of 2048 bytes gives the mng_memory subtitle text followed by " 2048 Byte".
     */
    private void setMngMemorySubTitle() {
        if (AppContext.isOnConnection()) {
            new Thread(()-> {
                long cacheFileUsedMemory = FileInfoUtils.folderMemoryCheck(CACHE_PATH);
                BLog.i(TAG, String.format("memory check : cache[%d]", cacheFileUsedMemory));

                if (this != null) {
                    runOnUiThread(() -> {
                        BLog.i(TAG, "runOnUiThread() call.");
                        try {
                            mMngMemorySubMenuBtn.setSubTitle(getString(R.string.activity_setting_submenubtn_subtitle_mng_memory) + " " + cacheFileUsedMemory + " Byte");
                        } catch (Exception e) {
                            BLog.e(TAG, e);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Does the same as the memory subtitle, but for APK_PATH and the mng_apk text.
     */
    private void setMngApkSubTitle() {
        if (AppContext.isOnConnection()) {
            new Thread(()-> {
                long apkFileUsedMemory = FileInfoUtils.folderMemoryCheck(APK_PATH);
                BLog.i(TAG, String.format("memory check : apk[%d]", apkFileUsedMemory));

                if (this != null) {
                    runOnUiThread(()-> {
                        BLog.i(TAG, "runOnUiThread() call.");
                        try {
                            mMngApkSubMenuBtn.setSubTitle(getString(R.string.activity_setting_submenubtn_subtitle_mng_apk)
                                    + " " + apkFileUsedMemory
                                    + " Byte");
                        } catch (Exception e) {
                            BLog.e(TAG, e);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Sends an analytics hit tagged with this class name every time the screen starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    /**
     * Only rows registered with this listener reach this switch. The charge-lock, popup and
     * withdraw rows have their own lambdas, and any other id does nothing.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // The version and push rows both need a connection; otherwise a network notice is
            // shown. CLEAR_TOP together with SINGLE_TOP reuses an existing instance on the back
            // stack instead of adding another.
            case R.id.activity_setting_submenubtn_versioninfo:
                if(AppContext.isOnConnection()) {
                    Intent mInfoIntent = new Intent(this, InformationActivity.class);
                    mInfoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mInfoIntent);
                } else {
                    ToastUtils.ToastShow(this, R.string.common_notice_network);
                }
                break;
            case R.id.activity_setting_submenubtn_pushsetting:
                if (AppContext.isOnConnection()) {
                    Intent intent = new Intent(this, PushSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    ToastUtils.ToastShow(this, R.string.common_notice_network);
                }
                break;
            // The dialog is shown if hidden, and then its content and both listeners are replaced.
            // OK deletes the folder's files on a background thread and sets the subtitle to 0 Byte
            // at once, without waiting for the deletion to finish.
            case R.id.activity_setting_submenubtn_manam:
                if(!mQuestionDialog.isShowing())
                    mQuestionDialog.show();
                mQuestionDialog.setContent(getString(R.string.activity_setting_submenubtn_content_mng_memory));
                mQuestionDialog.setButtonText1(getString(R.string.common_ok));
                mQuestionDialog.getButton1().setOnClickListener((vw)-> {
                    mQuestionDialog.dismiss();

                    new Thread(()->{
                        FileInfoUtils.clearFiles(new File(CACHE_PATH));
                        BLog.i(TAG, "complete clear cache");
                    }).start();

                    mMngMemorySubMenuBtn.setSubTitle(getString(R.string.activity_setting_submenubtn_subtitle_mng_memory) + " " + 0 + " Byte");

                });

                mQuestionDialog.setButtonText2(getString(R.string.common_cancel));
                mQuestionDialog.getButton2().setOnClickListener((vw)-> mQuestionDialog.dismiss());
                break;
            case R.id.activity_setting_submenubtn_mana:
                if(!mQuestionDialog.isShowing())
                    mQuestionDialog.show();
                mQuestionDialog.setContent(getString(R.string.activity_setting_submenubtn_content_mng_apk));
                mQuestionDialog.setButtonText1(getString(R.string.common_ok));
                mQuestionDialog.getButton1().setOnClickListener((vw)-> {
                    mQuestionDialog.dismiss();

                    new Thread(()->{
                        FileInfoUtils.clearFiles(new File(APK_PATH));
                        BLog.i(TAG, "complete clear apk");
                    }).start();

                    mMngApkSubMenuBtn.setSubTitle(getString(R.string.activity_setting_submenubtn_subtitle_mng_apk) + " " + 0 + " Byte");
                });
                mQuestionDialog.setButtonText2(getString(R.string.common_cancel));
                mQuestionDialog.getButton2().setOnClickListener((vw)-> mQuestionDialog.dismiss());
                break;
            // Builds a plain-text email intent. Its subject joins two strings with a space, and
            // its body adds the device model, OS version and app version. It is launched through a
            // chooser, so the user picks the mail app.
            case R.id.activity_setting_submenubtn_inquiry:
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
                String mSUBJECT = getString(R.string.eng_help_subject) + " " + getString(R.string.activity_setting_submenubtn_title_inquiry);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mSUBJECT);
                String content = getString(R.string.eng_help_body) + "MODEL : " + Build.MODEL+ "\nOS version : "+DorviLixUtils.getOSVerion()+"\nApp version : "+getVersionName();
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
                startActivity(Intent.createChooser(emailIntent, "Contact Us"));
                break;
            case R.id.activity_setting_submenubtn_creator:
                Intent intent = new Intent(this, CreatorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            // Both agreement rows open AgreementBrowserActivity and differ only in the "type"
            // extra: 2 for personal info and 1 for service terms.
            case R.id.activity_setting_personal_info:
                Intent i = new Intent(getApplicationContext(), AgreementBrowserActivity.class);
                i.putExtra("type", 2);
                startActivity(i);
                break;
            case R.id.activity_setting_service_term:
                Intent serviceTermIntent = new Intent(getApplicationContext(), AgreementBrowserActivity.class);
                serviceTermIntent.putExtra("type", 1);
                startActivity(serviceTermIntent);
                break;
            default:
                break;
        }
    }
}
