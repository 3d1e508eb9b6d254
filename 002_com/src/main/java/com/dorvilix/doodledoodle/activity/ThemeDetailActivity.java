/*
 * Shows one theme's detail page and turns the apply button into the matching way of getting it: a
 * store link, a download of an owned theme, a coin purchase, in-app billing, a VIP-only download,
 * a share-limited free download or a plain free download. onCreate reads the intent, sets up a
 * three-column grid and starts getData, whose onPostExecute fills mThemeDetailInfo, title and
 * category, derives market_check and mydown_check, and launches RecommendThemeAsyncTask.
 * clickRightTextView checks that the target app is installed and then calls goDownload, which
 * branches on those flags and on price_state. The shared confirm_state flag blocks repeated taps
 * until a dialog is dismissed, a download reports completion or onActivityResult handles a billing
 * result, and back or home navigation goes through movePreActivity, which may open a category list
 * screen before finishing.
 */
package com.dorvilix.doodledoodle.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.ThemeDetailRecyclerAdapter;
import com.dorvilix.doodledoodle.asynctask.DataHandlingAsycTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.InAppHelper;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.CashState;
import com.dorvilix.doodledoodle.common.utils.FileUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.model.ThemeDetailInfo;
import com.dorvilix.doodledoodle.model.listener.GetCoin;
import com.dorvilix.doodledoodle.model.listener.GetFileDown;
import com.dorvilix.doodledoodle.model.listener.LimitTheme;
import com.dorvilix.doodledoodle.view.component.CommonLimitShareDialog;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.dorvilix.doodledoodle.view.component.IconAdComponent;
import com.dorvilix.doodledoodle.view.component.VipCheckDialog;
import com.dorvilix.doodledoodle.view.component.VipThemeDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity passes itself as the listener for coin state and file downloads, so onGetCoin and
 * onFileDownTaskComplete below are the points where that background work feeds back into the
 * fields goDownload reads.
 */
public class ThemeDetailActivity extends DefaultDetailActivity implements GetCoin, GetFileDown, LimitTheme {
    private final String TAG = ThemeDetailActivity.class.getSimpleName();
    /**
     * Request code for the store page opened from the market branch of goDownload;
     * onActivityResult ignores the result code and uses only this request code to pick a
     * per-category follow-up dialog.
     */
    private final int APK_INSTALL = 101;

    private GridLayoutManager layoutManager;
    private ThemeDetailRecyclerAdapter recyclerAdapter;

    private ThemeDetailInfo mThemeDetailInfo;
    private boolean market_check = false;  //pc웹등록 테마 확인 체크
    /**
     * True when the server reports my_down or my_limit as "1", and also set right after a coin
     * purchase is confirmed, so the next tap goes down the owned branch of goDownload instead of
     * charging again.
     */
    private boolean mydown_check = false;  //개인결제 테마 및 동일 구입 유무 확인
    /**
     * Set when the count of ';'-separated entries in file_review_zip equals review_image_count,
     * e.g. "a;b;c" with a count of "3" gives true.
     */
    private boolean phonehaven = false;    //단말에서 테마 포크 유무
    /**
     * Re-entry guard for the apply button: clickRightTextView clears it and does nothing while it
     * is false, so every path that finishes or abandons a tap must set it back, either through a
     * dismiss listener, onFileDownTaskComplete or onActivityResult.
     */
    private boolean confirm_state = true;
    /**
     * Both flags come from the intent and default to false; isSpecial also goes to the adapter and
     * makes the home button skip movePreActivity, and isFullset stops the fullset button from
     * opening another fullset list.
     */
    private boolean isSpecial;
    private boolean isFullset;
    /**
     * Ensures the icon ad is considered only on the first onResume of this instance, so returning
     * to the screen never adds a second ad view.
     */
    private boolean isIconBanner=false;

    private String num;
    private String title;
    private String name;
    private String category;
    private String themeCategory;
    private String market_address;
    /**
     * Last balance received through onGetCoin, compared against the theme price in the
     * coin-purchase branch; it stays 0 until the first callback arrives.
     */
    private int coin = 0;

    /**
     * Created in getData only when price_state is "2", and only that branch of goDownload and the
     * 10001 case of onActivityResult use it.
     */
    private InAppHelper themeinapp;                //인앱 handler
    /**
     * Passed unchanged to every FileDown and VipThemeDialog; its value is fixed in onCreate from
     * the theme category.
     */
    private boolean repack;
    private VipCheckDialog vipCheckDialog;          //vip 결제 확인 팝업
    /**
     * Holds the most recent download task; onActivityResult reads its install package name before
     * falling back to the VIP dialog's.
     */
    private FileUtils.FileDown fileDownAsync;
    private VipThemeDialog mVipThemeDialog;
    private CustomQuestionDialog QuestionDialog;

    /**
     * Reads the four extras that drive this screen; missing booleans default to false and a
     * missing category stays null here until onCreate replaces it with an empty string.
     */
    private void initIntent() {
        num = getIntent().getStringExtra("num");
        themeCategory = getIntent().getStringExtra("theme_category");
        isSpecial = getIntent().getBooleanExtra("isSpecial", false);
        isFullset = getIntent().getBooleanExtra("isFullset", false);

        BLog.d(TAG, "num : " + num + " / themeCategory : " + themeCategory + " / isSpecial : " + isSpecial +" / isFullset : "+ isFullset);
    }

    /**
     * Sets up the partner SDK, reads the intent, decides repack, builds the grid and adapter, then
     * starts the detail request only when a category is present and the device is online;
     * everything else waits for getData.onPostExecute.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored ad id is logged before and after the SDK init so the two log lines show
        // whether initialisation changed it.
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());
        FocusMPartner.InitFocusm(this);
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());

        initIntent();

        // Replacing null with "" lets the many equals calls on themeCategory run without a null
        // check and makes isNotEmptyString below skip the network request.
        if(themeCategory == null){
            themeCategory = "";
        }

        // repack is true only for three categories compared against localized resource strings, so
        // the comparison follows the device language of those strings.
        if(themeCategory.equals(getResources().getString(R.string.main_theme_messenger_kakaotalk)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_sound)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_messenger_kakao_story))) {
            repack = true;
        } else {
            repack = false;
        }

        // Three columns: the span lookup below decides which items take a whole row.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and 5 take all three spans and every other position takes one, so
                // positions 1 to 3 fill one row, position 4 sits alone because position 5 cannot
                // fit beside it, and positions 6 onward fill rows of three.
                return position == 0 ? layoutManager.getSpanCount() : position == 5 ? layoutManager.getSpanCount() : 1;
            }
        });

        //리싸이클뷰 설정하기
        recyclerAdapter = new ThemeDetailRecyclerAdapter(this, themeCategory, num,isSpecial);
        // The parent class receives the layout manager and adapter; the header and recommendation
        // list are pushed into the adapter later by the two AsyncTasks.
        initValue(layoutManager, recyclerAdapter);

        // An empty category means no request is made, so mThemeDetailInfo stays null, the fullset
        // button does nothing and goDownload is never reached.
        if (StringUtils.isNotEmptyString(themeCategory)) {
            if (AppContext.isOnConnection()) {
                getData getData = new getData();
                // The detail URL combines the theme number, category, stored account, device
                // account and device id; executeOnExecutor with the thread pool runs it in
                // parallel instead of queuing behind other AsyncTasks on the default serial
                // executor.
                getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getDetailUrl(num, themeCategory, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), AppContext.getDeviceAccount(), AppContext.getDeviceId()));
            } else {
                ToastUtils.ToastShow(this, R.string.base_alert_network_connection);
            }
        }
    }

    @Override
    boolean isShowLeftTextView() {
        return true;
    }

    @Override
    boolean isShowRightTextView() {
        return true;
    }

    /**
     * The left label opens the fullset list and the right label applies the theme; the two click
     * handlers below act on them.
     */
    @Override
    int setLeftTextView() {
        return R.string.theme_set_fullset;
    }

    @Override
    int setRightTextView() {
        return R.string.theme_set_apply;
    }

    @Override
    void clickLeftTextView() {
        // mThemeDetailInfo is null until getData finishes, so taps before the detail arrives are
        // ignored.
        if (mThemeDetailInfo != null) {
            if (StringUtils.isEmptyString(mThemeDetailInfo.getFullset())) {
                ToastUtils.ToastShow(ThemeDetailActivity.this, R.string.theme_nofullset);
            } else {
                // When this screen was itself opened with isFullset true, the tap does nothing
                // even though a fullset id exists.
                if (!isFullset) {
                    Intent it = new Intent(ThemeDetailActivity.this, FullsetListActivity.class);
                    it.putExtra("num", mThemeDetailInfo.getFullset());
                    it.putExtra("isSpecial", true);
                    startActivity(it);
                }
            }
        }
    }

    @Override
    void clickRightTextView() {
        //네트워크 연결 체크
        if (AppContext.isOnConnection()) {
            // Keeps the last value from getInstallCheckPackage so the install prompt can build its
            // store link from it.
            String mPackage = null;
            // Once cleared here, the flag stays false until some later path restores it, so a
            // second tap during a pending dialog or download is ignored.
            if (confirm_state) {
                confirm_state = false;
                boolean gobun = false;
                // Lists every installed application with its metadata; the loops below compare
                // only package names.
                List<ApplicationInfo> appInfo = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                // gobun ends true when any installed package equals the category's required
                // package, or when the category has no required package (null), which sets it on
                // the first pass; the required package is looked up again on each pass with the
                // same argument.
                for (int i = 0; i < appInfo.size(); i++) {
                    String packName = appInfo.get(i).packageName;
                    mPackage = ThemeRequestAddressUtils.getInstallCheckPackage(themeCategory);
                    if (mPackage != null) {
                        if (packName.equals(mPackage)) {
                            gobun = true;
                        }
                    } else {
                        gobun = true;
                    }
                }

                // For the keyboard category, three fixed package names also count as having a
                // compatible app installed, even if the category's own package is missing.
                if (themeCategory.equals(getResources().getString(R.string.main_theme_keyboard))) {
                    for (int i = 0; i < appInfo.size(); i++) {
                        String packName = appInfo.get(i).packageName;
                        if (packName.equals("com.fiberthemax.OpQ2keyboard") || packName.equals("net.cdeguet.smartkeyboardtrial") || packName.equals("net.cdeguet.smartkeyboardpro")) {
                            gobun = true;
                            break;
                        }
                    }
                }

                // With gobun false the install prompt opens and the guard stays cleared until that
                // prompt is dismissed.
                if (gobun) {
                    if (mThemeDetailInfo != null) {
                        goDownload();
                    }
                } else {//설치시 설치요구창
                    // This local shadows the QuestionDialog field, which only onActivityResult
                    // assigns.
                    final CustomQuestionDialog QuestionDialog = new CustomQuestionDialog(this);
                    if (!QuestionDialog.isShowing()) {
                        QuestionDialog.show();
                    }
                    // The first button label and the message use hard-coded text, with the
                    // category name placed in front of the message.
                    QuestionDialog.setButtonText1("설치하러 가기");
                    QuestionDialog.setButtonText2(getString(R.string.main_dialog_cancel));
                    QuestionDialog.setContent(themeCategory + " 어플을 설치 하셔야 이용가능합니다.");

                    // The lambda below needs an effectively final copy of mPackage, which is
                    // reassigned in the loop.
                    final String finalMPackage = mPackage;
                    QuestionDialog.getButton1().setOnClickListener(v -> {
                        QuestionDialog.dismiss();
                        // The contact category downloads its app through GocontactDown using the
                        // base_addressbook string, while every other category opens the store page
                        // of the required package.
                        if (themeCategory.equals(getResources().getString(R.string.main_contact))) {
                            FileUtils.GocontactDown down = new FileUtils.GocontactDown(ThemeDetailActivity.this);
                            down.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getString(R.string.base_addressbook));
                        } else {
                            Uri uri = Uri.parse("market://details?id=" + finalMPackage);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    });

                    QuestionDialog.getButton2().setOnClickListener(v -> QuestionDialog.dismiss());
                    // One dismiss listener covers both buttons and a back-key cancel, so the guard
                    // comes back however the prompt closes.
                    QuestionDialog.setOnDismissListener(dialog -> confirm_state = true);
                }
            }
        } else {
            ToastUtils.ToastShow(this, R.string.base_alert_network_connection);
        }
    }

    //버튼 상태별 적용하기
    private void goDownload() {
        // Assumes mThemeDetailInfo is loaded; the checks run in order market_check, mydown_check,
        // then price_state "1" (coins), "2" (in-app), "3" (VIP), then limit_yn "Y", and anything
        // else downloads as free. Each download path sends a getDownUrl request through
        // DataHandlingAsycTask alongside, not before, a FileDown task that receives this activity
        // as its listener.
        if (market_check) {//태마파일이 각양의 마켓에 등록된 경우
            DataHandlingAsycTask dataTask1;//통계쪽
            dataTask1 = new DataHandlingAsycTask();
            // The stats request is sent with the same trailing arguments 0 and 1 as the other
            // non-coin paths; only the coin purchase sends 1 and 1.
            dataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getDownUrl(themeCategory, num, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), 0, 1));

            Uri uri = Uri.parse(market_address);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Only this one category waits for a result under APK_INSTALL, so onActivityResult can
            // show its follow-up dialog when the user comes back from the store.
            if (themeCategory.equals(getResources().getString(R.string.main_theme_messenger_kakao_ttalk))) {
                startActivityForResult(it, APK_INSTALL);
            } else {
                startActivity(it);
            }
            // Nothing else is pending once the store page opens, so the guard is restored
            // immediately.
            confirm_state = true;
            ToastUtils.ToastShow(ThemeDetailActivity.this, getResources().getString(R.string.adapter_market_theme));
        } else if (mydown_check) { //개인결제 테마
            // Owned themes with price_state "1" or "2" download without asking for coins or
            // billing again.
            if ("1".equals(mThemeDetailInfo.getPrice_state())) {
                //테마 다운받기
                DataHandlingAsycTask dataTask1;
                dataTask1 = new DataHandlingAsycTask();
                dataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getDownUrl(themeCategory, num, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), 0, 1));
                // 비동기식 파일 다운로드
                fileDownAsync = new FileUtils.FileDown(ThemeDetailActivity.this, themeCategory, category, title, repack, ThemeDetailActivity.this);
                fileDownAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mThemeDetailInfo.getFile_apk());
            } else if ("2".equals(mThemeDetailInfo.getPrice_state())) {
                //테마 다운받기
                DataHandlingAsycTask dataTask1;
                dataTask1 = new DataHandlingAsycTask();
                dataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getDownUrl(themeCategory, num, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), 0, 1));
                // 비동기식 파일 다운로드
                fileDownAsync = new FileUtils.FileDown(ThemeDetailActivity.this, themeCategory, category, title, repack, ThemeDetailActivity.this);
                fileDownAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mThemeDetailInfo.getFile_apk());
            } else if ("3".equals(mThemeDetailInfo.getPrice_state())) { //vip content
                if (VipUtils.isVipServiceTime(getApplicationContext())) { //vip 이면
                    // For this one category the VIP dialog takes over the download, and its
                    // dismiss listener restores the guard.
                    if (themeCategory.equals(getResources().getString(R.string.main_theme_messenger_kakao_ttalk))) {
                        // Any earlier VIP dialog still showing is closed first, so only one exists
                        // and mVipThemeDialog always refers to the visible one.
                        if (mVipThemeDialog != null && mVipThemeDialog.isShowing()) {
                            mVipThemeDialog.dismiss();
                        }
                        mVipThemeDialog = new VipThemeDialog(ThemeDetailActivity.this,
                                themeCategory,
                                category,
                                title,
                                repack,
                                mThemeDetailInfo.getNum(), ThemeDetailActivity.this);
                        mVipThemeDialog.setOnDismissListener(dialog -> confirm_state = true);
                        mVipThemeDialog.show();
                    } else {
                        //테마 다운받기
                        DataHandlingAsycTask dataTask1;
                        dataTask1 = new DataHandlingAsycTask();
                        dataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getDownUrl(themeCategory, num, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), 0, 1));
                        // 비동기식 파일 다운로드
                        fileDownAsync = new FileUtils.FileDown(ThemeDetailActivity.this, themeCategory, category, title, repack, ThemeDetailActivity.this);
                        fileDownAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mThemeDetailInfo.getFile_apk());
                    }
                } else { //vip 단 아니면..
                    // Request code 999 returns to onActivityResult, where result code 1003
                    // triggers showVipPopup; the guard is reset here because nothing else waits on
                    // this tap.
                    Intent intent = new Intent(this, VipJoinActivity.class);
                    startActivityForResult(intent, 999);
                    confirm_state = true;
                }
            } else { //무료 테마
                // An owned limited theme records the limit update again before downloading,
                // without comparing the download and limit counts.
                if ("Y".equals(mThemeDetailInfo.getLimit_yn())) {
                    DataHandlingAsycTask dataTask1;
                    dataTask1 = new DataHandlingAsycTask();
                    dataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getLimitUpdate(num, AppContext.getDeviceId(), ThemeRequestAddressUtils.getCategoryNumber(themeCategory) + ""));
                }

                //테마 다운받기
                DataHandlingAsycTask dataTask1;
                dataTask1 = new DataHandlingAsycTask();
                dataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getDownUrl(themeCategory, num, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), 0, 1));
                // 비동기식 파일 다운로드
                fileDownAsync = new FileUtils.FileDown(ThemeDetailActivity.this, themeCategory, category, title, repack, ThemeDetailActivity.this);
                fileDownAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mThemeDetailInfo.getFile_apk());
            }
        } else if ("1".equals(mThemeDetailInfo.getPrice_state())) {
            //코인구매
            if (!"".equals(name)) {
                // Only an empty name is treated as logged out and routed to the login prompt; name
                // is set only by onGetCoin.
                final CustomQuestionDialog QuestionDialog = new CustomQuestionDialog(this);
                // The balance must cover the price: coin 120 against price "100" opens the
                // purchase confirmation, while coin 80 opens the not-enough dialog that offers the
                // coin shop.
                if (coin >= Integer.parseInt(mThemeDetailInfo.getPrice())) {
                    QuestionDialog.setButtonText1(getString(R.string.main_price1));
                    QuestionDialog.setButtonText2(getString(R.string.main_price2));
                    QuestionDialog.setContent(getString(R.string.main_price3, Integer.parseInt(mThemeDetailInfo.getPrice())));
                    QuestionDialog.getButton1().setOnClickListener(v -> {
                        //테마 다운받기
                        QuestionDialog.dismiss();

                        // Marking the theme as owned before the charge completes sends any later
                        // tap down the owned branch instead of charging again.
                        mydown_check = true;
                        String coin_title;

                        // The purchase label sent to the server is built from category and title,
                        // with a Korean suffix only when the locale is "ko".
                        if ("ko".equals(AppContext.localeInfo())) {
                            coin_title = themeCategory + "(" + title + ") 구입";
                        } else {
                            coin_title = themeCategory + "(" + title + ") Buy";
                        }
                        // CoinUpdate posts the deduction in the background and then refreshes the
                        // coin state; the file download below starts without waiting for it.
                        CoinUpdate coin = new CoinUpdate(SharedPreferencesHandler.getUserId(), mThemeDetailInfo.getPrice(), coin_title);
                        coin.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        DataHandlingAsycTask dataTask1;//통계작업
                        dataTask1 = new DataHandlingAsycTask();
                        // This is the only stats request sent with 1 and 1 as the trailing
                        // arguments; all other download paths send 0 and 1.
                        dataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getDownUrl(themeCategory, num, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), 1, 1));
                        // 비동기식 파일 다운로드
                        fileDownAsync = new FileUtils.FileDown(ThemeDetailActivity.this, themeCategory, category, title, repack, ThemeDetailActivity.this);
                        fileDownAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mThemeDetailInfo.getFile_apk());
                    });
                    QuestionDialog.getButton2().setOnClickListener(v -> QuestionDialog.dismiss());
                } else {
                    QuestionDialog.setButtonText1(getString(R.string.catalog_notice_buy_answer1));
                    QuestionDialog.setButtonText2(getString(R.string.catalog_notice_buy_answer2));
                    QuestionDialog.setContent(getString(R.string.theme_set_notice_not_enough));
                    QuestionDialog.getButton1().setOnClickListener(v -> {
                        QuestionDialog.dismiss();
                        startActivity(new Intent(ThemeDetailActivity.this, CoinShopFragmentActivity.class));
                    });
                    QuestionDialog.getButton2().setOnClickListener(v -> QuestionDialog.dismiss());
                }
                // The dialog is shown only after both outcomes have wired their buttons, and its
                // dismiss listener restores the guard.
                if (!QuestionDialog.isShowing()) {
                    QuestionDialog.show();
                }
                QuestionDialog.setOnDismissListener(dialog -> confirm_state = true);
            } else {
                // Reached when name is exactly "": the user is offered the login screen instead of
                // a purchase.
                final CustomQuestionDialog QuestionDialog = new CustomQuestionDialog(this);
                if (!QuestionDialog.isShowing()) {
                    QuestionDialog.show();
                }
                QuestionDialog.setButtonText1(getString(R.string.main_ok));
                QuestionDialog.setButtonText2(getString(R.string.theme_set_no));
                QuestionDialog.setContent(getString(R.string.theme_set_notice_need_login));

                QuestionDialog.getButton1().setOnClickListener(v -> {
                    QuestionDialog.dismiss();
                    startActivity(new Intent(ThemeDetailActivity.this, LoginActivity.class));
                });

                QuestionDialog.getButton2().setOnClickListener(v -> QuestionDialog.dismiss());
                QuestionDialog.setOnDismissListener(dialog -> confirm_state = true);
            }
        } else if ("2".equals(mThemeDetailInfo.getPrice_state())) { //인앱결제 테마
            // themeinapp exists only when getData saw price_state "2", which is the same condition
            // that leads into this branch.
            BLog.d(TAG, "themeinapp.IsPurcase() : " + themeinapp.IsPurchase());
            // When the item is already bought the file downloads directly; otherwise InAppClick
            // starts the billing flow and the guard stays cleared until onActivityResult handles
            // request code 10001.
            if (themeinapp.IsPurchase()) {  //인앱결제 구입했으면

                //테마 다운받기
                DataHandlingAsycTask dataTask1;
                dataTask1 = new DataHandlingAsycTask();
                dataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getDownUrl(themeCategory, num, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), 0, 1));
                // 비동기식 파일 다운로드
                fileDownAsync = new FileUtils.FileDown(ThemeDetailActivity.this, themeCategory, category, title, repack, ThemeDetailActivity.this);
                fileDownAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mThemeDetailInfo.getFile_apk());
            } else { //인엡구매 창 실행
                themeinapp.InAppClick();
            }
        } else if ("3".equals(mThemeDetailInfo.getPrice_state())) {        //vip
            // Not-owned VIP themes follow the same rules as the owned VIP branch above: active VIP
            // time downloads (or opens the VIP dialog for one category), anything else opens VIP
            // sign-up.
            if (VipUtils.isVipServiceTime(getApplicationContext())) {
                if (themeCategory.equals(getResources().getString(R.string.main_theme_messenger_kakao_ttalk))) {
                    if (mVipThemeDialog != null && mVipThemeDialog.isShowing()) {
                        mVipThemeDialog.dismiss();
                    }
                    mVipThemeDialog = new VipThemeDialog(ThemeDetailActivity.this,
                            themeCategory,
                            category,
                            title,
                            repack,
                            mThemeDetailInfo.getNum(), ThemeDetailActivity.this);
                    mVipThemeDialog.setOnDismissListener(dialog -> confirm_state = true);
                    mVipThemeDialog.show();
                } else {
                    //테마 다운받기
                    DataHandlingAsycTask dataTask1;
                    dataTask1 = new DataHandlingAsycTask();
                    dataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getDownUrl(themeCategory, num, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), 0, 1));
                    // 비동기식 파일 다운로드
                    fileDownAsync = new FileUtils.FileDown(ThemeDetailActivity.this, themeCategory, category, title, repack, ThemeDetailActivity.this);
                    fileDownAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mThemeDetailInfo.getFile_apk());
                }
            } else { //vip단 아닌..
                Intent intent = new Intent(this, VipJoinActivity.class);
                startActivityForResult(intent, 999);
                confirm_state = true;
            }
        } else if ("Y".equals(mThemeDetailInfo.getLimit_yn())) {
            // Normalises both counts: if either is present, each one that fails to parse (null
            // included) becomes "0" for limit_down_count or "-1" for limit_count; if both are null
            // both defaults are set.
            if (mThemeDetailInfo.getLimit_down_count() != null || mThemeDetailInfo.getLimit_count() != null) {
                try {
                    Integer.parseInt(mThemeDetailInfo.getLimit_down_count());
                } catch (Exception e) {
                    mThemeDetailInfo.setLimit_down_count("0");
                }

                try {
                    Integer.parseInt(mThemeDetailInfo.getLimit_count());
                } catch (Exception e) {
                    mThemeDetailInfo.setLimit_count("-1");
                }
            } else {
                mThemeDetailInfo.setLimit_down_count("0");
                mThemeDetailInfo.setLimit_count("-1");
            }
            // The share dialog opens when downloads exceed the limit: with both defaults 0 > -1
            // opens it, while down "3" against limit "5" goes on to download and update the limit
            // counter.
            if (Integer.parseInt(mThemeDetailInfo.getLimit_down_count()) > Integer.parseInt(mThemeDetailInfo.getLimit_count())) {
                // The share link carries the theme number and category so the shared page points
                // back to this theme.
                String linkUrl = "https://api.theme-store.example/store/theme/storetheme.php?num=" + num + "&themeCategory=" + themeCategory;
                CommonLimitShareDialog limitdialog = new CommonLimitShareDialog(ThemeDetailActivity.this, ThemeDetailActivity.this, title, mThemeDetailInfo.getLimit_count(), linkUrl);
                limitdialog.setOnDismissListener(dialog -> confirm_state = true);
                limitdialog.show();
            } else {
                // The limit update is sent first, then the stats request, then the file download,
                // all started without waiting for one another.
                DataHandlingAsycTask dataTask1;
                dataTask1 = new DataHandlingAsycTask();
                dataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getLimitUpdate(num, AppContext.getDeviceId(), ThemeRequestAddressUtils.getCategoryNumber(themeCategory) + ""));

                //테마 다운받기
                dataTask1 = new DataHandlingAsycTask();
                dataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getDownUrl(themeCategory, num, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), 0, 1));
                // 비동기식 파일 다운로드
                fileDownAsync = new FileUtils.FileDown(ThemeDetailActivity.this, themeCategory, category, title, repack, ThemeDetailActivity.this);
                fileDownAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mThemeDetailInfo.getFile_apk());
            }
        } else {//무료테마
            //테마 다운받기
            DataHandlingAsycTask dataTask1;
            // Free themes only need the stats request and the file download.
            dataTask1 = new DataHandlingAsycTask();
            dataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getDownUrl(themeCategory, num, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), 0, 1));


            // 비동기식 파일 다운로드
            fileDownAsync = new FileUtils.FileDown(ThemeDetailActivity.this, themeCategory, category, title, repack, ThemeDetailActivity.this);
            fileDownAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mThemeDetailInfo.getFile_apk());
        }
    }


    /**
     * Stores the name and balance reported for the current user; these are the only assignments of
     * name and coin, and the coin-purchase branch reads both.
     */
    @Override
    public void onGetCoin(String thumb, String name, int getCoin) {
        this.name = name;
        coin = getCoin;
    }

    /**
     * FileDown calls back here when its work ends, which lets the apply button be tapped again.
     */
    @Override
    public void onFileDownTaskComplete() {
        confirm_state = true;
    }

    //뒤로가기버튼 이동 액티비티결정 함수
    private void movePreActivity() {
        // Decides where back navigation lands: the flag stays true only when none of the first ten
        // running tasks has the main fragment activity as its base. In that case the list screen
        // for the category's group opens with a push_theme label, and the activity finishes either
        // way; categories that match no group simply finish.
        boolean isAlreadyLoaded = true;
        //실행 중인 태스크에 메인 액티비티가 있을 경우 false
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only up to ten running tasks are checked, so a main activity deeper in the task list is
        // not found.
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
            if (runningTaskInfo.baseActivity.getClassName().equals("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity")) {
                isAlreadyLoaded = false;
                break;
            }
        }

        // The keyboard and phone group opens its list without the reset-task flag, unlike the
        // other groups below.
        if ((themeCategory.equals(getResources().getString(R.string.main_theme_keyboard)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_phone)))
                && isAlreadyLoaded) {
            Intent intent = new Intent(ThemeDetailActivity.this, KeyboardThemeListFragmentActivity.class);

            // Each category in a group adds its own push_theme label; at most one of these checks
            // matches, since themeCategory equals only one string.
            if (themeCategory.equals(getResources().getString(R.string.main_theme_keyboard))) {
                intent.putExtra("push_theme", "도돌키보드");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_phone))) {
                intent.putExtra("push_theme", "폰트");
            }
            startActivity(intent);
        }

        if ((themeCategory.equals(getResources().getString(R.string.main_theme_messenger_kakaotalk)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_messenger_kakao_ttalk)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_messenger_myphone)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_messenger_line)) ||
                themeCategory.equals(getResources().getString(R.string.main_contact)) ||
                themeCategory.equals(getResources().getString(R.string.msg_hyultalk))) && isAlreadyLoaded) {
            Intent intent = new Intent(ThemeDetailActivity.this, MessengerThemeListFragmentActivity.class);

            // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED is the only flag set, so the list screen opens in
            // the current task.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            if (themeCategory.equals(getResources().getString(R.string.main_theme_messenger_kakaotalk))) {
                intent.putExtra("push_theme", "카카오스토리");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_messenger_kakao_ttalk))) {
                intent.putExtra("push_theme", "카카오톡");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_messenger_myphone))){
                intent.putExtra("push_theme", "마이피플");
            }
            if (themeCategory.equals(getResources().getString(R.string.msg_hyultalk))){
                intent.putExtra("push_theme", "텔레그램");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_messenger_line))) {
                intent.putExtra("push_theme", "고문자");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_contact))) {
                intent.putExtra("push_theme", "고연락처");
            }
            startActivity(intent);
        }

        if ((themeCategory.equals(getResources().getString(R.string.main_theme_launcher_smart)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_launcher_galaxy)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_launcher_donemall)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_launcher_donepretter)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_launcher_g)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_launcher_all))) && isAlreadyLoaded) {
            Intent intent = new Intent(ThemeDetailActivity.this, LauncherThemeListFragmentActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            if (themeCategory.equals(getResources().getString(R.string.main_theme_launcher_smart))) {
                intent.putExtra("push_theme", "런처플래닛");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_launcher_galaxy))) {
                intent.putExtra("push_theme", "고런처");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_launcher_donemall))) {
                intent.putExtra("push_theme", "도돌런처");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_launcher_donepretter))) {
                intent.putExtra("push_theme", "도돌락커");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_launcher_g))) {
                intent.putExtra("push_theme", "고락커");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_launcher_all))) {
                intent.putExtra("push_theme", "모두의락커");
            }
            startActivity(intent);
        }

        if ((themeCategory.equals(getResources().getString(R.string.main_theme_topbar_stastus)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_topbar_dateube)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_topbar_faraseibe)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_topbar_takskpack)))
                && isAlreadyLoaded) {
            Intent intent = new Intent(ThemeDetailActivity.this, TopbarThemeListFragmentActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);


            if (themeCategory.equals(getResources().getString(R.string.main_theme_topbar_stastus))) {
                intent.putExtra("push_theme", "배터리");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_topbar_dateube))) {
                intent.putExtra("push_theme", "데이윅바");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_topbar_faraseibe))) {
                intent.putExtra("push_theme", "파워세이브");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_topbar_takskpack))) {
                intent.putExtra("push_theme", "태스크킬러");
            }
            startActivity(intent);
        }

        if ((themeCategory.equals(getResources().getString(R.string.main_theme_sound_mannder)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_sound))) && isAlreadyLoaded) {
            Intent intent = new Intent(ThemeDetailActivity.this, SoundThemeListFragmentActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            if (themeCategory.equals(getResources().getString(R.string.main_theme_sound_mannder))) {
                intent.putExtra("push_theme", "매너컨트롤러");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_sound))) {
                intent.putExtra("push_theme", "알송");
            }
            startActivity(intent);
        }

        if ((themeCategory.equals(getResources().getString(R.string.main_theme_practical_call)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_practical_popupnote)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_practical_planheart)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_practical_susplacefp)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_practical_knowtoday)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_practical_camera)) ||
                themeCategory.equals(getResources().getString(R.string.main_theme_practical_starwidget))) && isAlreadyLoaded) {
            Intent intent = new Intent(ThemeDetailActivity.this, PracticalityThemeListFragmentActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);


            if (themeCategory.equals(getResources().getString(R.string.main_theme_practical_call))) {
                intent.putExtra("push_theme", "스피드킬러");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_practical_popupnote))) {
                intent.putExtra("push_theme", "슈퍼노트");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_practical_planheart))) {
                intent.putExtra("push_theme", "플래시맨");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_practical_susplacefp))) {
                intent.putExtra("push_theme", "시계위젯");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_practical_knowtoday))) {
                intent.putExtra("push_theme", "오늘할일");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_practical_camera))) {
                intent.putExtra("push_theme", "도돌캘린더");
            }
            if (themeCategory.equals(getResources().getString(R.string.main_theme_practical_starwidget))) {
                intent.putExtra("push_theme", "스타일위젯");
            }
            startActivity(intent);
        }
        // Finish runs whether or not a list screen was started, so back always leaves this screen.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends an analytics hit tagged with this class name each time the screen starts.
        AppContext.sendAnalytics(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the coin state on every resume while online, so a balance changed in the coin
        // shop is picked up when this screen comes back.
        if (AppContext.isOnConnection()) {
            //코인상태 조사
            new CashState(this, this);
        }

        //아이콘 광고
        if(isIconBanner == false) {
            // The flag is set before the checks, so even when the ad is not shown this time it is
            // never tried again for this instance.
            isIconBanner = true;
            // The ad is added only when the user has no active VIP period, the timer based on the
            // stored "iconad_loadtime" (default "0") allows it, and the parent supplies a
            // container layout.
            if (!VipUtils.isVipServiceTime(getApplicationContext())
                    &&
                    IconAdComponent.isCheckTimer(SharedPreferencesHandler.getAppPref("adconfig").getString("iconad_loadtime", "0")) &&
                    getContainerLayout() != null) {
                //vip가 아니면서 , 광고 노출 시간이 지났다면.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);

                //하단에 공간을 띄운다.
                params.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));

                // 광고 생성
                IconAdComponent iconAdComponent = new IconAdComponent(this);
                // The ad wraps its content at the bottom of the container, and its 50dp bottom
                // margin is converted to pixels through the display metrics, e.g. 100px at density
                // 2.0.
                iconAdComponent.setLayoutParams(params);

                //컨테이너에 광고를 넣는다
                getContainerLayout().addView(iconAdComponent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing "adtype" here means a later showVipPopup sees an empty value and only dismisses
        // its dialog; commit writes the change synchronously before the activity is torn down.
        SharedPreferencesHandler.getAppPref("vip").edit().putString("adtype", "").commit();
        super.onDestroy();
    }

    /**
     * The back key is consumed by returning true, so the default back handling never runs and
     * movePreActivity alone decides the destination.
     */
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        boolean result = true;
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            movePreActivity();
        } else {
            result = super.onKeyDown(KeyCode, event);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The home button ends the screen whichever way it is pressed; other menu items go to the
        // parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Screens opened with isSpecial skip the list-screen routing and just finish;
                // otherwise movePreActivity already finishes, and finish is called again.
                if (!isSpecial) {
                    movePreActivity();
                }
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes are handled: APK_INSTALL for follow-up prompts after the store, 999
        // for VIP sign-up and 10001 for billing results.
        switch (requestCode) {
            // The result code is ignored here; the dialog shown depends only on themeCategory, and
            // a category with no matching branch shows nothing.
            case APK_INSTALL:
                if (themeCategory.equals(getResources().getString(R.string.main_theme_messenger_kakao_ttalk))) {
                    QuestionDialog = new CustomQuestionDialog(this);
                    QuestionDialog.setButtonText1(getString(R.string.main_theme_ttalk_question_button1));
                    QuestionDialog.setButtonText2(getString(R.string.main_theme_ttalk_question_button2));
                    QuestionDialog.setContent(getString(R.string.main_theme_ttalk_question_content));
                    QuestionDialog.getButton1().setOnClickListener(v -> {
                        QuestionDialog.dismiss();
                        String installPkgName = null;
                        // The installed package name comes from the last FileDown when it has one,
                        // otherwise from the VIP dialog; with neither, the messenger app itself is
                        // launched.
                        if (fileDownAsync != null && StringUtils.isNotEmptyString(fileDownAsync.getInstallPkgName())) {
                            installPkgName = fileDownAsync.getInstallPkgName();
                        } else if (mVipThemeDialog != null && StringUtils.isNotEmptyString(mVipThemeDialog.getInstallPkgName())) {
                            installPkgName = mVipThemeDialog.getInstallPkgName();
                        }
                        if (installPkgName != null) {
                            Intent localIntent = new Intent("android.intent.action.VIEW");
                            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Opens the messenger's theme settings deep link for the installed
                            // theme package in a new task.
                            localIntent.setData(Uri.parse("kakaotalk://settings/theme/" + installPkgName));
                            startActivity(localIntent);
                        } else {
                            // If launching the messenger throws, its store page opens instead.
                            try {
                                Intent intent = getPackageManager().getLaunchIntentForPackage("com.kakao.talk");
                                startActivity(intent);
                            } catch (Exception e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk")));
                            }
                        }
                    });
                    QuestionDialog.getButton2().setOnClickListener(v -> QuestionDialog.dismiss());
                    QuestionDialog.show();
                } else if (themeCategory.equals(getResources().getString(R.string.main_theme_practical_camera))) {
                    // Both buttons of this prompt only dismiss it; no app is opened.
                    QuestionDialog = new CustomQuestionDialog(this);
                    QuestionDialog.setButtonText1(getString(R.string.main_daum_question_no));
                    QuestionDialog.setButtonText2(getString(R.string.main_daum_question_yes));
                    QuestionDialog.setContent(getString(R.string.main_daum_question_content));
                    QuestionDialog.getButton1().setOnClickListener(v -> QuestionDialog.dismiss());
                    QuestionDialog.getButton2().setOnClickListener(v -> QuestionDialog.dismiss());
                    QuestionDialog.show();
                } else if (themeCategory.equals(getResources().getString(R.string.main_theme_messenger_myphone))) {
                    QuestionDialog = new CustomQuestionDialog(this);
                    QuestionDialog.setButtonText1(getString(R.string.main_myphone_question_no));
                    QuestionDialog.setButtonText2(getString(R.string.main_myphone_question_yes));
                    QuestionDialog.setContent(getString(R.string.main_myphone_question_content));
                    QuestionDialog.getButton1().setOnClickListener(v -> {
                        QuestionDialog.dismiss();
                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage("net.daum.android.air");
                            startActivity(intent);
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.daum.android.air")));
                        }
                    });
                    QuestionDialog.getButton2().setOnClickListener(v -> QuestionDialog.dismiss());
                    QuestionDialog.show();
                } else if (themeCategory.equals(getResources().getString(R.string.main_theme_launcher_all))) {
                    QuestionDialog = new CustomQuestionDialog(this);
                    QuestionDialog.setButtonText1(getString(R.string.main_note_question_no));
                    QuestionDialog.setButtonText2(getString(R.string.main_note_question_yes));
                    QuestionDialog.setContent(getString(R.string.main_note_question_content));
                    QuestionDialog.getButton1().setOnClickListener(v -> {
                        QuestionDialog.dismiss();
                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.dorvilix.protecter");
                            startActivity(intent);
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorvilix.protecter")));
                        }
                    });
                    QuestionDialog.getButton2().setOnClickListener(v -> QuestionDialog.dismiss());
                    QuestionDialog.show();
                } else if (themeCategory.equals(getResources().getString(R.string.main_theme_practical_popupnote))) {  //슈퍼 노트
                    QuestionDialog = new CustomQuestionDialog(this);
                    QuestionDialog.setButtonText1(getString(R.string.main_supernote_question_no));
                    QuestionDialog.setButtonText2(getString(R.string.main_supernote_question_yes));
                    QuestionDialog.setContent(getString(R.string.main_supernote_question_content));
                    QuestionDialog.getButton1().setOnClickListener(v -> {
                        QuestionDialog.dismiss();
                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.dorvilix.phonekuk_note");
                            startActivity(intent);
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorvilix.phonekuk_note")));
                        }
                    });
                    QuestionDialog.getButton2().setOnClickListener(v -> QuestionDialog.dismiss());
                    QuestionDialog.show();
                } else if (themeCategory.equals(getResources().getString(R.string.main_theme_messenger_kakao_mask))) {
                    QuestionDialog = new CustomQuestionDialog(this);
                    QuestionDialog.setButtonText1(getString(R.string.main_mask_question_no));
                    QuestionDialog.setButtonText2(getString(R.string.main_mask_question_yes));
                    QuestionDialog.setContent(getString(R.string.main_mask_question_content));
                    QuestionDialog.getButton1().setOnClickListener(v -> {
                        QuestionDialog.dismiss();
                        // This branch checks the launch intent for null instead of catching an
                        // exception, so nothing happens when that app is absent.
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.nhn.android.blog");
                        if (intent != null) {
                            startActivity(intent);
                        }
                    });
                    QuestionDialog.getButton2().setOnClickListener(v -> QuestionDialog.dismiss());
                    QuestionDialog.show();
                } else if (themeCategory.equals(getResources().getString(R.string.msg_hyultalk))) {  //텔레그램
                    QuestionDialog = new CustomQuestionDialog(this);
                    QuestionDialog.setButtonText1(getString(R.string.main_telegram_question_no));
                    QuestionDialog.setButtonText2(getString(R.string.main_telegram_question_yes));
                    QuestionDialog.setContent(getString(R.string.main_telegram_question_content));
                    QuestionDialog.getButton1().setOnClickListener(v -> {
                        QuestionDialog.dismiss();
                        try {
                            // A fixed theme deep link is tried first; if it throws, the app's
                            // launch intent is tried, and if that throws too, its store page
                            // opens.
                            String scheme = "telegram://theme?category=all&package=org.telegramkr.theme.HoneyBear";
                            Uri uri = Uri.parse(scheme);
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(i);
                        } catch (Exception e) {
                            try {
                                Intent intent = getPackageManager().getLaunchIntentForPackage("org.telegramkr.messenger");
                                startActivity(intent);
                            } catch (Exception launchFailed) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.telegramkr.messenger")));
                            }
                        }
                    });
                    QuestionDialog.getButton2().setOnClickListener(v -> QuestionDialog.dismiss());
                    QuestionDialog.show();
                }
                break;
            // Result of the VIP sign-up screen started from goDownload.
            case 999:
                // Only result code 1003 registers this activity with the application and runs the
                // VIP popup check; every other result is ignored.
                if (resultCode == 1003) {
                    DoodledoodleApplication.getInstance().setActivity(this);
                    showVipPopup();
                }
                break;
            // The guard is restored before anything else, so the apply button works again even
            // when the helper is missing and the method returns early.
            case 10001:
                confirm_state = true;
                //테마 다운받기
                if (themeinapp.getHelper() == null)
                    return;
                // The helper decides whether this result belongs to billing; only then is the
                // purchase state checked, and a failed purchase shows a network error toast.
                if (themeinapp.getHelper().handleActivityResult(requestCode, resultCode, data)) {
                    if (themeinapp.IsPurchaseComplete()) {
                        DataHandlingAsycTask dataTask1;
                        dataTask1 = new DataHandlingAsycTask();
                        dataTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getDownUrl(themeCategory, num, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), 0, 1));
                        // 비동기식 파일 다운로드
                        fileDownAsync = new FileUtils.FileDown(ThemeDetailActivity.this, themeCategory, category, title, repack, this);
                        fileDownAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mThemeDetailInfo.getFile_apk());
                    } else {
                        ToastUtils.ToastShow(this, R.string.base_alert_network_error);
                    }
                }
                break;
        }
    }

    //vip 결제 팝업 띄어야 하는 유무 파악
    public void showVipPopup() {
        // Creates the VIP dialog once and reuses it on later calls.
        if (vipCheckDialog == null) {
            vipCheckDialog = new VipCheckDialog(this, null);
        }
        //vip 결제 화면 팝업 가능한 상황.
        String checkPopup = SharedPreferencesHandler.getAppPref("vip").getString("adtype", "");
        String vipYn = SharedPreferencesHandler.getAppPref("checkvip").getString("isvip", "");
        // The dialog is shown only when "adtype" is non-empty and "isvip" is not "Y"
        // (case-insensitive); an empty "adtype" or a "Y" value dismisses it if it is showing.
        if (checkPopup != null && StringUtils.isNotEmptyString(checkPopup)) {
            if ("Y".equalsIgnoreCase(vipYn)) {
                if (vipCheckDialog != null && vipCheckDialog.isShowing()) {
                    vipCheckDialog.dismiss();
                }
            } else {
                if (vipCheckDialog != null && !vipCheckDialog.isShowing()) {
                    vipCheckDialog.show();
                }
            }
        } else {
            if (vipCheckDialog != null && vipCheckDialog.isShowing()) {
                vipCheckDialog.dismiss();
            }
        }
    }

    /**
     * Posts a coin deduction for the given user, price and purchase label, then refreshes the coin
     * state from the background thread; it always returns null, so nothing happens in
     * onPostExecute.
     */
    public class CoinUpdate extends AsyncTask<String, Void, String> {
        String id, pay, category;

        public CoinUpdate(String id, String pay, String category) {
            this.id = id;
            this.pay = pay;
            this.category = category;
        }

        /**
         * The form body begins with "&" and only id and category are URI-encoded; pay and the
         * device id are appended as they are.
         */
        @Override
        protected String doInBackground(String... params) {
            // sBuffer holds the request body and sBuffer1 collects the response text line by line.
            StringBuffer sBuffer = new StringBuffer();
            StringBuffer sBuffer1 = new StringBuffer();
            try {
                sBuffer.append("&id=" + Uri.encode(id));
                sBuffer.append("&pay=" + pay);
                sBuffer.append("&category=" + Uri.encode(category));
                sBuffer.append("&device=" + AppContext.getDeviceId());

                URL url = new URL("https://api.theme-store.example/store/list/coinUpdate.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // The body is written and flushed before getInputStream is called, which sends the
                // request and waits for the reply.
                OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
                osw.write(sBuffer.toString());
                osw.flush();

                //response데이터를 받기 위해
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sBuffer1.append(line + "\n");
                }
                // The coin state refresh runs only after the full response has been read, so it
                // reflects the deduction when the server has applied it.
                new CashState(ThemeDetailActivity.this, ThemeDetailActivity.this); //코인상태 조사

            } catch (IOException e) {
                // Any IOException, whether on connect, write or read, ends the task with the
                // coin-failure toast and skips the coin refresh.
                e.printStackTrace();
                //전송실패
                ToastUtils.ToastShow(ThemeDetailActivity.this, getString(R.string.theme_coin_minus_fail));
            }
            return null;
        }
    }

    /**
     * Fetches the recommendation list whose URL getData builds from category, server category and
     * theme number, and hands it to the adapter.
     */
    private class RecommendThemeAsyncTask extends AsyncTask<String, String, List<Recommend>> {

        @Override
        protected List<Recommend> doInBackground(String... params) {
            List<Recommend> themeRecommends = new ArrayList<Recommend>();
            try {
                BLog.i(TAG, "recommend_theme_url : " + params[0]);
                HttpConnectionHandler connHandler = new HttpConnectionHandler(params[0]);
                String resultJson = connHandler.doConnection();
                JSONArray jarr = new JSONArray(resultJson);
                // Each element needs num, title, title_en and thumb strings; a missing field
                // throws, and the catch below keeps the items parsed before it.
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jObject = jarr.getJSONObject(i);
                    themeRecommends.add(new Recommend(jObject.getString("num"),
                            jObject.getString("title"),
                            jObject.getString("title_en"),
                            jObject.getString("thumb")));
                }
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            return themeRecommends;
        }

        @Override
        protected void onPostExecute(List<Recommend> result) {
            // An empty list leaves the adapter untouched, so a failed request never clears
            // recommendations already shown.
            if (result != null) {
                if (result.size() > 0) {
                    recyclerAdapter.setList(result);
                    recyclerAdapter.notifyDataSetChanged();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the theme detail, shows a loading dialog meanwhile and, on success, prepares every
     * field goDownload relies on.
     */
    class getData extends AsyncTask<String, Integer, ThemeDetailInfo> {
        Dialog loading_dialog;
        /**
         * Starts empty so a failed request or empty response makes doInBackground return null and
         * the screen finish.
         */
        ArrayList<ThemeDetailInfo> arrayThemeDetailInfo = new ArrayList<ThemeDetailInfo>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading_dialog = new Dialog(ThemeDetailActivity.this);
            loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = View.inflate(ThemeDetailActivity.this, R.layout.loading_dialog, null);
            loading_dialog.setContentView(view);
            // The dialog can be closed with back, but nothing ties that to the task, so the
            // request keeps running.
            loading_dialog.setCancelable(true); // 백버튼으로 팝업창이 닫히도록
            loading_dialog.show();
        }

        /**
         * Runs the request on a worker thread; any exception is logged and falls through to the
         * same empty-list result.
         */
        @Override
        protected ThemeDetailInfo doInBackground(String... arg0) {
            try {
                BLog.i(TAG, "theme_deatil_url : " + arg0[0]);
                HttpConnectionHandler connHandler = new HttpConnectionHandler(arg0[0]);
                String resultJson = connHandler.doConnection();

                // An empty response skips parsing; otherwise Gson maps the JSON array into a list
                // of ThemeDetailInfo.
                if (StringUtils.isNotEmptyString(resultJson)) {
                    Gson gson = new Gson();
                    arrayThemeDetailInfo = gson.fromJson(resultJson, new TypeToken<List<ThemeDetailInfo>>() {
                    }.getType());
                }
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            // Only the first element is used, e.g. a two-item array yields its first theme and an
            // empty array yields null.
            return arrayThemeDetailInfo.size() > 0 ? arrayThemeDetailInfo.get(0) : null;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onPostExecute(ThemeDetailInfo result) {

            // The loading dialog is closed first so neither the finish path nor the success path
            // leaves it on screen.
            if (loading_dialog.isShowing()) {
                loading_dialog.dismiss();
            }

            // A null result closes the screen without any message.
            if (result == null) {
                ThemeDetailActivity.this.finish();
            } else {
                mThemeDetailInfo = result;

                // A "ko" locale uses the Korean title and every other locale uses title_en; the
                // chosen title also names the purchase and the download.
                title = "ko".equals(AppContext.localeInfo()) ? result.getTitle() : result.getTitle_en();
                category = result.getCategory();

                ThemeDetailActivity.this.setTitle(title);

                //header생성!
                recyclerAdapter.setHeader(result);
                // The adapter gets the detail as its header, and the recommendation task started
                // next fills the rest of the list.
                recyclerAdapter.notifyDataSetChanged();

                //추천 테마 가져오기
                RecommendThemeAsyncTask recommendhAsyncTask = new RecommendThemeAsyncTask();
                // The recommendation request uses the category returned by the server, not only
                // the one from the intent.
                recommendhAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThemeRequestAddressUtils.getRecommendUrl(themeCategory, category, num));

                //인앱결제 자료 작성
                try {
                    // The in-app helper is built with the theme price only for price_state "2",
                    // matching the only branch of goDownload that uses it.
                    if ("2".equals(mThemeDetailInfo.getPrice_state())) {
                        themeinapp = new InAppHelper(ThemeDetailActivity.this, mThemeDetailInfo.getPrice());
                    }

                    // finish does not return, so the rest of this block still runs after the
                    // "Theme No Data" toast.
                    if (mThemeDetailInfo.getTitle() == null) {
                        ToastUtils.ToastShow(ThemeDetailActivity.this, "Theme No Data");
                        finish();
                    }

                    // A FileDown is created in advance with the loaded title and category;
                    // goDownload replaces it with a new one before each download.
                    fileDownAsync = new FileUtils.FileDown(ThemeDetailActivity.this, themeCategory, category, title, repack, ThemeDetailActivity.this);


                    //조건에 따라 마켓 테마인지 확인하는 루틴
                    if (!isNotMarket(mThemeDetailInfo.getFile_apk())) {
                        market_check = true;
                        market_address = "market://details?id=" + mThemeDetailInfo.getFile_apk();
                    } else {
                        // Split on ';' to count review entries; a null file_review_zip throws here
                        // and skips the rest of the block.
                        String[] market_review = mThemeDetailInfo.getFile_review_zip().split(";");

                        // A review count that is not a number throws and is caught below, which
                        // also skips the ownership check, so mydown_check stays false.
                        if (market_review.length == Integer.parseInt(mThemeDetailInfo.getReview_image_count())) {
                            phonehaven = true;
                        }
                    }

                    //기 구입 유무 확인
                    if ("1".equals(mThemeDetailInfo.getMy_down()) || "1".equals(mThemeDetailInfo.getMy_limit())) {
                        // Either my_down or my_limit equal to "1" counts as already owned.
                        mydown_check = true; //동일테마 유무검색
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }

        //개인 이외 파일 링크 인가 아닌가 확인
        private boolean isNotMarket(String apk_name) {
            // Returns true for names starting with "http" and false for any other name of four or
            // more characters; a null or shorter name throws in substring, is logged, and leaves
            // the result at true, so it is not treated as a store package.
            boolean IsCheck = true;
            try {
                String check_value = "";
                check_value = apk_name.substring(0, 4);
                if (check_value.equals("http")) {
                    IsCheck = true;
                } else {
                    IsCheck = false;
                }
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            return IsCheck;
        }
    }

}
