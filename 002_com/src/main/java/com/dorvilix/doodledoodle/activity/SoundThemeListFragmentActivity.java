/*
 * Shows the sound theme screen as a two-page tabbed pager, one ThemeFragment per theme. The
 * starting page comes from a "push_theme" extra or a "category" query parameter on the launch
 * data, and falls back to the al-song page. The launch choice, each tab change and onStart feed
 * analyticsScreenName to AppContext.sendAnalytics, and the chosen page's fragment gets initList. A
 * "start" flag in the "sound" preferences makes an instance created while the flag is still set
 * relaunch itself once, and the back key clears that flag before leaving.
 */
package com.dorvilix.doodledoodle.activity;

import com.dorvilix.doodledoodle.R;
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
import com.dorvilix.doodledoodle.activity.baseactivity.DrawerBaseActivityWithToolbar;
import com.dorvilix.doodledoodle.activity.fragment.ThemeFragment;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.view.component.CustomViewPager;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

import java.util.Iterator;
import java.util.List;

/**
 * 사운드 테마 메인 액티비티 페이지
 */
public class SoundThemeListFragmentActivity extends DrawerBaseActivityWithToolbar {
	private final String TAG = this.getClass().getSimpleName();

	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	/**
	 * Hands out the two fragments built in onCreate, so those instances must exist before the
	 * pager first asks for a page.
	 */
	private MyPagerAdapter myPagerAdapter;

	private CustomViewPager customViewPager;

	//SharedPreferences
	private SharedPreferences ssp;
	/**
	 * Editor for the "sound" preferences; every use ends in commit, so the "start" flag is written
	 * before the relaunch or finish that follows it.
	 */
	private SharedPreferences.Editor sse;
	private ThemeFragment manerControll, alSong;

	/**
	 * Page indices; they must match the order of TITLES in MyPagerAdapter and the cases in
	 * getItem, onPageSelected and onResume.
	 */
	private final int INDEX_OF_MANNER_CONTROLLER = 0;
	private final int INDEX_OF_AL_SONG = 1;

	private Intent push_intent;
	private String push_theme;

	/**
	 * Screen name sent in onStart; it starts as the al-song page and is overwritten when the
	 * launch data or a tab change picks the other page.
	 */
	private String analyticsScreenName = ThemeFragment.TAG + ".알송";

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this, R.layout.sound_theme_list_fragment_activity, true);

		// 프레그먼트 할당
		manerControll = new ThemeFragment(getResources().getString(R.string.sound_theme_manner_controller));
		alSong = new ThemeFragment(getResources().getString(R.string.sound_theme_al_song));

		//마이페이지 어댑터 설정
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		customViewPager = (CustomViewPager) findViewById(R.id.base_viewpager);
		customViewPager.setAdapter(myPagerAdapter);

		// With only two pages, a limit of 2 keeps both fragments alive whichever one is shown.
		customViewPager.setOffscreenPageLimit(2);		//미리 유지할 페이지 수 지정
		customViewPager.setCurrentItem( INDEX_OF_AL_SONG );

		try {
			push_intent = getIntent();
			push_theme = push_intent.getStringExtra("push_theme");
			// Any non-null extra other than the manner-controller name falls back to the al-song
			// page.
			if (push_theme != null) {
				if ("매너컨트롤러".equals(push_theme)) {
					customViewPager.setCurrentItem( INDEX_OF_MANNER_CONTROLLER );
					analyticsScreenName = ThemeFragment.TAG + ".매너컨트롤러";
					manerControll.initList();
				} else if ("알송".equals(push_theme)) {
					customViewPager.setCurrentItem( INDEX_OF_AL_SONG );
					analyticsScreenName = ThemeFragment.TAG + ".알송";
					alSong.initList();
				} else {
					customViewPager.setCurrentItem( INDEX_OF_AL_SONG );
					analyticsScreenName = ThemeFragment.TAG + ".알송";
					alSong.initList();
				}
			}
			// Launch data is checked after the extra, so its category wins when both are present.
			// push_theme is set here because the self-relaunch below passes only the extra, not
			// the data. For example, a category of "mannercontroller" gives page 0 and push_theme
			// "매너컨트롤러"; any other or missing category gives the al-song page.
			Uri uri = push_intent.getData();
			if (uri != null) {
				String category = uri.getQueryParameter("category");
				if ("mannercontroller".equals(category)) {
					push_theme = "매너컨트롤러";
					customViewPager.setCurrentItem( INDEX_OF_MANNER_CONTROLLER );
					analyticsScreenName = ThemeFragment.TAG + ".매너컨트롤러";
					manerControll.initList();
				} else if ("alsong".equals(category)) {
					push_theme = "알송";
					customViewPager.setCurrentItem( INDEX_OF_AL_SONG );
					analyticsScreenName = ThemeFragment.TAG + ".알송";
					alSong.initList();
				} else {
					push_theme = "알송";
					customViewPager.setCurrentItem( INDEX_OF_AL_SONG );
					analyticsScreenName = ThemeFragment.TAG + ".알송";
					alSong.initList();
				}
			}
		} catch (Exception e) {
			// A failure while reading the launch intent is only logged, and the pager keeps the
			// last page set.
			BLog.e(TAG, e.toString());
		}

		//탭바 설정
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById ( R.id.pager_sliding_tab );
		mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.nanumbarungothic_ttf)), Typeface.NORMAL);		//폰트 설정
		mPagerSlidingTabStrip.setViewPager(customViewPager);
		// The tab strip passes page changes on to this listener; each selection resends analytics
		// and reloads that fragment's list.
		mPagerSlidingTabStrip.setOnPageChangeListener ( new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				customViewPager.setCurrentItem(position);

				switch (position) {
					case INDEX_OF_MANNER_CONTROLLER:
						analyticsScreenName = ThemeFragment.TAG + ".매너컨트롤러";
						AppContext.sendAnalytics(analyticsScreenName);
						manerControll.initList();
						break;
					case INDEX_OF_AL_SONG:
						analyticsScreenName = ThemeFragment.TAG + ".알송";
						AppContext.sendAnalytics(analyticsScreenName);
						alSong.initList();
						break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// 타이틀이름 설정
		setTitle(getResources().getString(R.string.sound_theme));

		ssp = SharedPreferencesHandler.getAppPref("sound");

		// A first creation finds no "start" value and stores "1". A creation that still finds "1"
		// removes it and starts a fresh copy of this activity with NEW_TASK and CLEAR_TOP plus
		// push_theme, then finishes without animation. That copy finds no flag and stores "1"
		// again, so only one relaunch happens.
		if(ssp.getString("start", "").equals("1")) {
			sse = ssp.edit();
			sse.remove("start");
			sse.commit();

			// Detaching the adapter makes the pager release its pages before this instance
			// finishes.
			customViewPager.setAdapter(null);

			Intent intent = new Intent(getApplicationContext(), SoundThemeListFragmentActivity.class);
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
		// Uses the screen name settled in onCreate or by the last tab change.
		AppContext.sendAnalytics(analyticsScreenName);
	}
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		//subactivity 메인으로 부터 검색어가 넘어왔는지 확인 후, 있을시 적용함
		String keyword = SharedPreferencesHandler.getSearchKeywordAndRemove();		//저장된 검색어 받아옴

		// The keyword is read and removed in one call, so it is applied at most once, and only to
		// the fragment on the current page.
		if(StringUtils.isNotEmptyString(keyword)){		//인덱스에서 검색후 왔을경우
			switch(customViewPager.getCurrentItem()){
				case INDEX_OF_MANNER_CONTROLLER:		// 키워드 검색 실행
					manerControll.searchTask(keyword);
					break;
				case INDEX_OF_AL_SONG:		// 키워드 검색 실행
					alSong.searchTask(keyword);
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
		// The back key is always consumed here; every other key goes to the base class.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// With the slide menu open, back only closes it.
			if (!isSlideMenu()) {
				ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager
						.getRunningTasks(2000);

				// Every branch of this loop breaks, so only the first task in the list is
				// inspected. If its base activity is DoodleDoodleFragmentActivity nothing is
				// started; otherwise, when online, that activity is opened with main_pager 1.
				for (Iterator iterator = runningTaskInfo.iterator(); iterator
						.hasNext();) {
					ActivityManager.RunningTaskInfo runningTaskInfo2 = (ActivityManager.RunningTaskInfo) iterator
							.next();
					String cn = runningTaskInfo2.baseActivity.getClassName();

					if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity"
							.equals(cn)) {
						break;
					} else {
						if (AppContext.isOnConnection() == true) {
							Intent intent = new Intent(this, DoodleDoodleFragmentActivity.class) ;
							intent.putExtra("main_pager", 1);
							startActivity(intent);

							break;
						}
						else {

							// When offline, this toast is shown once and the loop stops.
							ToastUtils.ToastShow(SoundThemeListFragmentActivity.this, R.string.network_error);
							break;
						}
					}
				}
				// Clearing the "start" flag on a back exit means the next creation of this screen
				// stores the flag fresh instead of relaunching.
				ssp = SharedPreferencesHandler.getAppPref("sound");
				sse = ssp.edit();
				sse.remove("start");
				sse.commit();

				SoundThemeListFragmentActivity.this.finish();
			} else {

				closeSlideMenu();
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		BLog.d(TAG, "requestCode : " + requestCode
				+ " / resultCode : " + resultCode + " / data : " + intent);

		// A full-screen ad is prepared and shown only outside VIP service time and when
		// AppContext.isAdTimer accepts the interval read from "fullscreen_ad_loadtime" in the
		// "adconfig" preferences, which defaults to 6 when unset.
		if (VipUtils.isVipServiceTime(getApplicationContext()) == false
				//전면 광고를 시작 할려면 정해진 분이 지나야함
				&& AppContext.isAdTimer(Integer.parseInt(SharedPreferencesHandler.getAppPref("adconfig").getString("fullscreen_ad_loadtime", String.valueOf(6))))) {
			TnkSession.prepareInterstitialAd(this, "doodle_fullscreen",
					new TnkAdListener() {
						@Override
						public void onLoad() {
							BLog.d(TAG, "onLoad");
						}

						@Override
						public void onShow() {
							BLog.d(TAG, "onShow");
						}

						@Override
						public void onFailure(int error) {
							BLog.d(TAG, "onFailure : " + error);
						}

						@Override
						public void onClose(int type) {
							BLog.d(TAG, "onClose : " + type);
						}
					});

			TnkSession.showInterstitialAd(this, "doodle_fullscreen");

			// The show time goes under "time" in the "fullscreenad" preferences after each
			// attempt.
			SharedPreferencesHandler.getAppPref("fullscreenad").edit().putLong("time", System.currentTimeMillis()).commit();
		}

	};

	/**
	 * Tab labels come from TITLES, so getCount is always 2 and position 0 is the manner
	 * controller, matching INDEX_OF_MANNER_CONTROLLER.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		private final String[] TITLES = {getString(R.string.sound_theme_manner_controller), getString(R.string.sound_theme_al_song)};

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
			// Other positions would give null, but getCount keeps the pager to 0 and 1.
			Fragment fragment = null;
			switch (position) {
				case INDEX_OF_MANNER_CONTROLLER:
					fragment = manerControll;
					break;
				case INDEX_OF_AL_SONG:
					fragment = alSong;
					break;
			}
			return fragment;
		}
	}
}
