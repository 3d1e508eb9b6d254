/*
 * Shows theme lists for seven launcher and locker apps as the tabs of a ViewPager, with one
 * ThemeFragment per tab and a PagerSlidingTabStrip above the pager. onCreate builds the fragments
 * and hands them to MyPagerAdapter, then picks the opening tab from a push extra or a link's
 * category and falls back to index 2. When the user picks a tab later, an analytics screen name is
 * sent and initList is called on that tab's fragment. A "start" flag in the "launcher" preferences
 * marks an open instance: a second instance relaunches itself and finishes, and the back key
 * clears the flag.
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

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class LauncherThemeListFragmentActivity extends DrawerBaseActivityWithToolbar {

  /**
   * These are final fields set from literals, so they are constant expressions; that is what lets
   * them serve as case labels in the switches below. They must match the order of
   * MyPagerAdapter.TITLES and getItem.
   */
  private final int INDEX_OF_LAUNCHER_PLANET = 0;
  private final int INDEX_OF_GO_LAUNCHER = 1;
  private final int INDEX_OF_DODOL_LAUNCHER = 2;
  private final int INDEX_OF_DODOL_LOCKER = 3;
  private final int INDEX_OF_GO_LOCKER = 4;
  private final int INDEX_OF_EVERY_LOCKER = 5;
  private final int INDEX_OF_CHARGE_LOCK = 6;

  /**
   * getSimpleName gives the runtime class, so log lines are tagged with the name of the actual
   * instance's class.
   */
  private final String TAG = getClass().getSimpleName();

  @BindView(R.id.viewpager)
  CustomViewPager pager;
  private SharedPreferences ssp;
  private SharedPreferences.Editor sse;
  private Intent push_intent;
  private String push_theme;
  @BindView(R.id.activity_launcherlist_tabs)
  PagerSlidingTabStrip mPagerSlidingTabStrip;

  private ThemeFragment mLauncherPlanetThemeFragment;
  private ThemeFragment mGoLauncherThemeFragment;
  private ThemeFragment mDodolLauncherThemeFragment;
  private ThemeFragment mDodolLockerThemeFragment;
  private ThemeFragment mGoLockerThemeFragment;
  private ThemeFragment mEveryLockerThemeFragment;
  private ThemeFragment mChargeLockThemeFragment;

  private MyPagerAdapter adapter;

  /**
   * The default names the tab at index 2, matching the page set in onCreate before any intent is
   * read. onStart sends this value, and it is updated whenever the opening tab or the selected
   * page changes.
   */
  private String analyticsScreenName = ThemeFragment.TAG + ".도돌런처";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(this, R.layout.activity_launcherlist, true);
    ButterKnife.bind(this);

    // These instances are the ones getItem returns, so initList and searchTask calls from this
    // activity reach the fragments the pager is showing.
    mLauncherPlanetThemeFragment = new ThemeFragment(getResources().getString(R.string.title_tab_launcher_planet));
    mGoLauncherThemeFragment = new ThemeFragment(getResources().getString(R.string.title_tab_go_launcher));
    mDodolLauncherThemeFragment = new ThemeFragment(getResources().getString(R.string.title_tab_dodol_launcher));
    mDodolLockerThemeFragment = new ThemeFragment(getResources().getString(R.string.title_tab_dodol_locker));
    mGoLockerThemeFragment = new ThemeFragment(getResources().getString(R.string.title_tab_go_locker));
    mEveryLockerThemeFragment = new ThemeFragment(getResources().getString(R.string.title_tab_every_locker));
    mChargeLockThemeFragment = new ThemeFragment(getResources().getString(R.string.title_tab_chargelock));

    adapter = new MyPagerAdapter(getSupportFragmentManager());

    pager.setAdapter(adapter);
    // With seven pages, a limit of 7 on each side keeps every page attached from any position, so
    // the pager does not destroy the stored fragments as the user swipes.
    pager.setOffscreenPageLimit(7);
    pager.setCurrentItem(INDEX_OF_DODOL_LAUNCHER);

    //푸시알림으로 들어오면 푸시에서 전달한 앱종류로 스킨 리스트를 보여줍다.(디폴트 : 도돌런처)
    try {
      push_intent = getIntent();
      // Each known value selects its tab, for example "고런처" leads to index 1 and its fragment's
      // initList. Any other non-null value falls to the last branch and index 2, while a null
      // extra skips the block and keeps the page set above.
      push_theme = push_intent.getStringExtra("push_theme");

      if (push_theme != null) {
        if ("런처플래닛".equals(push_theme)) {
          pager.setCurrentItem(INDEX_OF_LAUNCHER_PLANET);
          analyticsScreenName = ThemeFragment.TAG + ".런처플래닛";
          mLauncherPlanetThemeFragment.initList();

        } else if ("고런처".equals(push_theme)) {
          pager.setCurrentItem(INDEX_OF_GO_LAUNCHER);
          analyticsScreenName = ThemeFragment.TAG + ".고런처";
          mGoLauncherThemeFragment.initList();

        } else if ("도돌런처".equals(push_theme)) {
          pager.setCurrentItem(INDEX_OF_DODOL_LAUNCHER);
          analyticsScreenName = ThemeFragment.TAG + ".도돌런처";
          mDodolLauncherThemeFragment.initList();

        } else if ("도돌락커".equals(push_theme)) {
          pager.setCurrentItem(INDEX_OF_DODOL_LOCKER);
          analyticsScreenName = ThemeFragment.TAG + ".도돌락커";
          mDodolLockerThemeFragment.initList();

        } else if ("고락커".equals(push_theme)) {
          pager.setCurrentItem(INDEX_OF_GO_LOCKER);
          analyticsScreenName = ThemeFragment.TAG + ".고락커";
          mGoLockerThemeFragment.initList();

        } else if ("모두의락커".equals(push_theme)) {
          pager.setCurrentItem(INDEX_OF_EVERY_LOCKER);
          analyticsScreenName = ThemeFragment.TAG + ".모두의락커";
          mEveryLockerThemeFragment.initList();

        } else if ("충전잠금".equals(push_theme)) {
          pager.setCurrentItem(INDEX_OF_CHARGE_LOCK);
          analyticsScreenName = ThemeFragment.TAG + ".충전잠금";
          mChargeLockThemeFragment.initList();

        } else {
          pager.setCurrentItem(INDEX_OF_DODOL_LAUNCHER);
          analyticsScreenName = ThemeFragment.TAG + ".도돌런처";
          mDodolLauncherThemeFragment.initList();
        }
      }

      // The data URI is read after the extra, so a link's category overrides the push choice.
      // push_theme is rewritten to the matching push value so a relaunch below carries the choice
      // forward as an extra; for example ?category=golocker becomes "고락커" and index 4. A missing
      // category matches nothing and falls back to index 2.
      Uri uri = push_intent.getData();
      if (uri != null) {
        String category = uri.getQueryParameter("category");
        if ("launcherplanet".equals(category)) {
          push_theme = "런처플래닛";
          pager.setCurrentItem(INDEX_OF_LAUNCHER_PLANET);
          analyticsScreenName = ThemeFragment.TAG + ".런처플래닛";
          mLauncherPlanetThemeFragment.initList();

        } else if ("golauncher".equals(category)) {
          push_theme = "고런처";
          pager.setCurrentItem(INDEX_OF_GO_LAUNCHER);
          analyticsScreenName = ThemeFragment.TAG + ".고런처";
          mGoLauncherThemeFragment.initList();

        } else if ("dodollauncher".equals(category)) {
          push_theme = "도돌런처";
          pager.setCurrentItem(INDEX_OF_DODOL_LAUNCHER);
          analyticsScreenName = ThemeFragment.TAG + ".도돌런처";
          mDodolLauncherThemeFragment.initList();

        } else if ("dodollocker".equals(category)) {
          push_theme = "도돌락커";
          pager.setCurrentItem(INDEX_OF_DODOL_LOCKER);
          analyticsScreenName = ThemeFragment.TAG + ".도돌락커";
          mDodolLockerThemeFragment.initList();

        } else if ("golocker".equals(category)) {
          push_theme = "고락커";
          pager.setCurrentItem(INDEX_OF_GO_LOCKER);
          analyticsScreenName = ThemeFragment.TAG + ".고락커";
          mGoLockerThemeFragment.initList();

        } else if ("everylocker".equals(category)) {
          push_theme = "모두의락커";
          pager.setCurrentItem(INDEX_OF_EVERY_LOCKER);
          analyticsScreenName = ThemeFragment.TAG + ".모두의락커";
          mEveryLockerThemeFragment.initList();

        } else if ("chargelock".equals(category)) {
          push_theme = "충전잠금";
          pager.setCurrentItem(INDEX_OF_CHARGE_LOCK);
          analyticsScreenName = ThemeFragment.TAG + ".충전잠금";
          mChargeLockThemeFragment.initList();

        } else {
          push_theme = "도돌런처";
          pager.setCurrentItem(INDEX_OF_DODOL_LAUNCHER);
          analyticsScreenName = ThemeFragment.TAG + ".도돌런처";
          mDodolLauncherThemeFragment.initList();
        }
      }
    } catch (Exception e) {
      // Any exception while reading the intent is only logged, and setup goes on with whatever
      // page was set last.
      BLog.e(TAG, e);
    }

    mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.regular)), Typeface.NORMAL);

    // The strip builds its tabs from the pager's adapter and page titles, so this must come after
    // pager.setAdapter.
    mPagerSlidingTabStrip.setViewPager(pager);

    // The strip passes the pager's page events to this listener. Only onPageSelected does work; a
    // position outside 0 to 6 matches no case and does nothing.
    mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        pager.setCurrentItem(position);

        switch (position) {
          case INDEX_OF_LAUNCHER_PLANET:
            analyticsScreenName = ThemeFragment.TAG + ".런처플래닛";
            AppContext.sendAnalytics(analyticsScreenName);

            mLauncherPlanetThemeFragment.initList();
            break;
          case INDEX_OF_GO_LAUNCHER:
            analyticsScreenName = ThemeFragment.TAG + ".고런처";
            AppContext.sendAnalytics(analyticsScreenName);

            mGoLauncherThemeFragment.initList();
            break;
          case INDEX_OF_DODOL_LAUNCHER:
            analyticsScreenName = ThemeFragment.TAG + ".도돌런처";
            AppContext.sendAnalytics(analyticsScreenName);

            mDodolLauncherThemeFragment.initList();
            break;
          case INDEX_OF_DODOL_LOCKER:
            analyticsScreenName = ThemeFragment.TAG + ".도돌락커";
            AppContext.sendAnalytics(analyticsScreenName);

            mDodolLockerThemeFragment.initList();
            break;
          case INDEX_OF_GO_LOCKER:
            analyticsScreenName = ThemeFragment.TAG + ".고락커";
            AppContext.sendAnalytics(analyticsScreenName);

            mGoLockerThemeFragment.initList();
            break;
          case INDEX_OF_EVERY_LOCKER:
            analyticsScreenName = ThemeFragment.TAG + ".모두의락커";
            AppContext.sendAnalytics(analyticsScreenName);

            mEveryLockerThemeFragment.initList();
            break;
          case INDEX_OF_CHARGE_LOCK:
            analyticsScreenName = ThemeFragment.TAG + ".충전잠금";
            AppContext.sendAnalytics(analyticsScreenName);

            mChargeLockThemeFragment.initList();
            break;
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    setTitle(getResources().getString(R.string.title_main));

    //두 번째 실행이면 화면을 새로 띄우고 현재 화면은 종료
    ssp = SharedPreferencesHandler.getAppPref("launcher");
    // An empty default keeps equals safe when the key is absent. A stored "1" means an instance
    // already set the flag, so this one removes it, detaches the adapter, and starts a fresh copy.
    // The copy finds no flag, writes "1" again, and stays.
    if(ssp.getString("start","").equals("1")){
      sse = ssp.edit();
      sse.remove("start");
      // commit writes the removal before startActivity, so the new instance reads no flag and does
      // not relaunch itself again.
      sse.commit();
      pager.setAdapter(null);

      Intent i = new Intent(getApplicationContext(), LauncherThemeListFragmentActivity.class);
      // CLEAR_TOP removes any activities above an existing instance of this class in its task. The
      // push_theme value, which may come from the push extra or the link category, goes along so
      // the new copy opens on the same tab through the push branch.
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      if(push_theme != null) {
        i.putExtra("push_theme", push_theme);
      }
      startActivity(i);
      // Passing zero for both animations makes the swap to the new instance happen with no
      // transition.
      overridePendingTransition(0, 0);
      finish();
    }else {
      sse = ssp.edit();
      sse.putString("start","1");
      sse.commit();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    // The name sent is the value from onCreate, or the one from the last page selection if the
    // user changed tabs before the activity stopped and started again.
    AppContext.sendAnalytics(analyticsScreenName);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The search runs only when StringUtils reports a non-empty keyword; in that case the keyword
    // goes to the fragment of the tab currently shown.
    String searchKeyword = SharedPreferencesHandler.getSearchKeywordAndRemove();
    if (StringUtils.isNotEmptyString(searchKeyword)) {
      // Every tab has a case, so a pending keyword is searched on whichever tab is shown.
      switch (pager.getCurrentItem()) {
        case INDEX_OF_LAUNCHER_PLANET:
          mLauncherPlanetThemeFragment.searchTask(searchKeyword);
          break;
        case INDEX_OF_GO_LAUNCHER:
          mGoLauncherThemeFragment.searchTask(searchKeyword);
          break;
        case INDEX_OF_DODOL_LAUNCHER:
          mDodolLauncherThemeFragment.searchTask(searchKeyword);
          break;
        case INDEX_OF_DODOL_LOCKER:
          mDodolLockerThemeFragment.searchTask(searchKeyword);
          break;
        case INDEX_OF_GO_LOCKER:
          mGoLockerThemeFragment.searchTask(searchKeyword);
          break;
        case INDEX_OF_EVERY_LOCKER:
          mEveryLockerThemeFragment.searchTask(searchKeyword);
          break;
        case INDEX_OF_CHARGE_LOCK:
          mChargeLockThemeFragment.searchTask(searchKeyword);
          break;
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result;

    // The back key either closes an open slide menu, or ends this screen after possibly starting
    // the main screen. Both paths consume the event. Other keys go to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (!isSlideMenu()) {
        //백키 클릭시 메인페이지 띄움
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // The first 10 running tasks are scanned. If any task before a match has a different base
        // activity and the network is up, the main screen is started with CLEAR_TASK on page 1. If
        // the network is down, a toast is shown once and the scan ends.
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(10);

        // Every branch in this loop ends with break, so at most the first task in the list is
        // checked. An empty list starts nothing, and the code goes on to clear the flag and
        // finish.
        for (int i = 0; i < info.size(); i++) {
          ActivityManager.RunningTaskInfo runningInfo = info.get(i);
          //백그라운드에 메인액티비티가 올라가 있으면 메인페이지를 새로 띄우지 않음
          if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(runningInfo.baseActivity.getClassName())) {
            break;
          }else {
            if (!AppContext.isOnConnection()) {
              ToastUtils.ToastShow(this, R.string.network_down);
              break;
            } else {
              Intent intent = new Intent(this, DoodleDoodleFragmentActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
              // CLEAR_TASK together with NEW_TASK starts the main activity in a fresh task. The
              // extra main_pager carries the value 1 to that activity.
              intent.putExtra("main_pager", 1);
              startActivity(intent);
              break;
            }
          }

        }
        // The flag is cleared before finish so the next launch is not taken for a second instance
        // and relaunched.
        ssp = SharedPreferencesHandler.getAppPref("launcher");
        sse = ssp.edit();
        sse.remove("start");
        sse.commit();
        finish();
        result = true;
      } else {
        closeSlideMenu();
        result = true;
      }
    } else {
      result = super.onKeyDown(keyCode, event);
    }

    return result;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    BLog.d(TAG, "requestCode : " + requestCode + " / resultCode : " + resultCode + " / data : " + data);

    // Only when VipUtils says the user is not in VIP service time, and AppContext.isAdTimer
    // accepts the stored load time, is an ad requested.
    if (!VipUtils.isVipServiceTime(getApplicationContext())) {
      // The load time comes from the "adconfig" preferences and defaults to "6" when absent.
      // parseInt throws NumberFormatException if the stored text is not an integer.
      if (AppContext.isAdTimer(Integer.parseInt(SharedPreferencesHandler.getAppPref("adconfig"
          ).getString("fullscreen_ad_loadtime", String.valueOf(6))))) {
        // The listener's callbacks only write to the log. showInterstitialAd is called right after
        // the prepare call, not from onLoad.
        TnkSession.prepareInterstitialAd(this, "doodle_fullscreen", new TnkAdListener() {
          @Override
          public void onLoad() {
            BLog.d(TAG, "onLoad");
          }

          @Override
          public void onShow() {
            BLog.d(TAG, "onShow");
          }

          @Override
          public void onClose(int type) {
            BLog.d(TAG, "onClose : " + type);
          }

          @Override
          public void onFailure(int errorcode) {
            BLog.d(TAG, "onFailure : " + errorcode);
          }
        });
        TnkSession.showInterstitialAd(this, "doodle_fullscreen");

        SharedPreferences fullscreenad = SharedPreferencesHandler.getAppPref("fullscreenad");
        SharedPreferences.Editor editor = fullscreenad.edit();
        // The current time in milliseconds is stored under "time" in the "fullscreenad"
        // preferences to record when this ad was requested.
        editor.putLong("time", System.currentTimeMillis()).commit();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    BLog.i(TAG, "onDestroy()");

    // The "searchKeyword" key is removed from the "searchKeyword" preferences file when this
    // activity is destroyed, so that no stored keyword is left behind in that file.
    SharedPreferences keywordList = getSharedPreferences("searchKeyword", MODE_PRIVATE);
    SharedPreferences.Editor keywordListSpe = keywordList.edit();
    keywordListSpe.remove("searchKeyword");
    keywordListSpe.commit();

    // After the superclass has run, the views under the decor view are passed to RecycleUtils.
    // System.gc only asks the runtime for a collection; it does not force one.
    RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    System.gc();
  }

  /**
   * This is an inner class, not a static nested one, because it reads the activity's getString and
   * its fragment fields. Titles are resolved once, when the adapter is built in onCreate.
   */
  public class MyPagerAdapter extends FragmentStatePagerAdapter {
    private final String[] TITLES = {getString(R.string.title_tab_launcher_planet),
        getString(R.string.title_tab_go_launcher),
        getString(R.string.title_tab_dodol_launcher),
        getString(R.string.title_tab_dodol_locker),
        getString(R.string.title_tab_go_locker),
        getString(R.string.title_tab_every_locker),
        getString(R.string.title_tab_chargelock)};

    public MyPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // A position outside 0 to 6 throws ArrayIndexOutOfBoundsException.
      return TITLES[position];
    }

    @Override
    public int getCount() {
      // The page count is the length of TITLES, which is 7, so the pager never asks getItem for an
      // index without a case.
      return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
      // Each position returns the fragment built in onCreate, not a new one. A position with no
      // case returns null.
      ThemeFragment fragment = null;
      switch (position) {
        case INDEX_OF_LAUNCHER_PLANET:
          fragment = mLauncherPlanetThemeFragment;
          break;
        case INDEX_OF_GO_LAUNCHER:
          fragment = mGoLauncherThemeFragment;
          break;
        case INDEX_OF_DODOL_LAUNCHER:
          fragment = mDodolLauncherThemeFragment;
          break;
        case INDEX_OF_DODOL_LOCKER:
          fragment = mDodolLockerThemeFragment;
          break;
        case INDEX_OF_GO_LOCKER:
          fragment = mGoLockerThemeFragment;
          break;
        case INDEX_OF_EVERY_LOCKER:
          fragment = mEveryLockerThemeFragment;
          break;
        case INDEX_OF_CHARGE_LOCK:
          fragment = mChargeLockThemeFragment;
          break;
      }

      return fragment;
    }
  }

}
