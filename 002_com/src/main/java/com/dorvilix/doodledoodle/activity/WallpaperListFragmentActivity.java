/*
 * Hosts seven wallpaper-related list pages in a swipeable pager with a tab strip, and picks the
 * opening page from a "push_theme" extra or a deep link's query parameters. Each page choice,
 * whether made by those inputs or by a tab swipe, sets the analytics screen name and calls
 * initList on the matching fragment; onStart reports that name. The fragment fields are shared by
 * onCreate, the page listener, onResume's search routing and the adapter, which hands them out by
 * position and refreshes them in instantiateItem. A "start" flag in the "wallpaperlist"
 * preferences decides whether onCreate relaunches the activity, and the back key clears that flag
 * before finishing.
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
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.DrawerBaseActivityWithToolbar;
import com.dorvilix.doodledoodle.activity.fragment.FacebookCoverFragment;
import com.dorvilix.doodledoodle.activity.fragment.FlowconFragment;
import com.dorvilix.doodledoodle.activity.fragment.KakaoProfileFragment;
import com.dorvilix.doodledoodle.activity.fragment.KakaoWallpaperFragment;
import com.dorvilix.doodledoodle.activity.fragment.LiveWallpaperFragment;
import com.dorvilix.doodledoodle.activity.fragment.WallpaperColorPickerFragment;
import com.dorvilix.doodledoodle.activity.fragment.WallpaperFragment;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.TypefaceUtil;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;
import com.dorvilix.doodledoodle.view.component.CustomViewPager;
import com.dorvilix.doodledoodle.view.component.VipCheckDialog;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

import java.util.Iterator;
import java.util.List;

/**
 * 배경화면 리스트
 */
public class WallpaperListFragmentActivity extends DrawerBaseActivityWithToolbar {

	private final String TAG = getClass().getSimpleName();

	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	/**
	 * Each page has one fragment instance, created in onCreate. instantiateItem replaces each
	 * field with the instance the pager actually attaches, so later initList and searchTask calls
	 * reach the live page.
	 */
	private WallpaperFragment wallpaperFragment;
	private WallpaperColorPickerFragment colorFragment;
	private KakaoWallpaperFragment kakaowallpaperFragment;
	private KakaoProfileFragment kakaoprofileFragment;
	private FlowconFragment flowconFragment;
	private FacebookCoverFragment facebookcoverFragment;
	private LiveWallpaperFragment liveWallpaperFragment;
	private MyPagerAdapter myPagerAdapter;
	/**
	 * Page indices 0–6 follow the order of the adapter's TITLES and getItem's switch, and every
	 * position switch in this class relies on that mapping.
	 */
	private CustomViewPager pager;

	private SharedPreferences sp;

	public static int main_position=1;
	public static int number=0;
	public static int coin=0;
	private String push_theme;

	/**
	 * Handle to the "wallpaperlist" preferences and its editor. onCreate and onKeyDown reuse them
	 * to set or remove the "start" flag.
	 */
	private SharedPreferences ssp;
	private SharedPreferences.Editor sse;

	/**
	 * Created at the end of onCreate. showVipPopup recreates it if it is null, and onDestroy
	 * dismisses it if it is showing.
	 */
	private VipCheckDialog vipCheckDialog;

	//custom search
	private CustomSearchDialog customSearchDialog = null;

	//Analytics (Screen Name)
	private String analyticsScreenName = WallpaperFragment.TAG;

	/**
	 * Builds the fragments, wires the pager, picks the opening page and handles the relaunch flag.
	 * The fragments must exist before the page choice below, because that choice calls initList on
	 * them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Font Setting
		TypefaceUtil.overrideFont(getApplicationContext(),getString(R.string.font_name),getString(R.string.font_path));

		setContentView(this, R.layout.activity_wallpaper_list, true);

		Intent intent = getIntent();

		sp = getSharedPreferences("account", MODE_PRIVATE);

		Uri deepLinkData = intent.getData();

		// Each category stays null unless the activity was opened with a data URI carrying that
		// query parameter. A null category selects the no-argument fragment constructor below.
		String wallpaper_category=null;
		String livewallpaper_category=null;
		String facebookcover_category=null;
		String current_category=null;
		if (deepLinkData != null) {
			wallpaper_category = deepLinkData.getQueryParameter("wallpaper_category");
			livewallpaper_category =  deepLinkData.getQueryParameter("livewallpaper_category");
			facebookcover_category = deepLinkData.getQueryParameter("facebookcover_category");
			current_category = deepLinkData.getQueryParameter("current_category");
		}

		BLog.d(TAG,"wallpaper_category : "+wallpaper_category+" / livewallpaper_category : "+livewallpaper_category+" / facebookcover_category : "+facebookcover_category+" / current_category : "+current_category);

		if(facebookcover_category !=null) {
			facebookcoverFragment = new FacebookCoverFragment(5,facebookcover_category);
		}else{
			facebookcoverFragment = new FacebookCoverFragment();
		}

		if(livewallpaper_category !=null) {
			liveWallpaperFragment = new LiveWallpaperFragment(5,livewallpaper_category);
		}else{
			liveWallpaperFragment = new LiveWallpaperFragment();
		}

		if(wallpaper_category !=null) {
			wallpaperFragment = new WallpaperFragment(5,wallpaper_category);
		}else{
			wallpaperFragment = new WallpaperFragment();
		}

		kakaowallpaperFragment = new KakaoWallpaperFragment();
		kakaoprofileFragment = new KakaoProfileFragment();
		colorFragment = new WallpaperColorPickerFragment();
		flowconFragment = new FlowconFragment();
		pager = (CustomViewPager) findViewById(R.id.view_pager);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter (myPagerAdapter);
		// A limit of 7 exceeds the six neighbours any page can have, so all seven fragments stay
		// attached once created.
		pager.setOffscreenPageLimit(7);
		// Page 1 is the default opening page; the blocks below may override it.
		pager.setCurrentItem(1);

		try{
			// push_theme is matched first and current_category second, so when both are present
			// the deep link's category decides the page. Example: push_theme "플로콘" with
			// current_category "페이스북커버" ends on page 6 with FacebookCoverFragment.TAG. Once extras
			// exist, any other push_theme value, null included, falls back to page 1.
			if(intent.getExtras() != null){
				push_theme= intent.getExtras().getString("push_theme");
				if("움직배경".equals(push_theme)){
					pager.setCurrentItem(0);
					analyticsScreenName = LiveWallpaperFragment.TAG;
					liveWallpaperFragment.initList();
				}else if("HD배경화면".equals(push_theme)){
					pager.setCurrentItem(1);
					analyticsScreenName = WallpaperFragment.TAG;
					wallpaperFragment.initList();
				}else if("컬러배경화면".equals(push_theme)){
					pager.setCurrentItem(2);
					analyticsScreenName = WallpaperColorPickerFragment.TAG;
				}else if("플로콘".equals(push_theme)){
					pager.setCurrentItem(3);
					analyticsScreenName = FlowconFragment.TAG;
					flowconFragment.initList();
				}else if("카톡프로필".equals(push_theme)){
					pager.setCurrentItem(4);
					analyticsScreenName = KakaoProfileFragment.TAG;
					kakaoprofileFragment.initList();
				}else if("카톡프로필배경".equals(push_theme)){
					pager.setCurrentItem(5);
					analyticsScreenName = KakaoWallpaperFragment.TAG;
					kakaowallpaperFragment.initList();
				}else if("페이스북커버".equals(push_theme)){
					pager.setCurrentItem(6);
					analyticsScreenName = FacebookCoverFragment.TAG;
					facebookcoverFragment.initList();
				}else {
					pager.setCurrentItem(1);
					analyticsScreenName = WallpaperFragment.TAG;
					wallpaperFragment.initList();
				}
			}if(current_category !=null) {

				if ("움직배경".equals(current_category)) {
					pager.setCurrentItem(0);
					analyticsScreenName = LiveWallpaperFragment.TAG;
					liveWallpaperFragment.initList();
				} else if ("HD배경화면".equals(current_category)) {
					pager.setCurrentItem(1);
					analyticsScreenName = WallpaperFragment.TAG;
					wallpaperFragment.initList();
				} else if ("컬러배경화면".equals(current_category)) {
					pager.setCurrentItem(2);
					analyticsScreenName = WallpaperColorPickerFragment.TAG;
				} else if ("플로콘".equals(current_category)) {
					pager.setCurrentItem(3);
					analyticsScreenName = FlowconFragment.TAG;
					flowconFragment.initList();
				} else if ("카톡프로필".equals(current_category)) {
					pager.setCurrentItem(4);
					analyticsScreenName = KakaoProfileFragment.TAG;
					kakaoprofileFragment.initList();
				} else if ("카톡프로필배경".equals(current_category)) {
					pager.setCurrentItem(5);
					analyticsScreenName = KakaoWallpaperFragment.TAG;
					kakaowallpaperFragment.initList();
				} else if ("페이스북커버".equals(current_category)) {
					pager.setCurrentItem(6);
					analyticsScreenName = FacebookCoverFragment.TAG;
					facebookcoverFragment.initList();
				} else {
					pager.setCurrentItem(1);
					analyticsScreenName = WallpaperFragment.TAG;
					wallpaperFragment.initList();
				}
			}
		}catch(Exception e){
			BLog.e(TAG, e);
		}

		setTitle(getString(R.string.wallpaper));
		// The tabs use the same font asset path that was passed to overrideFont at the start of
		// onCreate.
		mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getAssets(),getString(R.string.font_path)), 0);
		mPagerSlidingTabStrip.setViewPager(pager);
		// The tab strip forwards pager events here. Each selection reports analytics for the
		// chosen page and reloads that page's list.
		mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				pager.setCurrentItem(position);

				// Every page change clears the "vip" preferences, including the "adtype" value
				// that showVipPopup reads. After a swipe, showVipPopup therefore dismisses rather
				// than shows the dialog unless that value is written again.
				SharedPreferencesHandler.getAppPref("vip").edit().clear().commit();

				// Position 2 only sends analytics; the colour picker page gets no initList call
				// here or in onCreate.
				switch(position){

					case 0:
						analyticsScreenName = LiveWallpaperFragment.TAG;
						AppContext.sendAnalytics(analyticsScreenName);

						liveWallpaperFragment.initList();
						break;
					case 1:
						analyticsScreenName = WallpaperFragment.TAG;
						AppContext.sendAnalytics(analyticsScreenName);

						wallpaperFragment.initList();
						break;
					case 2:
						analyticsScreenName = WallpaperColorPickerFragment.TAG;
						AppContext.sendAnalytics(analyticsScreenName);
						break;
					case 3:
						analyticsScreenName = FlowconFragment.TAG;
						AppContext.sendAnalytics(analyticsScreenName);

						flowconFragment.initList();

						break;
					case 4:
						analyticsScreenName = KakaoProfileFragment.TAG;
						AppContext.sendAnalytics(analyticsScreenName);

						kakaoprofileFragment.initList();
						break;
					case 5:
						analyticsScreenName = KakaoWallpaperFragment.TAG;
						AppContext.sendAnalytics(analyticsScreenName);

						kakaowallpaperFragment.initList();
						break;
					case 6:
						analyticsScreenName = FacebookCoverFragment.TAG;
						AppContext.sendAnalytics(analyticsScreenName);

						facebookcoverFragment.initList();
						break;
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		// If this onCreate finds "start" already set to "1", it removes the flag, detaches the
		// adapter and starts a new copy with NEW_TASK and CLEAR_TOP before finishing; otherwise it
		// stores "1". Example: a first launch stores "1". A later onCreate without a back-key exit
		// finds "1" and relaunches, and the relaunched copy finds the flag removed and stores "1"
		// again.
		ssp = SharedPreferencesHandler.getAppPref("wallpaperlist");
		if(ssp.getString("start","").equals("1")){
			sse = ssp.edit();
			sse.remove("start");
			sse.commit();

			pager.setAdapter(null);

			Intent it = new Intent(getApplicationContext(), WallpaperListFragmentActivity.class);
			it.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// push_theme and the deep link data are forwarded to the relaunched copy.
			it.setData(deepLinkData);
			if(push_theme != null) {
				it.putExtra("push_theme",push_theme);
			}
			startActivity(it);
			// Zero enter and exit animations keep the swap to the new copy from showing a
			// transition.
			overridePendingTransition(0, 0);
			finish();
		}else{
			sse = ssp.edit();
			sse.putString("start", "1");
			sse.commit();
		}

		vipCheckDialog = new VipCheckDialog(this, null);
	}

	/**
	 * Reports the page chosen in onCreate, or the last page selected, each time the activity
	 * becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		//Analytics (started this)
		AppContext.sendAnalytics(analyticsScreenName);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The keyword is removed from preferences as it is read, so it is consumed once even if no
		// page handles it. Page 2 has no case, so a keyword that arrives while page 2 is shown is
		// dropped.
		String searchKeyword = SharedPreferencesHandler.getSearchKeywordAndRemove();
		if(StringUtils.isNotEmptyString(searchKeyword)){

			switch(pager.getCurrentItem()) {
				case 0:
					liveWallpaperFragment.searchTask(searchKeyword);
					break;
				case 1:
					wallpaperFragment.searchTask(searchKeyword);
					break;
				case 3:
					flowconFragment.searchTask(searchKeyword);
					break;
				case 4:
					kakaoprofileFragment.searchTask(searchKeyword);
					break;
				case 5:
					kakaowallpaperFragment.searchTask(searchKeyword);
					break;
				case 6:
					facebookcoverFragment.searchTask(searchKeyword);
					break;
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back first closes the slide menu if it is open. Otherwise it inspects the running
			// tasks, may open DoodleDoodleFragmentActivity, then clears the relaunch flag and
			// finishes. Back always returns true, so the default back handling never runs.
			case KeyEvent.KEYCODE_BACK:

				if (!isSlideMenu()) {

					ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
					// get the info from the currently running task
					List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(2000);

					// Every branch breaks, so only the first task in the list is examined. If its
					// base activity is DoodleDoodleFragmentActivity nothing is opened. Otherwise
					// that activity is opened on main page 1 when online, or a network toast is
					// shown when offline.
					Iterator<ActivityManager.RunningTaskInfo> iterator = taskInfo.iterator();
					while(iterator.hasNext()) {
						ActivityManager.RunningTaskInfo appTask = (ActivityManager.RunningTaskInfo) iterator.next();
						String currentActivityName = appTask.baseActivity.getClassName();
						if("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(currentActivityName)) {
							break;
						}else{
							if(AppContext.isOnConnection()){
								Intent intent = new Intent(WallpaperListFragmentActivity.this, DoodleDoodleFragmentActivity.class);
								intent.putExtra("main_pager", 1);
								startActivity(intent);
								break;
							}else{
								ToastUtils.ToastShow(WallpaperListFragmentActivity.this, R.string.network_info_dialog_title);
								break;
							}
						}
					}
					// Removing "start" before finishing lets the next onCreate take the normal
					// path instead of relaunching.
					ssp = SharedPreferencesHandler.getAppPref("wallpaperlist");
					sse = ssp.edit();
					sse.remove("start");
					sse.commit();
					finish();
				} else {
					closeSlideMenu();
				}
				return true;
			// Other keys are logged and passed to the default handling.
			default:
				BLog.d(TAG, "KEY CODE : "+keyCode);
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 999 with result 1003 registers this activity with the application and evaluates
		// the VIP popup. Any other request code may show a full-screen ad.
		switch (requestCode) {
			case 999: {
				if (resultCode == 1003) {
					DoodledoodleApplication.getInstance().setActivity(WallpaperListFragmentActivity.this);
					showVipPopup();
				}
			}break;
			default: {

				BLog.d(TAG,"requestCode : "+requestCode+" / resultCode : "+resultCode+" / data : "+data);

				// The ad runs only outside VIP service time and only when AppContext.isAdTimer
				// accepts the interval from "fullscreen_ad_loadtime". That value defaults to "6"
				// and goes through Integer.parseInt, so a stored value that is not numeric throws
				// NumberFormatException.
				if(!VipUtils.isVipServiceTime(getApplicationContext())){
					//전면광고 배너 시간 설정
					if(AppContext.isAdTimer(Integer.parseInt(SharedPreferencesHandler.getAppPref("adconfig").getString("fullscreen_ad_loadtime", String.valueOf(6))))){

						TnkSession.prepareInterstitialAd(this, "doodle_fullscreen", new TnkAdListener() {
							@Override
							public void onClose(int type) { BLog.d(TAG, "onClose : " + type); }
							@Override
							public void onShow() { BLog.d(TAG, "onShow"); }
							@Override
							public void onFailure(int errorcode) { BLog.d(TAG, "onFailure : " + errorcode); }
							@Override
							public void onLoad() { BLog.d(TAG, "onLoad"); }
						});

						// Show is requested right after prepare; the listener only logs close,
						// show, failure and load events.
						TnkSession.showInterstitialAd(this, "doodle_fullscreen");

						// The current time is stored under "fullscreenad"/"time" as soon as show
						// is requested, whether or not the listener later reports a failure.
						SharedPreferencesHandler.getAppPref("fullscreenad").edit().putLong("time",System.currentTimeMillis()).commit();
					}
				}

			}break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a showing dialog before the window goes away, then recycles the decor view's
		// tree through RecycleUtils and requests garbage collection.
		super.onDestroy();

		if (vipCheckDialog != null && vipCheckDialog.isShowing()) {
			vipCheckDialog.dismiss();
		}

		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	/**
	 * Shows the dialog only when "vip"/"adtype" is non-empty and "checkvip"/"isvip" is not "Y" in
	 * any case; otherwise a showing dialog is dismissed. Example: with a non-empty adtype, isvip
	 * "n" shows the dialog and isvip "y" dismisses it. An empty adtype dismisses it regardless of
	 * isvip.
	 */
	public void showVipPopup() {
		if (vipCheckDialog == null) {
			vipCheckDialog = new VipCheckDialog(this, null);
		}
		String checkPopup = SharedPreferencesHandler.getAppPref("vip").getString("adtype", "");
		String vipYn = SharedPreferencesHandler.getAppPref("checkvip").getString("isvip", "");

		if (checkPopup != null && StringUtils.isNotEmptyString(checkPopup)) {
			//공통 VIP 처리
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
	 * Serves the seven existing fragments by position, with titles in the same order. getCount
	 * comes from TITLES, so adding a page means extending TITLES, getItem, instantiateItem and
	 * every position switch in the activity together.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The titles are resolved once, when the adapter is constructed in onCreate, so they
		 * follow the locale in effect at that moment.
		 */
		private final String[] TITLES = {
				getString(R.string.Premium_theme),
				getString(R.string.newhindi),
				getString(R.string.colorhindi),
				getString(R.string.flopcon),
				getString(R.string.kakaoprofile),
				getString(R.string.kakaoprofilebackground),
				getString(R.string.facebookcover)
		};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// A position outside 0–6 throws ArrayIndexOutOfBoundsException.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		/**
		 * Each call returns the same fragment instance created in onCreate rather than a new one;
		 * instantiateItem keeps the fields on the pages the pager shows, restored ones included.
		 */
		@Override
		public Fragment getItem(int position) {
			BLog.i(TAG, "getItem " + position);

			Fragment fragment = null;

			// A position outside 0–6 matches no case, so the method returns null.
			switch (position){

				case 0:
					fragment = liveWallpaperFragment;
					break;
				case 1:
					fragment = wallpaperFragment;
					break;
				case 2:
					fragment = colorFragment;
					break;
				case 3:
					fragment = flowconFragment;
					break;
				case 4:
					fragment = kakaoprofileFragment;
					break;
				case 5:
					fragment = kakaowallpaperFragment;
					break;
				case 6:
					fragment = facebookcoverFragment;
					break;
			}
			return (fragment);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super either returns a fragment already held by the FragmentManager or creates one
			// through getItem. The casts below rely on each position holding the type that getItem
			// returns for it.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			switch (position){
				case 0: liveWallpaperFragment = (LiveWallpaperFragment) fragment; break;
				case 1: wallpaperFragment = (WallpaperFragment) fragment; break;
				case 2: colorFragment = (WallpaperColorPickerFragment) fragment; break;
				case 3: flowconFragment = (FlowconFragment) fragment; break;
				case 4: kakaoprofileFragment = (KakaoProfileFragment) fragment; break;
				case 5: kakaowallpaperFragment = (KakaoWallpaperFragment) fragment; break;
				case 6: facebookcoverFragment = (FacebookCoverFragment) fragment; break;
			}
			return fragment;
		}
	}
}
