/*
 * Hosts seven theme list pages in a swipeable pager with a tab strip, and picks the starting page
 * from a push extra or a link query parameter, falling back to the super note page. Each page is a
 * ThemeFragment built once in onCreate and handed out by the inner adapter by index. Selecting a
 * tab records an analytics screen name and calls initList on that page, and onResume sends any
 * stored search keyword to the page on screen. A "start" flag in the "prac" preferences makes
 * onCreate relaunch the activity when the flag is already set, and the back key clears it before
 * finishing. Returning from another activity may show a full-screen interstitial ad to non-VIP
 * users.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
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

import java.util.Iterator;
import java.util.List;

public class PracticalityThemeListFragmentActivity extends
		DrawerBaseActivityWithToolbar {
	/**
	 * getClass() is evaluated per instance, so a subclass would log under its own simple name
	 * rather than this one.
	 */
	private final String TAG = getClass().getSimpleName();

	private ThemeFragment speedKiller; // 스피드 킬러 fragment
	/**
	 * Each fragment field is created once in onCreate and reused by the adapter, so initList and
	 * searchTask calls here reach the same instances the pager shows.
	 */
	private ThemeFragment superNote;
	private ThemeFragment flashMan;
	private ThemeFragment decorClock;
	private ThemeFragment toDo;
	private ThemeFragment dodolCalendar;
	private ThemeFragment styleWidget;

	private MyPagerAdapter myPagerAdapter;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;

	/**
	 * Preferences named "prac" holding the "start" flag; sse is re-fetched from ssp each time it
	 * is needed and is not kept open between edits.
	 */
	private SharedPreferences ssp; // 시작 여부 정보.
	private SharedPreferences.Editor sse;

	private Intent push_intent; // 푸시 intent
	/**
	 * Set from the push extra or overwritten from the link category, then forwarded as the
	 * "push_theme" extra when onCreate relaunches the activity.
	 */
	private String push_theme; // 푸시 테마 이름

	private CustomViewPager customViewPager;

	/**
	 * These indexes must match the order of TITLES and the cases in getItem; shifting one without
	 * the others shows a tab title over the wrong fragment.
	 */
	private final int INDEX_OF_SPEED_KILLER = 0; // 스피드 킬러 프레그먼트
	private final int INDEX_OF_SUPER_NOTE = 1; // 슈퍼 노트 프레그먼트
	private final int INDEX_OF_FLASH_MAN = 2; // 플래시 맨 프레그먼트
	private final int INDEX_OF_DECOR_CLOCK = 3; // 시계위젯 프레그먼트
	private final int INDEX_OF_TODO = 4; // 오늘할일 프레그먼트
	private final int INDEX_OF_DODOL_CALENDAR = 5; // 도돌 캘린더 프레그먼트
	private final int INDEX_OF_STYLE_WIDGET = 6; // 스타일 위젯 프레그먼트

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this, R.layout.main_pager_frag, true);

		// The fragments must exist before the adapter and the push handling below, because both
		// refer to these fields directly.
		speedKiller = new ThemeFragment(getResources().getString(
				R.string.speed_killer));
		superNote = new ThemeFragment(getResources().getString(
				R.string.super_note));
		flashMan = new ThemeFragment(getResources().getString(
				R.string.flash_man));
		decorClock = new ThemeFragment(getResources().getString(
				R.string.decor_clock));
		toDo = new ThemeFragment(getResources().getString(
				R.string.to_do));
		dodolCalendar = new ThemeFragment(getResources().getString(
				R.string.dodol_calendar));
		styleWidget = new ThemeFragment(getResources().getString(
				R.string.style_widget));

		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

		customViewPager = (CustomViewPager) findViewById(R.id.customViewPager);
		customViewPager.setAdapter(myPagerAdapter);
		// With seven pages, a limit of six on each side keeps every page attached wherever the
		// user is; for example, from index 0 pages 1 to 6 all stay within range, so fragments are
		// not torn down while swiping.
		customViewPager.setOffscreenPageLimit(6); // Page 리스트 유지 수
		// Default page, which stays in effect if neither the extra nor the link names a theme or
		// if the block below throws.
		customViewPager.setCurrentItem(INDEX_OF_SUPER_NOTE);

		try {
			push_intent = getIntent();
			push_theme = push_intent.getStringExtra("push_theme");
			// An extra that matches none of the seven literals still lands on the super note page
			// through the final else.
			if (push_theme != null) {
				if ("\uc2a4\ud53c\ub4dc\ud0ac\ub7ec".equals(push_theme)) {
					customViewPager.setCurrentItem(INDEX_OF_SPEED_KILLER);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc2a4\ud53c\ub4dc\ud0ac\ub7ec";
					speedKiller.initList();
				} else if ("\uc288\ud37c\ub178\ud2b8".equals(push_theme)) {
					customViewPager.setCurrentItem(INDEX_OF_SUPER_NOTE);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc288\ud37c\ub178\ud2b8";
					superNote.initList();
				} else if ("\ud50c\ub798\uc2dc\ub9e8".equals(push_theme)) {
					customViewPager.setCurrentItem(INDEX_OF_FLASH_MAN);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\ud50c\ub798\uc2dc\ub9e8";
					flashMan.initList();
				} else if ("\uc2dc\uacc4\uc704\uc82f".equals(push_theme)) {
					customViewPager.setCurrentItem(INDEX_OF_DECOR_CLOCK);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc2dc\uacc4\uc704\uc82f";
					decorClock.initList();
				} else if ("\uc624\ub298\ud560\uc77c".equals(push_theme)) {
					customViewPager.setCurrentItem(INDEX_OF_TODO);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc624\ub298\ud560\uc77c";
					toDo.initList();
				} else if ("\ub3c4\ub3cc\uce98\ub9b0\ub354".equals(push_theme)) {
					customViewPager.setCurrentItem(INDEX_OF_DODOL_CALENDAR);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\ub3c4\ub3cc\uce98\ub9b0\ub354";
					dodolCalendar.initList();
				} else if ("\uc2a4\ud0c0\uc77c\uc704\uc82f".equals(push_theme)) {
					customViewPager.setCurrentItem(INDEX_OF_STYLE_WIDGET);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc2a4\ud0c0\uc77c\uc704\uc82f";
					styleWidget.initList();
				} else {
					customViewPager.setCurrentItem(INDEX_OF_SUPER_NOTE);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc288\ud37c\ub178\ud2b8";
					superNote.initList();
				}
			}

			// The link is checked after the extra, so when both are present the link's category
			// decides the page, the analytics name and the push_theme value used for a relaunch.
			final Uri data = push_intent.getData();
			BLog.e(TAG, data + "");
			if (data != null) {

				final String category = data.getQueryParameter("category");
				BLog.e(TAG, category + "");

				// Each category maps to the same page and theme literal as the matching extra
				// branch; an unknown or missing category falls back to super note.
				if ("speedkiller".equals(category)) {
					push_theme = "\uc2a4\ud53c\ub4dc\ud0ac\ub7ec";
					customViewPager.setCurrentItem(INDEX_OF_SPEED_KILLER);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc2a4\ud53c\ub4dc\ud0ac\ub7ec";
					speedKiller.initList();
				} else if ("supernote".equals(category)) {
					push_theme = "\uc288\ud37c\ub178\ud2b8";
					customViewPager.setCurrentItem(INDEX_OF_SUPER_NOTE);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc288\ud37c\ub178\ud2b8";
					superNote.initList();
				} else if ("flashman".equals(category)) {
					push_theme = "\ud50c\ub798\uc2dc\ub9e8";
					customViewPager.setCurrentItem(INDEX_OF_FLASH_MAN);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\ud50c\ub798\uc2dc\ub9e8";
					flashMan.initList();
				} else if ("decorclock".equals(category)) {
					push_theme = "\uc2dc\uacc4\uc704\uc82f";
					customViewPager.setCurrentItem(INDEX_OF_DECOR_CLOCK);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc2dc\uacc4\uc704\uc82f";
					decorClock.initList();
				} else if ("todo".equals(category)) {
					push_theme = "\uc624\ub298\ud560\uc77c";
					customViewPager.setCurrentItem(INDEX_OF_TODO);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc624\ub298\ud560\uc77c";
					toDo.initList();
				} else if ("dodolcalendar".equals(category)) {
					push_theme = "\ub3c4\ub3cc\uce98\ub9b0\ub354";
					customViewPager.setCurrentItem(INDEX_OF_DODOL_CALENDAR);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\ub3c4\ub3cc\uce98\ub9b0\ub354";
					dodolCalendar.initList();
				} else if ("stylewidget".equals(category)) {
					push_theme = "\uc2a4\ud0c0\uc77c\uc704\uc82f";
					customViewPager.setCurrentItem(INDEX_OF_STYLE_WIDGET);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc2a4\ud0c0\uc77c\uc704\uc82f";
					styleWidget.initList();
				} else {
					push_theme = "\uc288\ud37c\ub178\ud2b8";
					customViewPager.setCurrentItem(INDEX_OF_SUPER_NOTE);

					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc288\ud37c\ub178\ud2b8";
					superNote.initList();
				}
			}
		} catch (Exception e) {
			// Any failure while reading the intent is only logged, leaving the pager on whatever
			// page was last set.
			BLog.e(TAG, e.toString());
		}

		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getAssets(),
				getString(R.string.fontstyle)), 0);
		mPagerSlidingTabStrip.setViewPager(customViewPager);
		// Each selection both updates analyticsScreenName, which onStart later re-sends, and sends
		// it right away, then asks that page's fragment to load its list.
		mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Positions outside 0 to 6 match no case, so nothing is sent or loaded for them.
				customViewPager.setCurrentItem(position);
				switch (position) {
				case INDEX_OF_DODOL_CALENDAR:
					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\ub3c4\ub3cc\uce98\ub9b0\ub354";
					AppContext.sendAnalytics(analyticsScreenName);

					dodolCalendar.initList();
					break;
				case INDEX_OF_FLASH_MAN:
					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\ud50c\ub798\uc2dc\ub9e8";
					AppContext.sendAnalytics(analyticsScreenName);

					flashMan.initList();
					break;
				case INDEX_OF_DECOR_CLOCK:
					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc2dc\uacc4\uc704\uc82f";
					AppContext.sendAnalytics(analyticsScreenName);

					decorClock.initList();
					break;
				case INDEX_OF_STYLE_WIDGET:
					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc2a4\ud0c0\uc77c\uc704\uc82f";
					AppContext.sendAnalytics(analyticsScreenName);

					styleWidget.initList();
					break;
				case INDEX_OF_SPEED_KILLER:
					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc2a4\ud53c\ub4dc\ud0ac\ub7ec";
					AppContext.sendAnalytics(analyticsScreenName);

					speedKiller.initList();
					break;
				case INDEX_OF_SUPER_NOTE:
					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc288\ud37c\ub178\ud2b8";
					AppContext.sendAnalytics(analyticsScreenName);

					superNote.initList();
					break;
				case INDEX_OF_TODO:
					analyticsScreenName = ThemeFragment.TAG + "."
							+ "\uc624\ub298\ud560\uc77c";
					AppContext.sendAnalytics(analyticsScreenName);

					toDo.initList();
					break;
				}
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		// From here onCreate either records that the activity has started or, if that was already
		// recorded, relaunches itself once.
		setTitle(getResources().getString(R.string.doodle_practicality));

		// Activity 시작 유무 정보 로드.
		ssp = SharedPreferencesHandler
				.getAppPref("prac");
		// Activity 시작여부 체크.
		if (ssp.getString("start", "")
				.equals("1")) {
			// Activity 시작 유무 정보 제거.
			sse = ssp.edit();
			// Removing the flag before relaunching means the new instance sees no "1" and takes
			// the else branch, so the relaunch happens once and does not loop.
			sse.remove("start");
			sse.commit();

			// Detaching the adapter before finishing stops this instance's pager from keeping its
			// fragments in use while the new instance starts.
			customViewPager.setAdapter(null);

			Intent nowThemeintent = new Intent(getApplicationContext(),
					PracticalityThemeListFragmentActivity.class);
			// CLEAR_TOP removes any instance already above in the task, so a single copy of this
			// screen is left.
			nowThemeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP); // 실행되어 있는 화면 정리
			// Passing push_theme on keeps the chosen page, including one taken from a link,
			// because the relaunch carries no URI data.
			if (push_theme != null) {
				nowThemeintent.putExtra("push_theme", push_theme);
			}
			startActivity(nowThemeintent);
			overridePendingTransition(0, 0);
			finish();
		} else {
			// Activity 시작으로 변경.
			sse = ssp.edit();
			// Stays "1" until the back key or a later relaunch removes it.
			sse.putString("start",
					"1");
			sse.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sends the name chosen in onCreate or by the last tab selection, so returning to the
		// activity records the page on screen again.
		AppContext.sendAnalytics(analyticsScreenName);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The keyword is removed as it is read, so each stored keyword is applied once; a null or
		// empty value skips the search.
		String searchKeyword = SharedPreferencesHandler.getSearchKeywordAndRemove();
		if (StringUtils.isNotEmptyString(searchKeyword)) {
			// Only the page on screen receives the search, chosen by the same index constants as
			// the pager.
			switch (customViewPager.getCurrentItem()) {
			case INDEX_OF_DODOL_CALENDAR:
				dodolCalendar.searchTask(searchKeyword);
				break;
			case INDEX_OF_FLASH_MAN:
				flashMan.searchTask(searchKeyword);
				break;
			case INDEX_OF_DECOR_CLOCK:
				decorClock.searchTask(searchKeyword);
				break;
			case INDEX_OF_STYLE_WIDGET:
				styleWidget.searchTask(searchKeyword);
				break;
			case INDEX_OF_SPEED_KILLER:
				speedKiller.searchTask(searchKeyword);
				break;
			case INDEX_OF_SUPER_NOTE:
				superNote.searchTask(searchKeyword);
				break;
			case INDEX_OF_TODO:
				toDo.searchTask(searchKeyword);
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Field initializers run before onCreate, so this super note name is already set if no extra,
	 * link or tab changes it.
	 */
	private String analyticsScreenName = ThemeFragment.TAG + "."
			+ "\uc288\ud37c\ub178\ud2b8";

	/**
	 * Uses the FragmentManager passed in and the prebuilt fragment fields of the enclosing
	 * activity rather than creating fragments itself.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Built as the adapter is constructed, so the resource strings are read once; getCount
		 * returns this length of seven.
		 */
		private final String[] TITLES = { getString(R.string.speed_killer),
				getString(R.string.super_note), getString(R.string.flash_man),
				getString(R.string.decor_clock), getString(R.string.to_do),
				getString(R.string.dodol_calendar),
				getString(R.string.style_widget) };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// No bounds check; the pager only asks for positions below getCount.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null for a position outside 0 to 6, which getCount keeps the pager from
			// requesting.
			Fragment fragment = null;
			switch (position) {
			case INDEX_OF_SPEED_KILLER:
				fragment = speedKiller;
				break;
			case INDEX_OF_SUPER_NOTE:
				fragment = superNote;
				break;
			case INDEX_OF_FLASH_MAN:
				fragment = flashMan;
				break;
			case INDEX_OF_DECOR_CLOCK:
				fragment = decorClock;
				break;
			case INDEX_OF_TODO:
				fragment = toDo;
				break;
			case INDEX_OF_DODOL_CALENDAR:
				fragment = dodolCalendar;
				break;
			case INDEX_OF_STYLE_WIDGET:
				fragment = styleWidget;
				break;
			}
			return fragment;
		}
	}

	/**
	 * Back closes the slide menu if it is open; otherwise it may open the main screen, clears the
	 * "start" flag and finishes. Other keys go to the superclass.
	 */
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		boolean ret = false;

		switch (KeyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!isSlideMenu()) {
				Intent intent;
				// Asks for up to 2000 running tasks, ordered from most recent.
				final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				final List<RunningTaskInfo> recentTaskInfos = activityManager
						.getRunningTasks(2000);
				Iterator<RunningTaskInfo> iterator = recentTaskInfos.iterator();
				// 메인 화면이 실행 중인 task 를 만나기 전까지 메인 화면 실행을 시도
				while (iterator.hasNext()) {
					RunningTaskInfo runningTaskInfo = iterator.next();
					if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(
							runningTaskInfo.baseActivity.getClassName())) {
						break;
					}
					// When online, the main screen is opened on pager index 1 and the loop ends.
					// When offline, a toast is shown once and the loop ends.
					if (AppContext.isOnConnection()) {
						intent = new Intent(this,
								DoodleDoodleFragmentActivity.class);
						intent.putExtra("main_pager", 1);
						startActivity(intent);
						break;
					}
					ToastUtils.ToastShow(this, R.string.not_connect_network);
					break;
				}

				// The flag is cleared on every back exit, so the next launch records a fresh start
				// instead of relaunching.
				ssp = SharedPreferencesHandler
						.getAppPref("prac");

				sse = ssp.edit();
				sse.remove("start");
				sse.commit();
				finish();

				// Returning true marks the back key as handled, so the default back behavior does
				// not also run.
				ret = true;
			} else {
				closeSlideMenu();
				ret = true;
			}
			break;
		default:
			ret = super.onKeyDown(KeyCode, event);
			break;
		}

		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BLog.d(TAG, "requestCode : "+requestCode+" / resultCode : "+resultCode+" / data : "+data);
		// The stored load time is read as a string with "6" as the default and parsed as an
		// integer; a stored value that is not numeric would make parseInt throw here.
		if(VipUtils.isVipServiceTime(getApplicationContext()) == false // 비프리미엄 사용자.
				&& AppContext.isAdTimer(Integer.parseInt(SharedPreferencesHandler.getAppPref("adconfig").getString("fullscreen_ad_loadtime", String.valueOf(6))))) {
			// The ad is prepared and then shown at once under the same placement name; the
			// listener only logs each stage.
			TnkSession.prepareInterstitialAd(PracticalityThemeListFragmentActivity.this, "doodle_fullscreen", new TnkAdListener() {
				@Override
				public void onLoad() {
					BLog.d(TAG, "onLoad");
				}
				@Override
				public void onShow() {
					BLog.d(TAG, "onShow");
				}
				@Override
				public void onFailure(int errCode) {
					BLog.d(TAG, "onFailure : "+errCode);
				}
				@Override
				public void onClose(int type) {
					BLog.d(TAG, "onClose : "+type);
				}});
			TnkSession.showInterstitialAd(PracticalityThemeListFragmentActivity.this, "doodle_fullscreen");
			// Records the time of this showing in the "fullscreenad" preferences, written with
			// commit so it is saved before the method returns.
			SharedPreferencesHandler.getAppPref("fullscreenad").edit().putLong("time", System.currentTimeMillis()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; the whole view tree from the decor view down is passed to
		// the recycle helper, and System.gc is only a request to the runtime.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
}
