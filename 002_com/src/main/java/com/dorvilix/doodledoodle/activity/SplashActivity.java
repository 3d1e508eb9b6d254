/*
 * Runs the app's launch screen, taking the user through account selection, runtime permissions,
 * the overlay setting and the privacy/service agreement before starting the real work in
 * startProcess. startProcess prepares preferences and storage folders, starts background downloads
 * of ad data, plays the face and title animations, and checks the stored user, which leads to
 * either a manual screen or a login. Two events race to finish the splash: the end of the title
 * fade-in and a successful login. The shared isLoadingFinish flag makes the second of the two open
 * the main screen. Permission and settings results come back through onRequestPermissionsResult
 * and onActivityResult, which resume the chain at the matching step.
 */
package com.dorvilix.doodledoodle.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.agreement.AgreementBrowserActivity;
import com.dorvilix.doodledoodle.agreement.AgreementPref;
import com.dorvilix.doodledoodle.asynctask.GetUserInfo;
import com.dorvilix.doodledoodle.asynctask.LoginAsyncTask;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FileUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.MediaScanningUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.AdConfig;
import com.dorvilix.doodledoodle.model.DoodleTotalAd;
import com.dorvilix.doodledoodle.model.FocusMAdvertisement;
import com.dorvilix.doodledoodle.model.User;
import com.dorvilix.doodledoodle.model.listener.LoginCompleteListener;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.dorvilix.doodledoodle.push.GcmHelper;
import com.google.android.gms.common.AccountPicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telredex.lock.LockScreenThemeManager;
import com.telredex.utility.Pref;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

/**
 * 스플래쉬 화면
 *
 */
public class SplashActivity extends Activity implements LoginCompleteListener, OnHttpCompleteListener {
    public final static String TAG = SplashActivity.class.getSimpleName();
    /**
     * Campaign list that the FocusM background thread in startProcess rebuilds on each launch. It
     * is public and static, so it outlives this activity and is filled asynchronously, and readers
     * may see it partly built or empty.
     */
    public static ArrayList<FocusMAdvertisement> arrayfocusm = new ArrayList<FocusMAdvertisement>();
    /**
     * Files under the hidden settings folder on external storage, each holding one setting as
     * text. checkDoodleFolder writes defaults into them only when that folder is first created.
     * Each path is built when the instance is constructed.
     */
    final public String path_onoff = Environment.getExternalStorageDirectory()
            + "/.dtemp/drop_settings/onoff.txt";
    final public String path_enable = Environment.getExternalStorageDirectory()
            + "/.dtemp/drop_settings/enable.txt";
    final public String path_size = Environment.getExternalStorageDirectory()
            + "/.dtemp/drop_settings/size.txt";
    final public String path_speed = Environment.getExternalStorageDirectory()
            + "/.dtemp/drop_settings/speed.txt";
    final public String path_trans = Environment.getExternalStorageDirectory()
            + "/.dtemp/drop_settings/trans.txt";
    final public String path_turn = Environment.getExternalStorageDirectory()
            + "/.dtemp/drop_settings/turn.txt";
    final public String path_count = Environment.getExternalStorageDirectory()
            + "/.dtemp/drop_settings/count.txt";
    final public String path_randomsize = Environment
            .getExternalStorageDirectory()
            + "/.dtemp/drop_settings/randomsize.txt";
    final public String path_gravity_trans = Environment
            .getExternalStorageDirectory()
            + "/.dtemp/drop_settings/gravity_trans.txt";

    /**
     * Settings for the floating view, which checkDoodleFolder overwrites with fixed values on
     * every pass through startProcess, unlike the drop settings above.
     */
    final public String path_floating_transparency = Environment.getExternalStorageDirectory()
            + "/.dtemp/drop_settings/floating_transparency.txt";
    final public String path_floating_size = Environment.getExternalStorageDirectory()
            + "/.dtemp/drop_settings/floating_size.txt";
    final public String path_floating_animation = Environment.getExternalStorageDirectory()
            + "/.dtemp/drop_settings/floating_animation.txt";

    /**
     * Rendezvous flag between the title fade-in and onLoginComplete. Whichever of the two finishes
     * first sets it to true, and the second finds it true and moves to the main screen. Both run
     * on the main thread.
     */
    boolean isLoadingFinish = false;
    /**등장하는 얼굴 이미지*/
    ImageView faceIconImageView;
    /**메인 타이틀 이미지*/
    ImageView titleIconImageView;
    /**스플레쉬 배경*/
    LinearLayout mSplashIconLinearLayout;

    /**
     * Created in onCreate before anything else, because clearDoodleAccountInfo and onLoginComplete
     * may call register on it later in the flow.
     */
    private GcmHelper gcmHelper;

    /**
     * The first step of the splash chain. With no saved account it shows the Google account
     * picker, and onActivityResult continues from there. With a saved account it goes straight to
     * the permission steps.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gcmHelper = new GcmHelper(this);
        try {
            // Any exception from this call is swallowed, so a failure here never stops the splash.
            SharedPreferencesHandler.disableCoinScreen();
        }catch(Exception e) {
            //do nothing.
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash_ac);


        // An empty string is the default, so both a missing key and a stored empty name lead to
        // the picker.
        String accountName = SharedPreferencesHandler.getAppPref(null).getString("accountName", "");
        if (accountName.equals("")) {
            // Request code 1 is handled in onActivityResult, which saves the chosen name and then
            // calls checkPermission.
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
            startActivityForResult(intent, 1);
        }else {
            DoodledoodleApplication.getInstance().mDeviceAccount = accountName;

            // On API 23 and above, all six runtime permissions must already be granted to skip the
            // explanation dialog. Below 23, permissions are granted at install time, yet the
            // dialog is still shown once.
            if (Build.VERSION.SDK_INT >= 23) {
                // Marshmallow+
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Even with every permission granted, checkPermission can still show the
                    // permission dialog, depending on the stored AgreementPref flag.
                    checkPermission();
                }else {
                    checkPermissionAgreeMentDialog();
                }
            } else {
                // Pre-Marshmallow
                checkPermissionAgreeMentDialog();
            }
        }
    }

    /**
     * Chooses between the permission explanation dialog and the agreement dialog from the stored
     * flag. It is called from onCreate when all permissions are granted and from onActivityResult
     * after an account is picked.
     */
    private void checkPermission() {
        if ( !AgreementPref.isNeedToPermission(this) ) {
            checkPermissionAgreeMentDialog();
        }else {
            checkAgreementDialog();
        }
    }

    /**
     * Explains the needed permissions. Its submit button either goes on to the agreements or
     * starts the system permission request, whose answer arrives in onRequestPermissionsResult
     * with code 108.
     */
    private void checkPermissionAgreeMentDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_permission);

        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The six permissions are checked again at click time, because the user may have
                // changed them in system settings while the dialog was open.
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                        checkAgreementDialog();
                    } else {
                        // Code 108 ties this request to the matching case in
                        // onRequestPermissionsResult. That case also reissues a shorter request
                        // under the same code.
                        requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO
                        , Manifest.permission.CAMERA}, 108);
                    }
                } else {
                    // Pre-Marshmallow
                    checkAgreementDialog();
                }
                // The dialog is dismissed in every branch. Once it is gone, the flow continues
                // only through the system permission prompt or the agreement dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handles only code 108. When every permission is granted, it records the agreement and moves
     * on to the overlay permission. On any denial, it either asks again for the four core
     * permissions or finishes when the system will no longer show the prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 108:
                // The first denied result is seen while cnt is still 0, so the check against 3
                // always holds for it. bAllowAll therefore ends up false whenever any entry is
                // denied. For example, with the results granted, denied, denied, the flag drops at
                // the second entry and cnt finishes at 2.
                boolean bAllowAll = true;
                int cnt = 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        if(cnt < 3) {
                            bAllowAll = false;
                        }
                        cnt++;
                    }
                }

                if (bAllowAll) {
                    // Device id and phone number are read only here, after READ_PHONE_STATE has
                    // been granted.
                    DoodledoodleApplication.getInstance().getDeviceId(true);

                    DoodledoodleApplication.getInstance().getPhoneNumber();

                    AgreementPref.setPermissionAgree(getApplicationContext(), true);

                    // Only API 23 and above can reach this request, because requestPermissions
                    // with code 108 is issued only on those versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //다른 app위에 표시하기 위한 권한 (Marshmallow(AndroidM) 이상부터 설정)
                        if(Settings.canDrawOverlays(this)) {
                            checkAgreementDialog();
                        }else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            // Request code 109 opens the overlay setting for this package.
                            // onActivityResult resumes with checkAgreementDialog whatever the user
                            // chose there.
                            startActivityForResult(intent, 109);
                        }
                    }
                } else {
                    // Permission Denied
                    Toast.makeText( this, "필수권한이 체크되지 않았습니다.", Toast.LENGTH_LONG).show();

                    String[] again = new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    // One of them denied with "never ask again" would be refused at once, again
                    // and again, so the splash closes instead.
                    for (String permission : again) {
                        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permission)) {
                            finish();
                            return;
                        }
                    }
                    // The repeated request covers only these four permissions. RECORD_AUDIO and
                    // CAMERA are left out, yet the next result is checked with the same any-denial
                    // rule.
                    requestPermissions(again, 108);
                }
        }
    }

    /**
     * Code 1 is the account picker and code 109 is the overlay setting. The two are checked
     * independently, so one result call can only trigger the step that matches its code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {


            // A null intent means the picker returned without a choice. The picker is then shown
            // again, so the splash cannot go on without an account.
            if (data != null) {
                String accountName = data.getStringExtra("authAccount");
                DoodledoodleApplication.getInstance().mDeviceAccount = accountName;

                SharedPreferences sharedPreferences = SharedPreferencesHandler.getAppPref(null);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("accountName", accountName);
                editor.commit();

                // This resumes the permission step that onCreate skipped when no account was
                // stored.
                checkPermission();
            }else {
                Toast.makeText(this, "게정을 선택해주세요", Toast.LENGTH_SHORT).show();

                Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
                startActivityForResult(intent, 1);
            }
        }

        // Only reached after the overlay settings screen started from onRequestPermissionsResult.
        // The agreement dialog follows no matter what resultCode holds.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M   ) {
            if ( 109 == requestCode ) {
                checkAgreementDialog();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the two-item agreement dialog when the stored flag calls for it, and otherwise starts
     * the splash work at once. Only the submit button with "all" selected leads on to
     * startProcess.
     */
    private void checkAgreementDialog() {
        if ( !AgreementPref.isNeedToAgreementPrivacy(this) ) {
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.setContentView(R.layout.dialog_agreements);

            final ImageView ivCheckPrivacy = (ImageView) dialog.findViewById(R.id.iv_check_privacy_policy);
            final ImageView ivCheckService = (ImageView) dialog.findViewById(R.id.iv_check_service_agreement);
            final ImageView ivCheckAll = (ImageView) dialog.findViewById(R.id.iv_check_all_agreement);

            dialog.findViewById(R.id.iv_check_privacy_policy_background).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selected state of each check image is the only record of consent.
                    // Nothing is stored until submit.
                    ivCheckPrivacy.setSelected(!ivCheckPrivacy.isSelected());
                    // Checking both items turns on "all". Unchecking one clears "all".
                    if (ivCheckPrivacy.isSelected() && ivCheckService.isSelected()) {
                        ivCheckAll.setSelected(true);
                    } else {
                        ivCheckAll.setSelected(false);
                    }
                }
            });

            dialog.findViewById(R.id.iv_check_service_agreement_background).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivCheckService.setSelected(!ivCheckService.isSelected());
                    if (ivCheckPrivacy.isSelected() && ivCheckService.isSelected()) {
                        ivCheckAll.setSelected(true);
                    } else {
                        ivCheckAll.setSelected(false);
                    }
                }
            });

            // Toggling "all" forces both items to the same state, which keeps the three images
            // consistent both ways with the item handlers above.
            dialog.findViewById(R.id.iv_check_all_agreement_background).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivCheckAll.setSelected(!ivCheckAll.isSelected());
                    if (ivCheckAll.isSelected()) {
                        ivCheckPrivacy.setSelected(true);
                        ivCheckService.setSelected(true);
                    } else {
                        ivCheckPrivacy.setSelected(false);
                        ivCheckService.setSelected(false);
                    }
                }
            });

            // Type 1 and type 2 tell AgreementBrowserActivity which document to show. The dialog
            // stays open underneath.
            dialog.findViewById(R.id.txt_arg_dialog_ckck_txt1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), AgreementBrowserActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            });

            dialog.findViewById(R.id.txt_arg_dialog_ckck_txt2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), AgreementBrowserActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });

            dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires the "all" image selected, which the item handlers set only when
                    // both items are checked.
                    if (ivCheckAll.isSelected()) {
                        startProcess();
                        // startProcess runs before the agreement flag is stored and before
                        // dismiss. The dismiss listener below therefore reads the flag after it
                        // has been written.
                        AgreementPref.setAgreementPrivacy(getBaseContext(), true);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.common_dialog_message_check_agreements, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Fires on every dismissal, including back or an outside touch. It finishes the
            // activity when isNeedToAgreementPrivacy returns false at that moment.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!AgreementPref.isNeedToAgreementPrivacy(getApplicationContext())) {
                        finish();
                    }
                }
            });

            dialog.show();
        } else {
            startProcess();
        }
    }

    /**
     * Does all work after consent, in order: config and preference cleanup, storage folders, then
     * views and animations, then three main-thread handlers. The handlers start the network work,
     * play the face animation at 500 ms and fade in the title at 800 ms. It also starts the
     * mapping upload and the FocusM banner setup.
     */
    private void startProcess() {
        //Config 파일 읽기
        initDoodleConfig();
        // Config loading, cleanup, token reset and folder creation all run on the main thread
        // before any view is touched.
        initGabageDataClean();
        //토큰 체크
        checkTokenCollection();
        //도들도들 것들 체크
        checkDoodleFolder();
        //기존설정 클리어
        SharedPreferencesHandler.getAppPref("vip").edit().clear().commit();

        //기존 화면 얼굴이 보이는 로고는 제거 하려면 한번 대충 이미지 넣어서 테스트 해보시기 바랍니다.
        mSplashIconLinearLayout = (LinearLayout)findViewById(R.id.layout_splash_icon);
        faceIconImageView = (ImageView)findViewById(R.id.image_splash_icon_face);
        faceIconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Pixel sizes are picked from the screen width. A width of 320 or less gives 123×123 and
        // up to 480 gives 173×173. Wider screens keep the size from the layout.
        ViewGroup.LayoutParams params = faceIconImageView.getLayoutParams();
        //Faceicon size setting
        if(AppContext.getScreenWidth() <= 320){
            params.width = 123;
            params.height = 123;
        }else if(AppContext.getScreenWidth() <= 480){
            params.width = 173;
            params.height = 173;
        }
        faceIconImageView.setLayoutParams(params);
        titleIconImageView = (ImageView)findViewById(R.id.image_splash_icon_title);
        // Made invisible here so it shows only when titleHandler starts the fade-in.
        titleIconImageView.setVisibility(View.INVISIBLE);

        // These Handlers are created with no Looper argument, so they run on the main thread that
        // calls startProcess and may touch views.
        Handler faceHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                BLog.d(TAG, "faceHandler");
                //Animation setting
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hyperspace_appearance_ss);
                faceIconImageView.startAnimation(animation);
            }
        };
        // The fade takes 1000 ms and starts at 800 ms, so it ends about 1.8 s after startProcess.
        // Its end is one half of the isLoadingFinish rendezvous.
        Handler titleHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                BLog.d(TAG, "titleHandler");
                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
                fadeIn.setDuration(1000);

                titleIconImageView.setVisibility(View.VISIBLE);
                titleIconImageView.startAnimation(fadeIn);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // If login has already completed, the splash moves on. Otherwise the flag
                        // is left for onLoginComplete to find.
                        if(isLoadingFinish){
                            moveDoodledoodleMainActivity();
                        }else{
                            isLoadingFinish = true;
                        }
                    }
                });
            }
        };

        //메인페이지 이동
        Handler nextPageHandler = new Handler(){
            // With a connection, it starts two download threads and checks the user. Without one,
            // it shows a dialog that ends the process. The threads are not awaited, so the user
            // check runs before their results exist.
            @Override
            public void handleMessage(Message msg) {
                BLog.d(TAG, "nextPageHandler");
                //do connection
                if(AppContext.isOnConnection()){

                    // The total ad list is stored in AppContext. An empty response stores an empty
                    // DoodleTotalAd. A failed request or bad JSON only logs, and the stored value
                    // is left unchanged.
                    new Thread(()-> {
                        try {
                            String json = new HttpConnectionHandler("https://api.sketchapp.example/doodle/ad/doodleAdList_v2.php").doConnection();
                            if(StringUtils.isNotEmptyString(json)){
                                //Gson binding
                                Gson gson = new Gson();
                                // The TypeToken captures the generic type for Gson. For this plain
                                // class it parses the same as DoodleTotalAd.class.
                                DoodleTotalAd info = gson.fromJson(json, new TypeToken<DoodleTotalAd>(){}.getType());
                                AppContext.setDoodleTotalAds(info);
                            }else{
                                AppContext.setDoodleTotalAds(new DoodleTotalAd());
                            }
                        } catch (Exception e) {
                            BLog.e(TAG, e);
                        }
                    }).start();

                    // The list is cleared at the start of this thread, so it stays empty if the
                    // request or parsing fails.
                    new Thread(()-> {
                        //기존 데이터 초기화 해주기
                        arrayfocusm.clear();
                        try {
                            LockScreenThemeManager lockScreenThemeManager = new LockScreenThemeManager(getApplicationContext());
                            boolean isThemeExist = lockScreenThemeManager.isThemeExist();
                            // The default lock-screen theme is copied when none exists or when the
                            // update flag is not yet true. The flag is then set, so later launches
                            // skip the copy.
                            if ( !isThemeExist ) {
                                lockScreenThemeManager.copyDefaultTheme();
                                Pref.save(getBaseContext(), "pref_key_bool_charge_lock_theme_update", true);
                            }else {
                                // This cast needs Pref.load to return a Boolean. Any other value
                                // throws, and the catch below then skips the FocusM download too.
                                boolean isThemeUpdate = (boolean)Pref.load(getBaseContext(), "pref_key_bool_charge_lock_theme_update");
                                if ( !isThemeUpdate ) {
                                    lockScreenThemeManager.copyDefaultTheme();
                                    Pref.save(getBaseContext(), "pref_key_bool_charge_lock_theme_update", true);
                                }
                            }

                            Pref.save(getBaseContext(), "pref_key_boolean_android_6_0_permission_progress", true);

                            // The campaign list comes back as a JSON object whose "Campaigns"
                            // value is itself a JSON array string, which is parsed a second time
                            // below.
                            String getAdUrl = "https://ad.focusm.kr/service/freeList_URL.php?mediaId=YOUR_MEDIA_ID&adimg=doodle1,doodle2,doodle3&out=json";
                            String focusmjson = new HttpConnectionHandler(getAdUrl).doConnection();
                            if(StringUtils.isNotEmptyString(focusmjson)){
                                //json 객체로 만들어주기
                                JSONObject result = new JSONObject(focusmjson);
                                // Any missing key throws JSONException. The single outer catch
                                // then ends the whole loop, and later campaigns are not added.
                                JSONArray jarr = new JSONArray(result.getString("Campaigns"));
                                FocusMAdvertisement focusM = null;
                                for(int i = 0; i < jarr.length(); i++){
                                    JSONObject jobject = jarr.getJSONObject(i);
                                    //데이터 읽어오기
                                    String Ad_adId = jobject.getString("AdId");
                                    String Ad_adTitle  = jobject.getString("AdTitle");
                                    String Ad_adtype  = jobject.getString("AdType");
                                    String Ad_apppackage  = jobject.getString("AppPackage");
                                    String Ad_appdownloadUrl  = jobject.getString("AppDownloadUrl");
                                    String Ad_appicon  = jobject.getString("AppIcon");
                                    String Ad_viewTitle  = jobject.getString("ViewTitle");
                                    String Ad_viewDesc  = jobject.getString("ViewDesc");
                                    String addImage  = jobject.getString("addImage");
                                    // The FocusMAdvertisement constructor takes the first three
                                    // comma-separated parts. A value with fewer than three parts,
                                    // such as "a,b", throws an index error, and the outer catch
                                    // stops the loop.
                                    String[] addimage = addImage.split(",");
                                    //Str[0] = doodle1
                                    //Str[1] = doodle2,Str[2]=doodle3
                                    focusM= new FocusMAdvertisement(Ad_adId, Ad_adTitle, Ad_adtype, Ad_apppackage,
                                            Ad_appdownloadUrl, Ad_appicon,Ad_viewTitle,Ad_viewDesc,addimage[0],addimage[1],addimage[2]);
                                    //광고 설정
                                    arrayfocusm.add(focusM);
                                }
                            }
                        } catch (Exception e) {
                            BLog.e(TAG, e);
                        }
                    }).start();
                    // Runs on the main thread right after both threads start. It begins the login
                    // side of the isLoadingFinish rendezvous.
                    checkUserInfo();
                }else{
                    showNetworkCheckAlertDialog();
                }
            }
        };
        // A delay of 0 still posts through the message queue, so the network step runs only after
        // startProcess returns. The face and title follow at 500 ms and 800 ms.
        nextPageHandler.sendEmptyMessageDelayed(0, 0);
        // 얼굴 등장 하는 수 있게
        faceHandler.sendEmptyMessageDelayed(0, 500);
        // Title 나오는 수 있게
        titleHandler.sendEmptyMessageDelayed(0, 800);
        //맵핑 정보수집
        collectMappingInfo();

        // FocusM 테스트용
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());

        /**
         * 포커스엠 배너 광고 초기 실행 세팅
         */
        FocusMPartner.InitFocusm(this);

        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());
    }

    /**
     * A full-screen, non-cancelable notice. Its only button ends the whole process, because the
     * splash cannot continue without a network connection.
     */
    final void showNetworkCheckAlertDialog(){
        final Dialog networkDialog = new Dialog(this);

        networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //now you can set the content view
        networkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The window animation comes from a style resource set directly on the window attributes,
        // before the dialog is shown.
        networkDialog.getWindow().getAttributes().windowAnimations = R.style.CustomNetworkCheckAlertDialogTheme;

        //select your dialog view
        View view = View.inflate(this, R.layout.custom_network_connection_alert_dialog, null);
        networkDialog.setContentView(view);
        // Not cancelable, so back and outside touches are ignored and the button is the only way
        // out.
        networkDialog.setCancelable(false);
        networkDialog.show();
        // Fonts are applied to the inflated view after show. The text set below keeps those fonts.
        FontConfigurationManager.getCustomView(SplashActivity.this, view);

        TextView content = (TextView) view.findViewById(R.id.message);
        content.setText(getString(R.string.common_dialog_message_check_network_connection));

        Button button = (Button) view.findViewById(R.id.button);
        button.setOnClickListener(v -> {
            networkDialog.dismiss();
            // Killing the process, not just finishing the activity, also ends the download threads
            // started in startProcess.
            android.os.Process.killProcess(android.os.Process.myPid());
        });
    }


    /***
     * 발생한 이벤트를 mapping 정보로 저장한다.
     */
    private void collectMappingInfo(){
        // Fire-and-forget POST on its own thread. Errors are only logged, and nothing waits for or
        // reads the response.
        new Thread(()-> {
            try {
                String myDeviceAccount = AppContext.getDeviceAccount();
                // The upload is skipped when either value is null. An empty account string is
                // still sent.
                if(AppContext.getDeviceId() != null && myDeviceAccount != null){
                    HttpConnectionHandler handler = new HttpConnectionHandler("https://api.sketchapp.example/doodle/analysis/userAnalysis.php",
                            String.format("device_id=%s&device_account=%s", AppContext.getDeviceId(), Uri.encode(myDeviceAccount)));
                    //execute connection
                    handler.doConnection();
                }
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
        }).start();
    }

    /**
     * 가비지 데이터 클리닝
     */
    private void initGabageDataClean(){
        // Called on every start, so stored search keywords never survive a relaunch.
        SharedPreferencesHandler.removeSearchKeyword();
    }

    /**
     * 토큰 수집 준비
     */
    private void checkTokenCollection(){
        // A one-time migration switch in the "checkLogin" preferences. The first start without the
        // flag clears the account data and sets the flag, and later starts only log.
        SharedPreferences checkSP = SharedPreferencesHandler.getAppPref("checkLogin");
        SharedPreferences.Editor checkSE = checkSP.edit();
        boolean isHasDoodleDoodleToken = checkSP.getBoolean("hasDoodleDoodleToken", false);
        //has doodledoodle token check.
        if(isHasDoodleDoodleToken){
            BLog.i(TAG, "has doodledoodle token already.");
        }else{
            // Clearing happens before the flag is written. If the clear throws, the flag stays
            // unset and the clear is tried again on the next start.
            clearDoodleAccountInfo();
            checkSE.putBoolean("hasDoodleDoodleToken", true);
            checkSE.commit();
        }
    }

    /**
     * 기존 도들도들 회원 정보 초기화.
     */
    private void clearDoodleAccountInfo(){
        // The user id is read before the "account" preferences are cleared, so the push
        // registration decision sees the old login.
        String id = SharedPreferencesHandler.getUserId();
        if(StringUtils.isNotEmptyString(id)){
            gcmHelper.register();
        }
        // clear then commit empties these preferences synchronously, before startProcess goes on
        // to check the user.
        SharedPreferences account = SharedPreferencesHandler.getAppPref("account");
        SharedPreferences.Editor editor = account.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Writes the settings files and creates the app folders on external storage. Floating-view
     * values are overwritten on every call, while the drop settings and FLOWCON defaults are
     * written only when they are missing. Folder creation is skipped when storage is not mounted.
     */
    private void checkDoodleFolder() {

        //다른 앱위에 표시 관련 기본 설정값을 파일로 저장한다.
        try{
            // These four writes come before the mounted-state check. If any one throws, the rest
            // of this block is skipped and the error is logged.
            FileUtils.writeFile(new File(path_floating_transparency), "10");
            //단말기 다른 앱위에 표시 해상도 관련 적용
            FileUtils.writeFile(new File(path_floating_size), "2");
            //리소스리뉴얼 관련 적용
            FileUtils.writeFile(new File(path_floating_animation), "3");
            //셋팅 디폴트값 표시 수정
            FileUtils.writeFile(new File(path_gravity_trans), "1");
        }catch(Exception e){
        	BLog.e(TAG, e.toString());
        }

        //doodledoodle 폴더 없으면 생성하도록 추가.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //recording file
            File rec = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/doodledoodle/rec");
            // mkdirs creates missing parents such as "doodledoodle". The result only decides
            // whether to log.
            if (!rec.isDirectory()) {
                if (rec.mkdirs()) {
                    BLog.d(TAG, "rec 폴더 생성");
                }
            }

            //wallpaper file
            File wallpaper = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/doodledoodle/wallpaper");
            if (!wallpaper.isDirectory()) {
                if (wallpaper.mkdirs()) {
                    BLog.d(TAG, "wallpaper 폴더 생성");
                }
            }

            //touchimage file
            File touchimage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/doodledoodle/touchimage");
            if (!touchimage.isDirectory()) {
                if (touchimage.mkdirs()) {
                    BLog.d(TAG, "touchimage 폴더 생성");
                }
            }
            
            //bell file
            File bell = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.dtemp/bell");
            if (!bell.isDirectory()) {
                if (bell.mkdirs()) {
                    BLog.d(TAG, "bell 폴더 생성");
                }
            }

            //setting file.
            File settings = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.dtemp/drop_settings/");
            // Seeds the defaults only when the folder itself did not exist. A user who already has
            // the folder keeps the values in its files.
            if (!settings.exists()) {
                if (settings.mkdirs()) {
                    BLog.d(TAG, "settings 폴더 생성");
                }

                // Each FLOWCON_ARRAY row is a path and its default content. A file is written only
                // when absent, so existing content is kept. The same loop runs in the else branch.
                for (int i = 0; i < Constants.FLOWCON_ARRAY.length; ++i) {
                    File flowcon = new File(Constants.FLOWCON_ARRAY[i][0]);
                    if (!flowcon.exists()) {
                        FileOutputStream fos;
                        try {
                            fos = new FileOutputStream(flowcon);
                            fos.write(Constants.FLOWCON_ARRAY[i][1].getBytes());
                            fos.close();
                        }
                        catch (IOException ioe) {
                            BLog.e(TAG, ioe);
                        }
                    }
                }

                // First-run defaults. For example, the count file gets "8" and both the enable and
                // on/off files get "false".
                try {
                    FileUtils.writeFile(new File(path_size), "15");
                    FileUtils.writeFile(new File(path_speed), "30");
                    FileUtils.writeFile(new File(path_trans), "1");
                    FileUtils.writeFile(new File(path_turn), "1");
                    FileUtils.writeFile(new File(path_count), "8");
                    FileUtils.writeFile(new File(path_enable), "false");
                    FileUtils.writeFile(new File(path_onoff), "false");
                    FileUtils.writeFile(new File(path_randomsize), "false");
                    FileUtils.writeFile(new File(path_gravity_trans), "1");
                } catch (Exception e) {
                	BLog.e(TAG, e);
                }
                // Created only on the first-run branch, pointing at the app's top folder.
                new MediaScanningUtils(this, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/doodledoodle/"));
            } else {
                // With the folder already present, only missing FLOWCON files are created, and the
                // drop setting files are left untouched.
                for (int i = 0; i < Constants.FLOWCON_ARRAY.length; ++i) {
                    File flowcon = new File(Constants.FLOWCON_ARRAY[i][0]);
                    if (!flowcon.exists()) {
                        FileOutputStream fos;
                        try {
                            fos = new FileOutputStream(flowcon);
                            fos.write(Constants.FLOWCON_ARRAY[i][1].getBytes());
                            fos.close();
                        }
                        catch (IOException ioe) {
                            BLog.e(TAG, ioe);
                        }
                    }
                }
            }

            /**
             * SHARE_STICKER_FILEPATH에 필요한 디렉터리 생성
             */
            File stickerDirectory = new File(Constants.SHARE_STICKER_FILEPATH);
            // Created in every call when missing, in both branches of the settings check, as long
            // as storage is mounted.
            if (!stickerDirectory.isDirectory()) {
                if (stickerDirectory.mkdirs()) {
                	BLog.d(TAG, "stickerDirectory 폴더 생성");
                }
            }
            /**
             * DOODLEDOODLE_TEMP_FILEPATH에 필요한 디렉터리 생성
             */
            File doodledoodleTempDirectory = new File(Constants.DOODLEDOODLE_TEMP_FILEPATH);
            if (!doodledoodleTempDirectory.isDirectory()) {
                if (doodledoodleTempDirectory.mkdirs()) {
                	BLog.d(TAG, "doodledoodleTempDirectory 폴더 생성");
                }
            }
        }
    }

    /**
     * Back is consumed and returns true, so the splash cannot be left mid-flow with that key.
     * Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            ret = true;
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    
    
    
    /**
     * 도들도들 중요 Config 설정 초기화
     * - 광고 로딩 시간 가져오기.
     * - loadtime 시간 단위로 처리 (기본 6시간).
     */
	private void initDoodleConfig(){
		// The last run time lives in the default preferences, not in the "adconfig" preferences
		// read below.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		long excuteTimeStamp = prefs.getLong("EXCUTE_TIMESTAMP", 0);
		long nowTimeStamp = System.currentTimeMillis();

		BLog.i(TAG, String.format("now : %d, excute : %d", nowTimeStamp, excuteTimeStamp));
		
		int loadtime = 6; // 기본 6시간
		try{
		    SharedPreferences pref = SharedPreferencesHandler.getAppPref("adconfig");
		    // A missing value gives "6". A value that cannot be parsed throws, and loadtime keeps
		    // its default of 6.
		    loadtime = Integer.parseInt(pref.getString("loadtime", "6"));
		}catch(Exception e){
			BLog.e(TAG, "loadtime : "+e);
		}
		BLog.d(TAG, "loadtime : "+loadtime);
		
		// The ad config is reloaded only when no run time has been recorded or when loadtime hours
		// have passed since the last run. With loadtime 6, the window is 6*60*60*1000 = 21,600,000
		// ms.
		if(excuteTimeStamp > 0 && ((loadtime * 60L * 60 * 1000) + excuteTimeStamp) > nowTimeStamp){
			BLog.i(TAG, "pass load adconfig");
		}else{
			//config 세팅
			loadAdConfig();
			//실행 시간 기록하기.
			SharedPreferences.Editor editor = prefs.edit();
			// The timestamp is written as soon as the download thread starts, whether or not it
			// succeeds. A failed load is therefore not retried until the next window, and when
			// offline no download starts yet the time is still recorded.
			editor.putLong("EXCUTE_TIMESTAMP", nowTimeStamp);
			editor.commit();
		}
	}
	
	/**
	 * 배너광고 config 파일 로드.
	 */
	private void loadAdConfig(){
		// Offline, nothing is fetched and the saved config stays as it is.
		if(AppContext.isOnConnection()){
			new Thread(){
				@Override
				public void run() {
					try {
						// The confVer query value selects the config version the server returns.
						HttpConnectionHandler handler = new HttpConnectionHandler("https://api.sketchapp.example/doodle/ad/adConfig_v3.php?confVer=v6");
						
						
						//execute connection
						String json = handler.doConnection();
						AdConfig adconfig = null;

						//parsing..
						if(StringUtils.isNotEmptyString(json)){
							Gson gson = new Gson();
							//Config 파일 Gson binding.
							adconfig = gson.fromJson(json, AdConfig.class);
						}
						
						//Config파일 저장하기.
						if(adconfig != null){
						    // Only a non-null parse result replaces the saved config. An empty
						    // response, or a request that throws, leaves the old values in place.
						    SharedPreferences pref = getSharedPreferences("adconfig", MODE_PRIVATE);
			                SharedPreferences.Editor editor = pref.edit();
			                // Clearing first means keys missing from the new config are removed
			                // rather than left over from the previous one.
			                editor.clear();
			                editor.putString("loadtime", adconfig.getLoadtime());
			                editor.putString("bottom_banner", adconfig.getBottom_banner_ad());
			                editor.putString("native_ad", adconfig.getNative_ad());
			                editor.putString("between_ad", adconfig.getBetween_ad());
			                editor.putString("fullscreen_ad", adconfig.getFullscreen_ad());
			                editor.putString("fullscreen_ad_loadtime", adconfig.getFullscreen_ad_loadtime());
			                editor.putString("start_ad", adconfig.getStart_ad());
			                editor.putString("ver_info", adconfig.getVer_info());
			                editor.putString("description", adconfig.getDescription());
			                editor.putString("update_dt", adconfig.getUpdate_dt());
			                editor.putString("vip_duration", adconfig.getVip_duration());
			                editor.putString("iconad_loadtime", adconfig.getIconbanner_loadtime());
			                editor.commit();
						}
					} catch (Exception e) {
						BLog.e(TAG, e);
					}
				}
			}.start();
		}
	}
	
	/**
	 * 도들도들 DB 정보를 읽어옴.
	 */
	final void checkUserInfo(){
        // An empty user id means no one is logged in, so the manual path is taken without a server
        // call.
        if("".equals(SharedPreferencesHandler.getUserId())){
            moveDoodleManualActivity();
        }else{
            // GetUserInfo reports back through onHttpCompleteListener with this activity as the
            // listener.
            new GetUserInfo(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }		
	}
	
	/**
	 * 도들도들 메인화면으로 이동
	 */
	private void moveDoodledoodleMainActivity(){
		// The "splash" extra tells the main screen it was opened from here. finish removes the
		// splash from the back stack.
		Intent intent = new Intent(this, DoodleDoodleFragmentActivity.class);
		intent.putExtra("splash", true);
		startActivity(intent);
		finish();
	}
	/**
	 * 도들 메뉴얼 추천 정보 요청
	 */
	private void moveDoodleManualActivity(){
	    // Only the "ko" locale is sent to the manual screen. Other locales log in right away, and
	    // the result comes back through onLoginComplete.
	    if("ko".equals(AppContext.localeInfo())){
            Intent intent = new Intent(this, DoodleManualActivity.class);
            startActivity(intent);
            finish();
	    }else{
	        //login async task.
	        new LoginAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    }
	}
	
	//Http complete Listener
    @Override
    public void onHttpCompleteListener(AsyncTask asyncTask, Object result) {
        // Continues from checkUserInfo. Other AsyncTask types are ignored.
        if(asyncTask instanceof GetUserInfo){
            //OK
            if(result != null && result instanceof User && "Y".equals(SharedPreferencesHandler.isReadManual())){
                // Logs in directly only when a User came back and the manual flag is "Y". Any
                // other case, including a null result, goes through moveDoodleManualActivity.
                new LoginAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                moveDoodleManualActivity();
            }
        }
    }
	
    //시작하기 로그인 처리
    @Override
    public void onLoginComplete(String result) {
        // The login JSON is parsed into User. Result code "9999" ends the splash with the server's
        // message. Any other code saves the user and completes the login half of the
        // isLoadingFinish rendezvous. An empty result or any exception shows an error and
        // finishes.
        try {
            if (StringUtils.isNotEmptyString(result)) {
                Gson gson = new Gson();
                User user = gson.fromJson(result, User.class);

                // Checked before saving, so a system error never overwrites the stored user info.
                if("9999".equals(user.getResultCode())){// system error
                    ToastUtils.ToastShow(this, user.getResultMsg());
                    finish();
                }else{
                    //사용자정보 저장하기.
                    SharedPreferencesHandler.saveUserInfo(user);

                    //gcm 저장하기.
                    if ("0000".equals(user.getResultCode())) {//right user
                        BLog.i(TAG, "right user.");
                    } else {
                        //online 이면서 아래가 true인 경우.
                        if (AppContext.isOnConnection()) {
                            // Push registration runs for any saved code other than "0000", and
                            // only when online.
                            gcmHelper.register();
                        }
                    }

                    //end process
                    if(isLoadingFinish){
                        // Runs when the title fade-in already set the flag. Otherwise the fade's
                        // end will move on.
                        moveDoodledoodleMainActivity();
                    }else{
                        isLoadingFinish = true;
                    }
                }
            } else {
                // An empty response is treated like a failure: error toast and finish, with no
                // retry.
                ToastUtils.ToastShow(this, R.string.common_message_occur_errror);
                finish();
            }
        }catch(Exception e){
            BLog.e(TAG, e);
            ToastUtils.ToastShow(this, R.string.common_message_occur_errror);
            finish();
        }
    }
    
}
