package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.astuetz.PagerSlidingTabStrip;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.DrawerBaseActivityWithToolbar;
import com.dorvilix.doodledoodle.activity.fragment.MakeBellFragment;
import com.dorvilix.doodledoodle.activity.fragment.MyBellFragment;
import com.dorvilix.doodledoodle.activity.fragment.NewBellFragment;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.view.component.CustomViewPager;

import java.util.List;

/**
 * Bell screen: tabs of the newest bells of the store (0), my bells (1) and the ringtone maker (2).
 * The "push_theme" extra picks the tab: the menu names "최신벨", "마이벨", "벨만들기" (main menu,
 * push), or a page number (BellDetailActivity sends 1, my bells, where the bell it set is listed).
 */
public class BellListFragmentActivity extends DrawerBaseActivityWithToolbar {
    private final String TAG = getClass().getSimpleName();

    /**
     * Outcome of the last attempt to set a bell (BellDetailActivity, MakeBellFragment); true also
     * means a new file is in the recordings folder, so the my-bell tab lists it again.
     */
    public static boolean setting_ok = false;

    CustomViewPager pager;
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    MyPagerAdapter adapter;
    NewBellFragment mNewBellFragment;
    MyBellFragment mMyBellFragment;
    MakeBellFragment mMakeBellFragment;

    private String analyticsScreenName = NewBellFragment.TAG;

    SharedPreferences ssp;
    SharedPreferences.Editor sse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this, R.layout.activity_doodlestyle, true);
        mNewBellFragment = new NewBellFragment();
        mMyBellFragment = new MyBellFragment();
        mMakeBellFragment = new MakeBellFragment();
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof NewBellFragment) {
                    mNewBellFragment = (NewBellFragment) f;
                } else if (f instanceof MyBellFragment) {
                    mMyBellFragment = (MyBellFragment) f;
                } else if (f instanceof MakeBellFragment) {
                    mMakeBellFragment = (MakeBellFragment) f;
                }
            }
        }

        pager = (CustomViewPager) findViewById(R.id.pager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(3);
        pager.setCurrentItem(0);

        try {
            Object push_theme = getIntent().getExtras() == null ? null : getIntent().getExtras().get("push_theme");
            int page = 0;
            if (push_theme instanceof Integer) {
                page = (Integer) push_theme;
            } else if ("마이벨".equals(push_theme)) {
                page = 1;
            } else if ("벨만들기".equals(push_theme)) {
                page = 2;
            }
            if (page >= 0 && page < adapter.getCount()) {
                pager.setCurrentItem(page);
                analyticsScreenName = screenName(page);
            }
        } catch (Exception e) {
            BLog.e(TAG, e);
        }

        mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.league_gothic_font)), Typeface.NORMAL);
        mPagerSlidingTabStrip.setViewPager(pager);
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pager.setCurrentItem(position);
                analyticsScreenName = screenName(position);
                AppContext.sendAnalytics(analyticsScreenName);
                if (position == 1) {
                    refreshMyBells();
                }
            }
        });

        setTitle(getResources().getString(R.string.app_name));

        // Relaunch-once flag of the list screens ("start" in the "bell" prefs; the main menu removes
        // it before it opens this screen), as DoodleStyleFragmentActivity does with "icon".
        ssp = SharedPreferencesHandler.getAppPref("bell");
        String ss = ssp.getString("start", "");
        if (ss.equals("1")) {
            sse = ssp.edit();
            sse.remove("start");
            sse.commit();

            pager.setAdapter(null);

            Intent intent = new Intent(getApplicationContext(), BellListFragmentActivity.class);
            intent.putExtras(getIntent());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            sse = ssp.edit();
            sse.putString("start", "1");
            sse.commit();
        }
    }

    private static String screenName(int page) {
        return page == 1 ? MyBellFragment.TAG : page == 2 ? MakeBellFragment.TAG : NewBellFragment.TAG;
    }

    /** After a bell was set or saved, the my-bell tab reads its folder again. */
    private void refreshMyBells() {
        if (setting_ok && mMyBellFragment != null && mMyBellFragment.getView() != null) {
            setting_ok = false;
            mMyBellFragment.onRefresh();
        }
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        // The main menu's titles of the three bell entries.
        private final String[] TITLES = {
                getString(2131230888),
                getString(2131230889),
                getString(2131230887),
        };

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
            Fragment f = null;
            switch (position) {
                case 0:
                    f = mNewBellFragment;
                    break;
                case 1:
                    f = mMyBellFragment;
                    break;
                case 2:
                    f = mMakeBellFragment;
                    break;
                default:
                    break;
            }
            return f;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isSlideMenu()) {
                // Without the main screen in the recent tasks, back goes to it rather than out of the app.
                boolean isDoodleDoodleExist = false;
                List<ActivityManager.RunningTaskInfo> taskList = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(5);
                for (ActivityManager.RunningTaskInfo runningTaskInfos : taskList) {
                    if (DoodleDoodleFragmentActivity.class.getName().equals(runningTaskInfos.baseActivity.getClassName())) {
                        isDoodleDoodleExist = false;
                        break;
                    } else {
                        isDoodleDoodleExist = true;
                    }
                }

                if (isDoodleDoodleExist) {
                    Intent intent = new Intent(this, DoodleDoodleFragmentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("main_pager", 1);
                    startActivity(intent);
                }

                ssp = SharedPreferencesHandler.getAppPref("bell");
                sse = ssp.edit();
                sse.remove("start");
                sse.commit();
                finish();

                ret = true;
            } else {
                closeSlideMenu();
                ret = true;
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(analyticsScreenName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from BellDetailActivity after it set a bell.
        if (pager != null && pager.getCurrentItem() == 1) {
            refreshMyBells();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    }
}
