/*
 * Shows four theme lists (battery, day-week bar, power save, task killer) as swipeable pager pages
 * under a tab strip, each page being a ThemeFragment built once in onCreate and handed to the
 * pager by MyPagerAdapter by index. The opening page comes from a "push_theme" extra or a
 * "category" query parameter on the intent data, and falls back to index 1. Choosing a page, at
 * start or on a tab change, calls that fragment's initList and updates the analytics screen name.
 * A "start" flag in the "topbar" preferences decides whether onCreate relaunches the activity, and
 * the back key clears it. onResume runs any pending search on the visible page, and activity
 * results may trigger a fullscreen interstitial ad.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.astuetz.PagerSlidingTabStrip;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.DrawerBaseActivityWithToolbar;
import com.dorvilix.doodledoodle.activity.fragment.ThemeFragment;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.view.component.CustomViewPager;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

import java.util.List;

public class TopbarThemeListFragmentActivity extends DrawerBaseActivityWithToolbar {
    private final String TAG = getClass().getSimpleName();

    private CustomViewPager pager;
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private SharedPreferencesHandler mSharedPreferencesController;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * These indices must match the order of TITLES in MyPagerAdapter and every switch below, or
     * tab titles and fragments fall out of step.
     */
    private final int INDEX_OF_BATTERY = 0;
    private final int INDEX_OF_DAYWEEKBAR = 1;
    private final int INDEX_OF_POWERSAVE = 2;
    private final int INDEX_OF_TASKKILLER = 3;

    /**
     * The adapter returns these same instances instead of creating new ones, so initList and
     * searchTask calls reach the fragment the pager actually shows.
     */
    private ThemeFragment
            mBatteryThemeFragment,
            mDayWeekBarThemeFragment,
            mPowerSaveThemeFragment,
            mTaskKillerThemeFragment;

    /**
     * Holds a Korean theme name, from the extra or mapped from the URI category; it is forwarded
     * to the relaunch intent so the new instance opens the same page.
     */
    private Intent push_intent;
    private String push_theme;

    /**
     * The field declared below has no initializer, so this default survives construction and
     * onStart can report it when the intent selects nothing.
     */
    public TopbarThemeListFragmentActivity() {
        analyticsScreenName = ThemeFragment.TAG + ".데이윅바";
    }

    /**
     * Built as ThemeFragment.TAG plus "." plus the Korean theme name; sent in onStart and on each
     * page change.
     */
    private String analyticsScreenName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(this, R.layout.topbar_theme_list_activity_main, true);

        mSharedPreferencesController = new SharedPreferencesHandler();

        mBatteryThemeFragment = new ThemeFragment(getResources().getString(R.string.theme_battery));
        mDayWeekBarThemeFragment = new ThemeFragment(getResources().getString(R.string.theme_dayweekbar));
        mPowerSaveThemeFragment = new ThemeFragment(getResources().getString(R.string.theme_powersave));
        mTaskKillerThemeFragment = new ThemeFragment(getResources().getString(R.string.theme_taskkiller));

        // Initialize the ViewPager and set an adapter
        pager = (CustomViewPager)findViewById(R.id.viewpager_theme_list_activity_pager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.pager_tabs_theme_list_activity_pager_tab);

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every other page alive beside the current one, so no
        // fragment is torn down while swiping.
        pager.setOffscreenPageLimit(4);
        // Index 1, the day-week bar, is the page used when the intent carries neither a theme
        // extra nor data.
        pager.setCurrentItem(INDEX_OF_DAYWEEKBAR);

        // Any exception while reading the intent is only logged, and the pager stays on whatever
        // page was last set.
        try {
            push_intent = getIntent();
            push_theme = push_intent.getStringExtra("push_theme");
            // Example: an extra of "파워세이브" selects index 2, and an unknown non-null value falls
            // back to index 1; a null extra skips this block, so initList is not called here.
            if(push_theme != null) {
                if ("배터리".equals(push_theme)) {
                    pager.setCurrentItem(INDEX_OF_BATTERY);
                    analyticsScreenName = ThemeFragment.TAG + ".배터리";
                    mBatteryThemeFragment.initList();
                } else if("데이윅바".equals(push_theme)) {
                    pager.setCurrentItem(INDEX_OF_DAYWEEKBAR);
                    analyticsScreenName = ThemeFragment.TAG + ".데이윅바";
                    mDayWeekBarThemeFragment.initList();
                } else if("파워세이브".equals(push_theme)) {
                    pager.setCurrentItem(INDEX_OF_POWERSAVE);
                    analyticsScreenName = ThemeFragment.TAG + ".파워세이브";
                    mPowerSaveThemeFragment.initList();
                } else if("태스크킬러".equals(push_theme)) {
                    pager.setCurrentItem(INDEX_OF_TASKKILLER);
                    analyticsScreenName = ThemeFragment.TAG + ".태스크킬러";
                    mTaskKillerThemeFragment.initList();
                } else {
                    pager.setCurrentItem(INDEX_OF_DAYWEEKBAR);
                    analyticsScreenName = ThemeFragment.TAG + ".데이윅바";
                    mDayWeekBarThemeFragment.initList();
                }
            }

            // The URI is read after the extra, so when both are present the URI's page wins.
            // Example: "?category=battery" selects index 0 and sets push_theme to "배터리"; a missing
            // or unknown category selects index 1.
            Uri uri = push_intent.getData();
            if (uri != null) {
                String category = uri.getQueryParameter("category");
                if("battery".equals(category)) {
                    push_theme = "배터리";
                    pager.setCurrentItem(INDEX_OF_BATTERY);
                    analyticsScreenName = ThemeFragment.TAG + ".배터리";
                    mBatteryThemeFragment.initList();
                } else if("dayweekbar".equals(category)) {
                    push_theme = "데이윅바";
                    pager.setCurrentItem(INDEX_OF_DAYWEEKBAR);
                    analyticsScreenName = ThemeFragment.TAG + ".데이윅바";
                    mDayWeekBarThemeFragment.initList();
                } else if("powersave".equals(category)) {
                    push_theme = "파워세이브";
                    pager.setCurrentItem(INDEX_OF_POWERSAVE);
                    analyticsScreenName = ThemeFragment.TAG + ".파워세이브";
                    mPowerSaveThemeFragment.initList();
                } else if("taskkiller".equals(category)) {
                    push_theme = "태스크킬러";
                    pager.setCurrentItem(INDEX_OF_TASKKILLER);
                    analyticsScreenName = ThemeFragment.TAG + ".태스크킬러";
                    mTaskKillerThemeFragment.initList();
                } else {
                    push_theme = "데이윅바";
                    pager.setCurrentItem(INDEX_OF_DAYWEEKBAR);
                    analyticsScreenName = ThemeFragment.TAG + ".데이윅바";
                    mDayWeekBarThemeFragment.initList();
                }
            }

        } catch(Exception e) {
            BLog.e(TAG, e);
        }

        // The second argument is the typeface style, 0 being normal.
        mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.NanumGothicBold)), 0);
        mPagerSlidingTabStrip.setViewPager(pager);
        // Registered on the tab strip rather than the pager because setViewPager above attaches
        // the strip's own listener to the pager, and the strip passes page events on to this one.
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int pos) {
                pager.setCurrentItem(pos);
                // Unlike the opening page, which is reported in onStart, each tab change sends its
                // screen name at once.
                switch (pos) {
                    case INDEX_OF_BATTERY:
                        analyticsScreenName = ThemeFragment.TAG + ".배터리";
                        AppContext.sendAnalytics(analyticsScreenName);
                        mBatteryThemeFragment.initList();
                        break;
                    case INDEX_OF_DAYWEEKBAR:
                        analyticsScreenName = ThemeFragment.TAG + ".데이윅바";
                        AppContext.sendAnalytics(analyticsScreenName);
                        mDayWeekBarThemeFragment.initList();
                        break;
                    case INDEX_OF_POWERSAVE:
                        analyticsScreenName = ThemeFragment.TAG + ".파워세이브";
                        AppContext.sendAnalytics(analyticsScreenName);
                        mPowerSaveThemeFragment.initList();
                        break;
                    case INDEX_OF_TASKKILLER:
                        analyticsScreenName = ThemeFragment.TAG + ".태스크킬러";
                        AppContext.sendAnalytics(analyticsScreenName);
                        mTaskKillerThemeFragment.initList();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {}

        });

        setTitle(getResources().getString(R.string.main_menu_topbar));

        // Restart handshake: a fresh launch finds no "start" value, stores "1" and stays. If "1"
        // is already stored, this instance removes it and relaunches itself; the relaunched
        // instance then finds nothing and stores "1" again, so at most one relaunch happens in a
        // row.
        appPreferences = SharedPreferencesHandler.getAppPref("topbar");
        if(appPreferences.getString("start", "").equals("1")) {
            preferencesEditor = appPreferences.edit();
            preferencesEditor.remove("start");
            preferencesEditor.commit();

            pager.setAdapter(null);
            // CLEAR_TOP with NEW_TASK, together with the zero transition below, swaps in the new
            // instance without a visible animation.
            Intent intent = new Intent(getApplicationContext(), TopbarThemeListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            if(push_theme != null) {
                intent.putExtra("push_theme", push_theme);
            }
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            preferencesEditor = appPreferences.edit();
            preferencesEditor.putString("start", "1");
            preferencesEditor.commit();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including return from background, and reports the page chosen in
        // onCreate or the last tab selected.
        AppContext.sendAnalytics(analyticsScreenName);

    }

    @Override
    protected void onResume(){
        super.onResume();

        // Reading also removes the stored keyword, so each keyword is searched only once; a null
        // or empty keyword skips the search.
        String searchKeyword = SharedPreferencesHandler.getSearchKeywordAndRemove();
        // The search goes only to the fragment of the page currently shown.
        if(StringUtils.isNotEmptyString(searchKeyword)) {
            // 검색 실행
            switch (pager.getCurrentItem()) {
                case INDEX_OF_BATTERY:
                    mBatteryThemeFragment.searchTask(searchKeyword);
                    break;
                case INDEX_OF_DAYWEEKBAR:
                    mDayWeekBarThemeFragment.searchTask(searchKeyword);
                    break;
                case INDEX_OF_POWERSAVE:
                    mPowerSaveThemeFragment.searchTask(searchKeyword);
                    break;
                case INDEX_OF_TASKKILLER:
                    mTaskKillerThemeFragment.searchTask(searchKeyword);
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean bRet;

        if(keyCode == KeyEvent.KEYCODE_BACK){

            // While the slide menu is open, back only closes it and the activity stays.
            if(isSlideMenu()) {
                closeSlideMenu();
                bRet = true;
                return bRet;
            }

            // DoodleDoodleFragmentActivity 태스크를 만나기 전이면 Main 페이지로 복귀 (오프라인이면 안내 메시지)
            ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> info;

            // The system returns running tasks most recent first, up to 2000 of them.
            info = am.getRunningTasks(2000);
            // Every path in this body breaks, so only the first task is examined, and an empty
            // list does nothing.
            for(ActivityManager.RunningTaskInfo n : info)
            {
                // If the most recent task is based on the main activity, the activity just
                // finishes below and the user returns there.
                if("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(n.baseActivity.getClassName()))
                {
                    break;
                }
                // When online, the first task that is not the main one opens the main screen on
                // pager page 1 and stops the loop. When offline, the network toast is shown once
                // and the loop stops.
                if(AppContext.isOnConnection()) {
                    Intent intent = new Intent(this, DoodleDoodleFragmentActivity.class);
                    intent.putExtra("main_pager", 1);
                    startActivity(intent);
                    break;
                }
                ToastUtils.ToastShow(this, R.string.network_msg);
                break;
            }

            // 다음 실행 시 재시작하지 않도록 start 값 제거
            appPreferences = SharedPreferencesHandler.getAppPref("topbar");
            preferencesEditor = appPreferences.edit();
            preferencesEditor.remove("start");
            preferencesEditor.commit();
            // The activity finishes on every back press that reaches here, and returning true
            // stops the default back handling from running as well.
            finish();
            bRet = true;
        }else{
            // Keys other than back get the base class behavior.
            bRet = super.onKeyDown(keyCode, event);
        }

        return bRet;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BLog.d(TAG, "requestCode : " + requestCode + " / resultCode : " + resultCode + " / data : " + data);

        // No ad is considered while the VIP service time is active.
        if(!VipUtils.isVipServiceTime(getApplicationContext())) {
            // The interval is stored as a string under "fullscreen_ad_loadtime" with a default of
            // "6"; a stored value that is not a whole number makes parseInt throw here.
            if (AppContext.isAdTimer(Integer.parseInt(SharedPreferencesHandler.getAppPref("adconfig").getString("fullscreen_ad_loadtime", String.valueOf(6))))) {
                // The listener only logs each ad event and does not change any state.
                TnkSession.prepareInterstitialAd(this, "doodle_fullscreen", new TnkAdListener() {
                    @Override
                    public void onClose(int type) {
                        BLog.d(TAG, "onClose : " + type);
                    }

                    @Override
                    public void onShow() {
                        BLog.d(TAG, "onShow");
                    }

                    @Override
                    public void onFailure(int reason) {
                        BLog.d(TAG, "onFailure : " + reason);
                    }

                    @Override
                    public void onLoad() {
                        BLog.d(TAG, "onLoad");
                    }
                });
                // Shown right after prepare under the same placement name, "doodle_fullscreen".
                TnkSession.showInterstitialAd(this, "doodle_fullscreen");

                // Stores the current time in milliseconds as "time" in the "fullscreenad"
                // preferences once an ad has been requested.
                SharedPreferencesHandler.getAppPref("fullscreenad").edit().putLong("time", System.currentTimeMillis()).commit();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recycles the view tree from the decor view down after the base class teardown, then
        // requests garbage collection.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Built with the outer activity's getString when the adapter is constructed; its length,
         * 4, sets the page count, and its order must match the index constants.
         */
        private final String[] TITLES = { getString(R.string.theme_battery), getString(R.string.theme_dayweekbar), getString(R.string.theme_powersave), getString(R.string.theme_taskkiller)};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 3 return null, but the pager only asks for positions below
            // getCount.
            Fragment fragment = null;
            switch (position) {
                case INDEX_OF_BATTERY:
                    fragment = mBatteryThemeFragment;
                    break;
                case INDEX_OF_DAYWEEKBAR:
                    fragment = mDayWeekBarThemeFragment;
                    break;
                case INDEX_OF_POWERSAVE:
                    fragment = mPowerSaveThemeFragment;
                    break;
                case INDEX_OF_TASKKILLER:
                    fragment = mTaskKillerThemeFragment;
                    break;
            }
            return fragment;
        }
    }
}
