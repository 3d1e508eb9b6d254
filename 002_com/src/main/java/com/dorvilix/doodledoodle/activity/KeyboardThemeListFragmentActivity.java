/*
 * Shows keyboard themes and fonts as two swipeable tabs and chooses which tab opens first.
 * onCreate builds the two fragments, or reuses the ones restored after recreation, and hands them
 * to MyPagerAdapter. It then picks the start tab from a "push_theme" extra or a deep-link
 * "category" query parameter. analyticsScreenName tracks the current tab; it is reported on start
 * and whenever the tab changes. onResume sends a stored search keyword to the visible tab's
 * fragment, and a "start" preference flag, cleared on back press, makes onCreate restart the
 * activity once when the flag is already set.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.content.Context;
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
import com.dorvilix.doodledoodle.activity.fragment.FontLinkFragment;
import com.dorvilix.doodledoodle.activity.fragment.ThemeFragment;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.view.component.CustomViewPager;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

import java.util.List;

/**
 * 키보드 테마 목록을 보여주는 Activity 이다.
 */
public class KeyboardThemeListFragmentActivity extends DrawerBaseActivityWithToolbar {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Pager positions; they must match the TITLES order in MyPagerAdapter and the cases in
	 * getItem.
	 */
	private final int INDEX_OF_DODOL_KEYBOARD = 0;
	private final int INDEX_OF_FONT = 1;

	private ThemeFragment mKeyboardThemeFragment;
	private FontLinkFragment mFontThemeFragement;


	private CustomViewPager pager;
	private MyPagerAdapter adapter;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;

	private String push_theme;
	private Intent push_intent;
	private SharedPreferences ssp;
	private SharedPreferences.Editor sse;

	/**
	 * Defaults to the keyboard tab; push or deep-link routing may change it before onStart reports
	 * it.
	 */
	private String analyticsScreenName = ThemeFragment.TAG + ".도돌키보드";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// --- 레이아웃을 설정한다.
		setContentView(this, R.layout.activity_fragment_keyboard_theme_list, true);

		// Fresh fragments are built first, so the fields are never null even when nothing was
		// restored.
		mKeyboardThemeFragment = new ThemeFragment(getResources().getString(R.string.keyboard_label));
		mFontThemeFragement = new FontLinkFragment(getResources().getString(R.string.font_label));
		// After recreation the pager reuses the fragments restored by the fragment manager, so
		// the fields take those instances.
		if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f instanceof ThemeFragment) {
					mKeyboardThemeFragment = (ThemeFragment) f;
				} else if (f instanceof FontLinkFragment) {
					mFontThemeFragement = (FontLinkFragment) f;
				}
			}
		}

		// --- 컨텐츠를 설정한다.
		pager = (CustomViewPager) findViewById(R.id.pagerActivityFragmentKeyboardTheme);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabActivityFragmentOfKeyboardTheme);

		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// With only two pages, a limit of 2 keeps both fragments alive, so the fields keep
		// pointing at attached fragments while swiping.
		pager.setOffscreenPageLimit(2);
		pager.setCurrentItem(0);

		// --- 푸시 설정 및 딥링크 설정시
		try {
			push_intent = getIntent();
			push_theme = push_intent.getStringExtra("push_theme");

			// --- 푸시 설정시
			if (push_theme != null) {
				if ("도돌키보드".equals(push_theme)) {
					pager.setCurrentItem(0);
					analyticsScreenName = ThemeFragment.TAG + ".도돌키보드";
					mKeyboardThemeFragment.initList();

				} else if ("폰트".equals(push_theme)) {
					pager.setCurrentItem(1);
					analyticsScreenName = ThemeFragment.TAG + ".폰트";

				} else {
					pager.setCurrentItem(0);
					analyticsScreenName = ThemeFragment.TAG + ".도돌키보드";
					mKeyboardThemeFragment.initList();
				}
			}

			// --- 딥링크 설정시
			Uri uri = push_intent.getData();
			// The deep link is checked after the push extra, so its category wins. For example
			// "?category=font" sets push_theme to the font value and selects tab 1. A missing or
			// unknown category selects tab 0 and leaves push_theme unchanged.
			if (uri != null) {
				String category = uri.getQueryParameter("category");

				if ("keyboard".equals(category)) {
					push_theme = "도돌키보드";
					pager.setCurrentItem(0);
					analyticsScreenName = ThemeFragment.TAG + ".도돌키보드";
					mKeyboardThemeFragment.initList();

				} else if ("font".equals(category)) {
					push_theme = "폰트";
					pager.setCurrentItem(1);
					analyticsScreenName = ThemeFragment.TAG + ".폰트";

				} else {
					pager.setCurrentItem(0);
					analyticsScreenName = ThemeFragment.TAG + ".도돌키보드";
					mKeyboardThemeFragment.initList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.normal_font)), Typeface.NORMAL);
		mPagerSlidingTabStrip.setViewPager(pager);
		mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override public void onPageSelected(int position) {
				pager.setCurrentItem(position);

				// The keyboard list is re-initialised every time its tab is selected; the font tab
				// only reports analytics.
				switch (position) {
					case INDEX_OF_DODOL_KEYBOARD:
						analyticsScreenName = ThemeFragment.TAG + ".도돌키보드";
						AppContext.sendAnalytics(analyticsScreenName);
						mKeyboardThemeFragment.initList();
						break;
					case INDEX_OF_FONT:
						analyticsScreenName = ThemeFragment.TAG + ".폰트";
						AppContext.sendAnalytics(analyticsScreenName);
						break;
				}
			}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override public void onPageScrollStateChanged(int state) {
			}
		});
		setTitle(getResources().getString(R.string.doodle_drawer_keyboard_theme));

		// --- "start" 플래그가 있으면 플래그를 지우고 액티비티를 한 번 다시 시작하고, 없으면 플래그를 저장한다.
		ssp = SharedPreferencesHandler.getAppPref("keyboard");
		// The first launch finds no flag and stores "1". A later onCreate that finds "1" removes
		// it and relaunches once, and that relaunched instance stores "1" again. So without a back
		// press, launches alternate between showing the screen and restarting it.
		if (ssp.getString("start", "").equals("1")) {

			sse = ssp.edit();
			sse.remove("start");
			sse.commit();

			// Detaching the adapter removes the pager's pages before this instance finishes.
			pager.setAdapter(null);
			Intent intent = new Intent(getApplicationContext(), KeyboardThemeListFragmentActivity.class);
			// NEW_TASK is needed because the intent is started from the application context. Only
			// push_theme is forwarded, so a deep link's choice survives the restart through the
			// value set above, not through the URI.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (push_theme != null) {
				intent.putExtra("push_theme", push_theme);
			}
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		} else {
			sse = ssp.edit();
			sse.putString("start", "1");
			sse.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppContext.sendAnalytics(analyticsScreenName);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The keyword is removed as it is read, so it is applied once, to whichever tab is
		// current.
		String searchKeyword = SharedPreferencesHandler.getSearchKeywordAndRemove();
		if (StringUtils.isNotEmptyString(searchKeyword)) {

			switch (pager.getCurrentItem()) {
				case INDEX_OF_DODOL_KEYBOARD:
					mKeyboardThemeFragment.searchTask(searchKeyword);
					break;
				case INDEX_OF_FONT:
					mFontThemeFragement.searchTask(searchKeyword);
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
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!isSlideMenu()) {
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				// Up to five running tasks are checked. If any task's base is the main activity,
				// foreground ends false. Otherwise it ends true, unless the list is empty. When it
				// is true, the main activity is opened with "main_pager" set to 1.
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(5);
				boolean foreground = false;
				for (ActivityManager.RunningTaskInfo activityManager : taskInfo) {
					if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(activityManager.baseActivity.getClassName())) {
						foreground = false;
						break;
					}
					foreground = true;
				}
				if (foreground) {
					Intent intent = new Intent(this, DoodleDoodleFragmentActivity.class);
					intent.putExtra("main_pager", INDEX_OF_FONT);
					startActivity(intent);
					finish();
				}
				// Clearing the flag means the next onCreate stores it instead of restarting.
				ssp = SharedPreferencesHandler.getAppPref("keyboard");
				sse = ssp.edit();
				sse.remove("start");
				sse.commit();
				finish();

			} else {
				closeSlideMenu();
			}

		} else {
			// Keys other than back get the base activity's handling.
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BLog.d(TAG, "requestCode : " + requestCode + " / resultCode : " + resultCode + " / data : " + data);

		// An ad is considered only for non-VIP users. The interval comes from "adconfig" key
		// "fullscreen_ad_loadtime", defaulting to "6". Integer.parseInt throws
		// NumberFormatException if the stored text is not a number.
		if (VipUtils.isVipServiceTime(getApplicationContext()) == false
				&& AppContext.isAdTimer(Integer.parseInt(SharedPreferencesHandler.getAppPref("adconfig").getString("fullscreen_ad_loadtime", String.valueOf(6))))) {
			// The listener only logs the ad's load, show, close and failure events; it changes no
			// state.
			TnkSession.prepareInterstitialAd(this, "doodle_fullscreen", new TnkAdListener() {
				@Override
				public void onClose(int adId) {
					BLog.d(TAG, "onClose : " + adId);
				}

				@Override
				public void onShow() {
					BLog.d(TAG, "onShow");
				}

				@Override
				public void onFailure(int adId) {
					BLog.d(TAG, "onFailure : " + adId);
				}

				@Override
				public void onLoad() {
					BLog.d(TAG, "onLoad");
				}
			});
			TnkSession.showInterstitialAd(this, "doodle_fullscreen");

			// Records when the ad was requested, under key "time" of the "fullscreenad"
			// preferences.
			SharedPreferencesHandler.getAppPref("fullscreenad").edit().putLong("time", System.currentTimeMillis()).commit();
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		BLog.i(TAG, "onDestroy()");

		// Removes the "searchKeyword" key from the private "searchKeyword" preferences file when
		// the activity is destroyed.
		SharedPreferences prefs = getSharedPreferences("searchKeyword", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove("searchKeyword");
		edit.commit();

		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	/**
	 * Returns the activity's own fragment fields rather than creating new ones. The titles come
	 * from the same string resources used to build those fragments.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		private final String[] TITLES = {
				getString(R.string.keyboard_label),
				getString(R.string.font_label)
		};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// A position beyond the array would throw ArrayIndexOutOfBoundsException; getCount
			// keeps the pager to positions 0 and 1.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 would return null; with a count of 2 the pager never
			// asks for them.
			Fragment fragment = null;
			switch(position) {
				case INDEX_OF_DODOL_KEYBOARD:
					fragment = mKeyboardThemeFragment;
					break;
				case INDEX_OF_FONT:
					fragment = mFontThemeFragement;
					break;
			}
			return fragment;
		}
	}

}
