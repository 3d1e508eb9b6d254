/*
 * Shows one style pack, picked by its num, as a three-column grid with a full-width header, and
 * sends the user on to the pack's setting screen. On create, RefreshData fetches the detail JSON
 * and stores the first entry in mStylePackinfo. Its onPostExecute fills the header and title, then
 * starts RecommendThemeAsyncTask, whose result becomes the adapter's list. The coin balance and
 * user name arrive through onGetCoin from the CashState made in onResume and after each
 * CoinUpdate. The title buttons do nothing until mStylePackinfo is loaded. moveSettingActivity
 * then picks a download post, dialog, VIP screen or direct start from my_down, free_pay, name and
 * coin.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.StylePackDetailRecyclerAdapter;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.CashState;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.model.StylePackinfo;
import com.dorvilix.doodledoodle.model.listener.GetCoin;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.dorvilix.doodledoodle.view.component.VipCheckDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

import org.json.JSONArray;
import org.json.JSONObject;

/** 스타일팩 상세페이지 **/
public class StylePackDetailActivity extends DefaultDetailActivity implements GetCoin {

    /**
     * Used both as the log tag and as the screen name passed to AppContext.sendAnalytics in
     * onStart.
     */
    private final String TAG = StylePackDetailActivity.class.getSimpleName();
    /**
     * Created on first use in showVipPopup and kept, so later results reuse one dialog instead of
     * stacking new ones.
     */
    private VipCheckDialog vipCheckDialog;

    /**
     * Pack identifier, taken from the "num" extra or from the "num" query parameter of the intent
     * data; it goes into every request URL and into the setting screen's extras.
     */
    private String num;
    /**
     * When true, clickLeftTextView does not open FullsetListActivity, even if the pack has a
     * fullset.
     */
    private boolean isFullset;
    private GridLayoutManager layoutManager;
    private StylePackDetailRecyclerAdapter recyclerAdapter;
    /**
     * Stays null until RefreshData gets a non-empty response, which is why both title-button
     * handlers test it first.
     */
    private StylePackinfo mStylePackinfo;

    /**
     * Set by onGetCoin; moveSettingActivity treats an empty name as a logged-out user and compares
     * coin with the pack price.
     */
    private String name;
    private int coin;

    /**
     * Takes num from the "num" extra first; only when that is empty does it read the data URI,
     * e.g. a URI ending in "?num=12" yields "12".
     */
    private void initIntent() {
        Intent intent = getIntent();
        num = intent.getStringExtra("num");
        isFullset = intent.getBooleanExtra("isFullset", false);

        BLog.d(TAG, "INTENT GET => NUM : " + num);
        if (StringUtils.isEmptyString(num)) {
            Uri uri;
            // Any exception while reading the URI is logged, and num keeps its empty value, so the
            // check below closes the activity.
            try {
                if (intent.getData() != null) {
                    uri = intent.getData();
                    BLog.i(TAG, " uri => " + uri.toString());
                    num = uri.getQueryParameter("num");
                }
            } catch (Exception e) {
                BLog.w(TAG, e);
            }

            BLog.d(TAG, "INTENT GET DATA => NUM : " + num);
            // finish() only asks for the activity to close, so the rest of onCreate still runs
            // with the empty num.
            if (StringUtils.isEmptyString(num)) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the stored ad id before and after FocusMPartner.InitFocusm, so the two lines show
        // whether the init changed it.
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());
        FocusMPartner.InitFocusm(this);
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());

        initIntent();

        // Three columns; the span lookup below lets the header take a whole row.
        layoutManager = new GridLayoutManager(this, /*spanCount*/3);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: position 0 spans all 3 columns, and positions 1, 2 and 3 each take one
                // cell, so they fill the first content row.
                return (position == 0) ? layoutManager.getSpanCount() : 1;   // Header는 그리드 전체 넓이 사용, Contents는 1개의 쎌만 사용
            }
        });

        recyclerAdapter = new StylePackDetailRecyclerAdapter(this, "icon", num, false);

        // Hands the grid manager and adapter to the DefaultDetailActivity base.
        initValue(layoutManager, recyclerAdapter);

        // When offline, no request is sent, mStylePackinfo stays null, and both title buttons do
        // nothing.
        if (AppContext.isOnConnection()) {
            // The user id is appended without encoding, while num and the device account are
            // passed through Uri.encode.
            new RefreshData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.app.example/doodle/stylepack/detail.php?u_id=" + SharedPreferencesHandler.getUserId() + "&num=" + Uri.encode(num) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
        } else {
            ToastUtils.ToastShow(this, R.string.internet_error_toast); // 네트워크 오류 토스트
        }
    }

    /* title setting */
    @Override
    boolean isShowLeftTextView() {
        return true;
    }

    @Override
    boolean isShowRightTextView() {
        return true;
    }

    @Override
    int setLeftTextView() {
        return R.string.finset_up;
    }

    @Override
    int setRightTextView() {
        return R.string.style_set;
    }

    @Override
    void clickLeftTextView() {
        // An empty fullset value shows a "none" toast; otherwise the fullset id is sent as "num"
        // with isSpecial set to true.
        if (mStylePackinfo != null) {
            if (StringUtils.isEmptyString(mStylePackinfo.getFullset())) {
                ToastUtils.ToastShow(this, R.string.finset_none);
            } else {
                if (!isFullset) {
                    Intent it = new Intent(this, FullsetListActivity.class);
                    it.putExtra("num", mStylePackinfo.getFullset());
                    it.putExtra("isSpecial", true);
                    startActivity(it);
                }
            }
        }
    }


    @Override
    void clickRightTextView() {
        // Checked here because every branch of moveSettingActivity may send a download post.
        if (AppContext.isOnConnection()) {
            moveSettingActivity();
        } else {
            ToastUtils.ToastShow(this, R.string.internet_error_toast);
        }
    }

    /**
     * 설정화면으로 이동 - 가격 및 무료에 따라 다르게 처리
     */
    private void moveSettingActivity() {
        if (mStylePackinfo == null) {    // 상세 정보를 아직 불러오지 못한 경우
            return;
        }
        // Purchased packs skip the coin dialog; each branch posts extend=0, and only free_pay "1"
        // sends count=0, all others count=1.
        if ("1".equals(mStylePackinfo.getMy_down())) {    // 구매한 경우
            if ("1".equals(mStylePackinfo.getFree_pay())) {
                new Thread(new DefaultPostRunnable("https://api.app.example/doodle/icon_wallpaper/Development/download_wallpaper_list_json.php", "num=" + Uri.encode(num) + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId()) + "&extend=0&count=0")).start();
                startSettingActivity();
            } else if ("3".equals(mStylePackinfo.getFree_pay())) {    // 비타민
                // A "3" pack still needs an active VIP period even after purchase; otherwise
                // VipJoinActivity opens with request code 999, handled in onActivityResult.
                if (VipUtils.isVipServiceTime(getApplicationContext())) {
                    new Thread(new DefaultPostRunnable("https://api.app.example/doodle/icon_wallpaper/Development/download_wallpaper_list_json.php", "num=" + Uri.encode(num) + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId()) + "&extend=0&count=1")).start();
                    startSettingActivity();
                } else {
                    Intent intent = new Intent(StylePackDetailActivity.this, VipJoinActivity.class);
                    startActivityForResult(intent, 999);
                }
            } else {
                new Thread(new DefaultPostRunnable("https://api.app.example/doodle/icon_wallpaper/Development/download_wallpaper_list_json.php", "num=" + Uri.encode(num) + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId()) + "&extend=0&count=1")).start();
                startSettingActivity();
            }
        } else {    // 구매하지 않은 경우
            /*
                [처리해야할 시나리오]
                1. 현재 로그인 상태가 아닌새애서 다운로드를 할 때
                2. 로그인 상태면서 가격이 설정되었을 때
                3. 비타민
            */
            if ("1".equals(mStylePackinfo.getFree_pay())) {
                // An empty name comes from onGetCoin, and it leads to the login dialog in the else
                // branch.
                if (!name.equals("")) {
                    final CustomQuestionDialog customQuestionDialog = new CustomQuestionDialog(this);
                    if (!customQuestionDialog.isShowing()) {
                        customQuestionDialog.show();
                    }
                    // The price string is parsed each time. Example: with coin 50 and price 30 the
                    // confirm dialog shows 30; with coin 20 the lack-of-coins dialog appears.
                    if (coin >= Integer.parseInt(mStylePackinfo.getCoin())) {  // 보유 코인이 충분한 경우
                        customQuestionDialog.setButtonText1(getString(R.string.doodle_down_yes));
                        customQuestionDialog.setButtonText2(getString(R.string.doodle_down_no));
                        customQuestionDialog.setContent(getString(R.string.doodle_down_msg1, Integer.parseInt(mStylePackinfo.getCoin())));

                        // On confirm it posts extend=1 and count=1 and marks my_down "1" locally,
                        // so a second tap takes the purchased branch without a reload. It then
                        // sends CoinUpdate and opens the setting screen without waiting for the
                        // coin update.
                        customQuestionDialog.getButton1().setOnClickListener(v -> {
                            customQuestionDialog.dismiss();
                            new Thread(new DefaultPostRunnable("https://api.app.example/doodle/icon_wallpaper/Development/download_wallpaper_list_json.php", "num=" + Uri.encode(num) + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId()) + "&extend=1&count=1")).start();
                            mStylePackinfo.setMy_down("1");

                            String coin_title;
                            // The purchase label uses the Korean title only for the "ko" locale
                            // and the English title otherwise.
                            if ("ko".equals(AppContext.localeInfo())) {
                                coin_title = "두들스타일(" + mStylePackinfo.getTitle() + ") 구입";
                            } else {
                                coin_title = "DoodleStyle(" + mStylePackinfo.getTitle_en() + ") Buy";
                            }
                            new StylePackDetailActivity.CoinUpdate(SharedPreferencesHandler.getUserId(), mStylePackinfo.getCoin(), coin_title).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            startSettingActivity();
                        });

                        customQuestionDialog.getButton2().setOnClickListener(v -> customQuestionDialog.dismiss());
                    } else {    // 보유 코인이 부족한 경우
                        customQuestionDialog.setButtonText1(getString(R.string.coin_shop));
                        customQuestionDialog.setButtonText2(getString(R.string.back));
                        customQuestionDialog.setContent(getString(R.string.lack_of_coins));

                        customQuestionDialog.getButton1().setOnClickListener(v -> {
                            customQuestionDialog.dismiss();
                            // Coin balance is refreshed in onResume, so returning from the coin
                            // shop updates coin before the next tap.
                            startActivity(new Intent(this, CoinShopFragmentActivity.class));
                        });

                        customQuestionDialog.getButton2().setOnClickListener(v -> customQuestionDialog.dismiss());
                    }
                } else {    // 로그인 안한 상태로 접근
                    final CustomQuestionDialog customQuestionDialog = new CustomQuestionDialog(this);
                    if (!customQuestionDialog.isShowing()) {
                        customQuestionDialog.show();
                    }
                    customQuestionDialog.setButtonText1(getString(R.string.icon_login_dialog_login));
                    customQuestionDialog.setButtonText2(getString(R.string.icon_login_dialog_later));
                    customQuestionDialog.setContent(getString(R.string.icon_login_dialog_message));

                    customQuestionDialog.getButton1().setOnClickListener(v -> {
                        customQuestionDialog.dismiss();
                        // After login, onResume's CashState supplies the name that this branch
                        // found empty.
                        startActivity(new Intent(this, LoginActivity.class));
                    });

                    customQuestionDialog.getButton2().setOnClickListener(v -> customQuestionDialog.dismiss());
                }
            } else if ("3".equals(mStylePackinfo.getFree_pay())) { // 비타민
                // Same as the purchased "3" branch: the download post and setting screen only
                // during VIP service time, else VipJoinActivity for result.
                if (VipUtils.isVipServiceTime(getApplicationContext())) {
                    new Thread(new DefaultPostRunnable("https://api.app.example/doodle/icon_wallpaper/Development/download_wallpaper_list_json.php", "num=" + Uri.encode(num) + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId()) + "&extend=0&count=1")).start();
                    startSettingActivity();
                } else {
                    Intent intent = new Intent(StylePackDetailActivity.this, VipJoinActivity.class);
                    startActivityForResult(intent, 999);
                }
            } else {
                // Any other free_pay value opens the setting screen directly after posting the
                // download.
                new Thread(new DefaultPostRunnable("https://api.app.example/doodle/icon_wallpaper/Development/download_wallpaper_list_json.php", "num=" + Uri.encode(num) + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId()) + "&extend=0&count=1")).start();
                startSettingActivity();
            }
        }
    }

    /** 설정화면 스타트 **/
    private void startSettingActivity() {
        // Called only after mStylePackinfo has been checked non-null, since every extra is read
        // from it.
        Intent intent = new Intent(this, DoodleStyleStylePackSettingActivity.class);
        intent.putExtra("num", num);
        intent.putExtra("title", mStylePackinfo.getTitle());
        intent.putExtra("title_en", mStylePackinfo.getTitle_en());
        // An empty background count is sent as 0 rather than parsed.
        if (StringUtils.isNotEmptyString(mStylePackinfo.getBack_image_count())) {
            intent.putExtra("background_count", Integer.parseInt(mStylePackinfo.getBack_image_count()));
        } else {
            intent.putExtra("background_count", 0);
        }
        // Drops the last four characters of the zip URL, e.g. "…/pack.zip" becomes "…/pack"; the
        // icon URL below is cut the same way.
        intent.putExtra("background_url", mStylePackinfo.getFile_image_zip().substring(0, mStylePackinfo.getFile_image_zip().length() - 4));
        // The icon count is parsed with no empty check, unlike the background count.
        intent.putExtra("icon_count", Integer.parseInt(mStylePackinfo.getIcon_image_count()));
        intent.putExtra("icon_url", mStylePackinfo.getFile_icon_zip().substring(0, mStylePackinfo.getFile_icon_zip().length() - 4));
        startActivity(intent);
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** 로그인 체크 및 보유코인 확인 **/
    @Override
    public void onGetCoin(String thumb, String name, int getCoin) {
        // Callback from CashState; it overwrites both fields on every refresh.
        this.name = name;
        coin = getCoin;
    }

    /**
     * 코인 사용 내역을 서버에 반영하고 보유 코인 정보 갱신
     */
    public class CoinUpdate extends AsyncTask<String, Void, String> {
        String id;
        String pay;
        String category;

        public CoinUpdate(String id, String pay, String category) {
            this.id = id;
            this.pay = pay;
            this.category = category;
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sBuffer = new StringBuffer();
            try {
                sBuffer.append("id=" + Uri.encode(id));
                // pay is appended as is, while id and category are encoded.
                sBuffer.append("&pay=" + pay);
                sBuffer.append("&category=" + Uri.encode(category));
                sBuffer.append("&device=" + AppContext.getDeviceId());

                new HttpConnectionHandler("https://api.app.example/doodle/list/coinUpdate.php", sBuffer.toString()).doConnection();
                // Created only after doConnection returns, so the balance fetch comes after the
                // spend request.
                new CashState(StylePackDetailActivity.this, StylePackDetailActivity.this);    // 가지고 있는 코인 정보 갱신

            } catch (IOException e) {
                BLog.e(TAG, e);
            }
            return null;
        }

    }

    // 추천 불러오기
    private class RecommendThemeAsyncTask extends AsyncTask<String, String, List<Recommend>> {
        @Override
        protected List<Recommend> doInBackground(String... params) {
            List<Recommend> themeRecommends = new ArrayList<Recommend>();
            String resultJson = null;
            try {
                BLog.i(TAG, "recommend_theme_url : " + params[0]);
                HttpConnectionHandler httpHandler = new HttpConnectionHandler(params[0]);
                resultJson = httpHandler.doConnection();

                JSONArray jarr = new JSONArray(resultJson);
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jObject = jarr.getJSONObject(i);
                    Recommend recommend = new Recommend(jObject.getString("num"), jObject.getString("title"), jObject.getString("title_en"), jObject.getString("thumb"));
                    themeRecommends.add(recommend);
                }
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            return themeRecommends;
        }

        @Override
        protected void onPostExecute(List<Recommend> result) {
            // An empty or failed result leaves the adapter's list as it was.
            if (result != null && result.size() > 0) {
                recyclerAdapter.setList(result);
                recyclerAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }
    }

    // 스타일팩 상세 정보 불러오기
    private class RefreshData extends AsyncTask<String, Integer, StylePackinfo> {
        /**
         * Starts as an empty list, so the size check below yields null when the response is empty
         * or parsing fails.
         */
        List<StylePackinfo> arrayIconPackInfo = new ArrayList<StylePackinfo>();

        @Override
        protected StylePackinfo doInBackground(String... params) {
            String resultJson = null;
            try {
                BLog.i(TAG, "deatil_url : " + params[0]);
                HttpConnectionHandler httpHandler = new HttpConnectionHandler(params[0]);
                resultJson = httpHandler.doConnection();
                if (StringUtils.isNotEmptyString(resultJson)) {
                    Gson gson = new Gson();
                    arrayIconPackInfo = gson.fromJson(resultJson, new TypeToken<List<StylePackinfo>>() {
                    }.getType());
                }
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            // Only the first entry of the JSON array is used; any others are ignored.
            return arrayIconPackInfo.size() > 0 ? arrayIconPackInfo.get(0) : null;
        }

        @Override
        protected void onPostExecute(StylePackinfo result) {
            super.onPostExecute(result);
            if (result != null) {
                // Stored before the recommendation request, so title-button taps work as soon as
                // the header appears.
                mStylePackinfo = result;
                recyclerAdapter.setHeader(result);
                recyclerAdapter.notifyDataSetChanged();

                // Korean title for the "ko" locale, English title otherwise.
                String s = "ko".equals(AppContext.localeInfo()) ? result.getTitle() : result.getTitle_en();
                setTitle(s);

                // 추천 스타일팩 가져오기, 실행
                String recommendUrl = "https://api.app.example/doodle/icon_wallpaper/Development/recommends_V3.php?except=" + Uri.encode(num);
                // Recommendations are requested only after a successful detail load.
                new RecommendThemeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recommendUrl);

            }
        }
    }


    // 아날리틱스
    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppContext.isOnConnection()) {
            // Runs on every resume while online, so name and coin are refreshed after login, the
            // coin shop or VIP screens.
            new CashState(this, this);    // 가지고 있는 코인 정보 갱신
        }
    }

    /* key event */
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        boolean result = true;
        switch (KeyCode) {
            // Back is fully handled here; result stays true so the default back handling does not
            // also run.
            case KeyEvent.KEYCODE_BACK:
                movePreActivity();
                break;
            default:
                result = super.onKeyDown(KeyCode, event);
                break;
        }
        return result;
    }

    /* menu item */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar home button takes the same path as the back key.
            case android.R.id.home:
                movePreActivity();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /* move */
    private void movePreActivity() {
        // Looks at up to 10 running tasks. If either main activity is a task's base, this screen
        // just finishes; otherwise DoodleStyleFragmentActivity is started first.
        boolean isAlreadyLoaded = false;

        ActivityManager mngr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = mngr.getRunningTasks(10);

        // check alreay activity
        for (ActivityManager.RunningTaskInfo rti : list) {
            String runningTaskName = rti.baseActivity.getClassName();
            // Matched by full class name string, so renaming either activity class would need this
            // string changed too.
            if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(runningTaskName) || "com.dorvilix.doodledoodle.activity.DoodleStyleFragmentActivity".equals(runningTaskName)) {
                isAlreadyLoaded = true;
                break;
            }
        }

        // call DoodleStyleFragmentActivity, only if not already loaded.
        if (!isAlreadyLoaded) {
            Intent intent = new Intent(StylePackDetailActivity.this, DoodleStyleFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // push_theme carries the Korean label for style packs to the started activity.
            intent.putExtra("push_theme", "스타일팩");
            startActivity(intent);
        }
        // Runs in both cases, after any new activity has been started.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 999:
                // Only result code 1003 for request 999 registers this activity with the
                // application and runs showVipPopup; other results are ignored.
                if (resultCode == 1003) {
                    DoodledoodleApplication.getInstance().setActivity(StylePackDetailActivity.this);

                    showVipPopup();
                }
                break;
        }
    }

    /**
     * Reads "adtype" from the "vip" prefs and "isvip" from the "checkvip" prefs. The dialog shows
     * only when adtype is non-empty and isvip is not "Y" (case-insensitive); otherwise it is
     * dismissed if showing.
     */
    public void showVipPopup() {
        if(vipCheckDialog == null) {
            vipCheckDialog = new VipCheckDialog(this, null);
        }

        String checkPopup = SharedPreferencesHandler.getAppPref("vip").getString("adtype", "");
        String vipYn = SharedPreferencesHandler.getAppPref("checkvip").getString("isvip", "");

        if (checkPopup != null && StringUtils.isNotEmptyString(checkPopup)) {
            // 이미 결제 이력이 있으면 그냥 통과
            if ("Y".equalsIgnoreCase(vipYn)) {
                // A stored "Y" closes any open dialog, so a user who has already paid is not shown
                // it again.
                if(vipCheckDialog != null && vipCheckDialog.isShowing()) {
                    vipCheckDialog.dismiss();
                }
            } else {
                if(vipCheckDialog != null && !vipCheckDialog.isShowing()) {
                    vipCheckDialog.show();
                }
            }
        } else {
            // An empty adtype also closes the dialog, whatever isvip holds.
            if(vipCheckDialog != null && vipCheckDialog.isShowing()) {
                vipCheckDialog.dismiss();
            }
        }
    }

}
