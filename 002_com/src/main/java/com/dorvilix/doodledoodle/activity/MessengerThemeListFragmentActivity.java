/*
 * Hosts seven ThemeFragment pages in a swipeable pager with a sliding tab strip, and picks the
 * opening page from a push_theme extra or from a category query on the launch URI. Each page
 * selection records an analytics screen name and calls initList on that page's fragment, while
 * onResume hands any stored search keyword to the current page. A start flag in the messenger
 * preferences is set by one creation; if it is still set at the next creation, that creation
 * relaunches the activity and finishes. Back opens the main activity unless it already roots the
 * first listed task. A returning child activity may trigger a full-screen ad for users outside VIP
 * time.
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

public class MessengerThemeListFragmentActivity extends DrawerBaseActivityWithToolbar {
	
	/**
	 * An instance field taken from the runtime class, used only as the log tag.
	 */
	private final String TAG = getClass().getSimpleName();
	
	private CustomViewPager pager;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private MyPagerAdapter adapter;
	
	/**
	 * Each field first holds a fragment built in onCreate; MyPagerAdapter.instantiateItem then
	 * replaces it with the instance the pager actually holds.
	 */
	private ThemeFragment kakaostory;
	private ThemeFragment kakaotalk;
	private ThemeFragment instagram;
	private ThemeFragment telegram;
	private ThemeFragment mypeople;
	private ThemeFragment gosms;
	private ThemeFragment gocontact;
	
	/**
	 * These positions must match the order of MyPagerAdapter.TITLES and the numeric cases in
	 * onResume.
	 */
	private final int INDEX_OF_KAKAOSTORY = 0;
	private final int INDEX_OF_KAKAOTALK = 1;
	private final int INDEX_OF_INSTAGRAM = 2;
	private final int INDEX_OF_TELEGRAM = 3;
	private final int INDEX_OF_MYPEOPLE = 4;
	private final int INDEX_OF_GOSMS = 5;
	private final int INDEX_OF_GOCONTACT = 6;
	
	/**
	 * push_theme holds a Korean theme name; URI handling rewrites it so that the relaunch in
	 * onCreate can pass the choice on as an extra.
	 */
	private Intent push_intent;
	private String push_theme;
	
	/**
	 * The preferences file named messenger, whose start key drives the relaunch in onCreate and is
	 * cleared on back.
	 */
	private SharedPreferences ssp;
	private SharedPreferences.Editor sse;

	/**
	 * Starts with the name for page 1, the default page, so onStart reports it when neither push
	 * nor URI picks another page.
	 */
	private String analyticsScreenName = ThemeFragment.TAG + ".카카오톡";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
        setContentView(this, R.layout.messenger_theme_fragment_layout, true);
        
        kakaostory = new ThemeFragment(getResources().getString(R.string.messenger_kakaostory));
        kakaotalk = new ThemeFragment(getResources().getString(R.string.messenger_kakaotalk));
        instagram = new ThemeFragment(getResources().getString(R.string.messenger_instagram));
        telegram = new ThemeFragment(getResources().getString(R.string.messenger_telegram));
        mypeople = new ThemeFragment(getResources().getString(R.string.messenger_mypeople));
        gosms = new ThemeFragment(getResources().getString(R.string.messenger_gosms));
        gocontact = new ThemeFragment(getResources().getString(R.string.messenger_gocontact));
	    
	    pager = (CustomViewPager) findViewById(R.id.category_pager_main_activity);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.category_sliding_tab_strip);
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);
        // With seven pages, a limit of 6 keeps every page loaded from any position; for example,
        // from page 0, pages 1 through 6 all stay alive.
        pager.setOffscreenPageLimit(6);
        // Page 1 is the default; the push and URI blocks below may move it.
        pager.setCurrentItem(1);
       
        
        // 푸시에서 넘어오는 경우
        try {
			push_intent = getIntent();
			push_theme = push_intent.getStringExtra("push_theme");
			// Extra values are matched exactly, and any other non-null value falls back to page 1
			// with its initList.
			if(push_theme != null)
			{
				if("카카오스토리".equals(push_theme))
				{
					pager.setCurrentItem(0);
					analyticsScreenName = ThemeFragment.TAG + ".카카오스토리";
					kakaostory.initList();
				} 
				else if("카카오톡".equals(push_theme)) 
				{
					pager.setCurrentItem(1);
	                analyticsScreenName = ThemeFragment.TAG + ".카카오톡";
					kakaotalk.initList();
				} 
				else if("인스타그램".equals(push_theme)) 
				{
					pager.setCurrentItem(2);
	                analyticsScreenName = ThemeFragment.TAG + ".인스타그램";
					instagram.initList();
				}
				else if("텔레그램".equals(push_theme)) 
				{
					pager.setCurrentItem(3);
	                analyticsScreenName = ThemeFragment.TAG + ".텔레그램";
					telegram.initList();
				}
				else if("마이피플".equals(push_theme)) 
				{
					pager.setCurrentItem(4);
	                analyticsScreenName = ThemeFragment.TAG + ".마이피플";
					mypeople.initList();
				}
				else if("고문자".equals(push_theme)) 
				{
					pager.setCurrentItem(5);
	                analyticsScreenName = ThemeFragment.TAG + ".고문자";
					gosms.initList();
				}
				else if("고연락처".equals(push_theme)) 
				{
					pager.setCurrentItem(6);
	                analyticsScreenName = ThemeFragment.TAG + ".고연락처";
					gocontact.initList();
				}
				else
				{
					pager.setCurrentItem(1);
	                analyticsScreenName = ThemeFragment.TAG + ".카카오톡";
					kakaotalk.initList();
				}
			}
        
	        // Runs after the extra, so a URI category overrides it. A match also rewrites
	        // push_theme: category gosms selects page 5 and stores that page's name, so a relaunch
	        // still opens page 5.
	        Uri uri = push_intent.getData();
	        if (uri != null) {
		        String category = uri.getQueryParameter("category");
				if("kakaostory".equals(category)) 
				{
					push_theme = "카카오스토리";
					pager.setCurrentItem(0);
	                analyticsScreenName = ThemeFragment.TAG + ".카카오스토리";
					kakaostory.initList();
				} 
				else if("kakaotalk".equals(category)) 
				{
					push_theme = "카카오톡";
					pager.setCurrentItem(1);
	                analyticsScreenName = ThemeFragment.TAG + ".카카오톡";
					kakaotalk.initList();
				} 
				else if("instagram".equals(category)) 
				{
					push_theme = "인스타그램";
					pager.setCurrentItem(2);
	                analyticsScreenName = ThemeFragment.TAG + ".인스타그램";
					instagram.initList();
				}
				else if("telegram".equals(category)) 
				{
					push_theme = "텔레그램";
					pager.setCurrentItem(3);
	                analyticsScreenName = ThemeFragment.TAG + ".텔레그램";
					telegram.initList();
				}
				else if("mypeople".equals(category)) 
				{
					push_theme = "마이피플";
					pager.setCurrentItem(4);
	                analyticsScreenName = ThemeFragment.TAG + ".마이피플";
					mypeople.initList();
				}
				else if("gosms".equals(category)) 
				{
					push_theme = "고문자";
					pager.setCurrentItem(5);
	                analyticsScreenName = ThemeFragment.TAG + ".고문자";
					gosms.initList();
				}
				else if("gocontact".equals(category)) 
				{
					push_theme = "고연락처";
					pager.setCurrentItem(6);
	                analyticsScreenName = ThemeFragment.TAG + ".고연락처";
					gocontact.initList();
				} 
				else
				{
					// An unknown category falls back to page 1 but leaves push_theme unchanged.
					pager.setCurrentItem(1);
					kakaotalk.initList();
	                analyticsScreenName = ThemeFragment.TAG + ".카카오톡";
				}
	        }        
    
        } catch (Exception e) {
			// Exceptions are only logged, so the font, tab strip and title setup below still run
			// with whatever page was set by then.
			BLog.e(TAG, e);
		}
        
        
        Typeface face = Typeface.createFromAsset(getAssets(),
				getString(R.string.font_manifest_family));

		// The font file path comes from a string resource; the tab strip then binds to the pager.
		mPagerSlidingTabStrip.setTypeface(face, 0);
        mPagerSlidingTabStrip.setViewPager(pager);
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				
				// Each index from 0 to 6 updates the name, reports it at once and calls initList;
				// getCount is 7, so no other index occurs.
				pager.setCurrentItem(arg0);

				switch (arg0) {
				case INDEX_OF_TELEGRAM:
	                analyticsScreenName = ThemeFragment.TAG + ".텔레그램";
					AppContext.sendAnalytics(analyticsScreenName);
					telegram.initList();
					break;
				case INDEX_OF_KAKAOSTORY:
	                analyticsScreenName = ThemeFragment.TAG + ".카카오스토리";
					AppContext.sendAnalytics(analyticsScreenName);
				    kakaostory.initList();
					break;
				case INDEX_OF_KAKAOTALK:
	                analyticsScreenName = ThemeFragment.TAG + ".카카오톡";
					AppContext.sendAnalytics(analyticsScreenName);
				    kakaotalk.initList();
					break;
				case INDEX_OF_INSTAGRAM:
	                analyticsScreenName = ThemeFragment.TAG + ".인스타그램";
					AppContext.sendAnalytics(analyticsScreenName);
				    instagram.initList();
					break;
				case INDEX_OF_MYPEOPLE:
	                analyticsScreenName = ThemeFragment.TAG + ".마이피플";
					AppContext.sendAnalytics(analyticsScreenName);
					mypeople.initList();
					break;
				case INDEX_OF_GOSMS:
	                analyticsScreenName = ThemeFragment.TAG + ".고문자";
					AppContext.sendAnalytics(analyticsScreenName);
					gosms.initList();
					break;
				case INDEX_OF_GOCONTACT:
	                analyticsScreenName = ThemeFragment.TAG + ".고연락처";
					AppContext.sendAnalytics(analyticsScreenName);
					gocontact.initList();
					break;
				}
				
			}
		});

        setTitle(getResources().getString(R.string.theme_name));
        ssp = SharedPreferencesHandler.getAppPref("messenger");

        // If the flag is already 1, no back cleared it after the last creation. This creation
        // removes the flag, drops the adapter, relaunches itself with CLEAR_TOP and NEW_TASK
        // carrying push_theme, and finishes.
        if(ssp.getString("start","").equals("1"))
        {
            sse = ssp.edit();
     	    sse.remove("start");
     	    sse.commit();
        	pager.setAdapter(null);
	        Intent p_intent = new Intent(getApplicationContext(), MessengerThemeListFragmentActivity.class);
	        p_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        if(push_theme != null)
	        {
	        	p_intent.putExtra("push_theme", push_theme);
	        }
	        startActivity(p_intent);
	        // Zero animations hide the relaunch as a screen switch.
	        overridePendingTransition(0,0);
	        finish();
        }
        else
        {
        	// If the flag is absent or holds another value, it is set to 1, so the next creation
        	// without an intervening back takes the relaunch branch.
        	sse = ssp.edit();
     	    sse.putString("start", "1");
     	   sse.commit();
        }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
        // Reports the name chosen in onCreate or by the latest page selection, so each return to
        // the screen is counted again.
        AppContext.sendAnalytics(analyticsScreenName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The keyword is read and cleared in one call, so each stored search runs once, on the
		// page that is current by the same 0 to 6 order as the INDEX constants.
		String searchKeyword = SharedPreferencesHandler.getSearchKeywordAndRemove();
		if(StringUtils.isNotEmptyString(searchKeyword)) {
			
			switch(pager.getCurrentItem()) {
			case 0:
				kakaostory.searchTask(searchKeyword);
				break;
			case 1:
				kakaotalk.searchTask(searchKeyword);
				break;
			case 2:
				instagram.searchTask(searchKeyword);
				break;
			case 3:
				telegram.searchTask(searchKeyword);
				break;
			case 4:
				mypeople.searchTask(searchKeyword);
				break;
			case 5:
				gosms.searchTask(searchKeyword);
				break;
			case 6:
				gocontact.searchTask(searchKeyword);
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
		boolean result = false;
		
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			// With the slide menu open, back only closes it; otherwise back is consumed and the
			// screen finishes after the checks below.
			if(!isSlideMenu()) {
				result = true;
				
				ActivityManager actvityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
				// Every branch of the loop breaks, so only the first listed task is checked. If
				// its base is the main activity, nothing starts; otherwise, when online, the main
				// activity opens at pager 1.
				List<ActivityManager.RunningTaskInfo> runningTaskInfos = actvityManager.getRunningTasks(2000);

				 Iterator<ActivityManager.RunningTaskInfo> iterator = runningTaskInfos.iterator();
				    while (iterator.hasNext()) {
				      ActivityManager.RunningTaskInfo next = iterator.next();
				      if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(next.baseActivity.getClassName())) {
							break;
						}
				      else {
						   if (AppContext.isOnConnection()) {
							   Intent backIntent = new Intent(this, DoodleDoodleFragmentActivity.class);
								backIntent.putExtra("main_pager", 1);
								startActivity(backIntent);
								break;
						   }else {
								// While offline, the toast is shown once, and no main activity is
								// started.
								ToastUtils.ToastShow(this, R.string.net_connect_disable_msg);
								break;
						   }
					}
			 }
				    
		        // Clearing start here means the next creation after back sets the flag instead of
		        // relaunching.
		        ssp = SharedPreferencesHandler.getAppPref("messenger");
			    sse = ssp.edit();
			    sse.remove("start");
			    sse.commit();

			    finish();
				
		}else {
			closeSlideMenu();
			result = true;
		}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		BLog.d(TAG, "requestCode : " + requestCode + " / resultCode : " + resultCode + " / data : " + data);

		// Users within VIP service time skip the ad path entirely.
		if(!VipUtils.isVipServiceTime(getApplicationContext())) {
			
			SharedPreferences pref = SharedPreferencesHandler.getAppPref("adconfig");
			// The load time is stored as a string with a default of 6; a non-numeric value makes
			// parseInt throw here.
			int loadtime = Integer.parseInt(pref.getString("fullscreen_ad_loadtime", String.valueOf(6)));
			
			if(AppContext.isAdTimer(loadtime)) {
				
				// The listener only logs the ad events.
				TnkSession.prepareInterstitialAd(this, "doodle_fullscreen", new TnkAdListener() {
		            @Override
		            public void onClose(int type) {
		            	BLog.d(TAG, "onClose : "+type);
		            }
		            @Override
		            public void onShow() {
		            	BLog.d(TAG, "onShow");
		            }
		            @Override
		            public void onFailure(int errorcode) {
		            	BLog.d(TAG, "onFailure : "+errorcode);
		            }
		            @Override
		            public void onLoad() {
		            	BLog.d(TAG, "onLoad");
		            }
		        });
		        TnkSession.showInterstitialAd(this, "doodle_fullscreen");
				
		        pref = SharedPreferencesHandler.getAppPref("fullscreenad");
		        // Records the time of this ad in the fullscreenad file under key time, written at
		        // once with commit.
		        pref.edit().putLong("time", System.currentTimeMillis()).commit();
		        
			}
		}
			
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Recycles the whole view tree after super.onDestroy, then requests a garbage collection.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
	
	
	/**
	 * Supplies pages from the activity's fragment fields, which instantiateItem keeps in step with
	 * the pager.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The order matches the INDEX constants, and the length of 7 sets the page count.
		 */
		private final String[] TITLES = { 
				getString(R.string.messenger_kakaostory),
				getString(R.string.messenger_kakaotalk),
				getString(R.string.messenger_instagram),
				getString(R.string.messenger_telegram),
				getString(R.string.messenger_mypeople),
				getString(R.string.messenger_gosms),
				getString(R.string.messenger_gocontact)};
				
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
		public Object instantiateItem(ViewGroup container, int position) {
			// Restored fragments do not pass through getItem, so the fields track what the pager holds.
			Object item = super.instantiateItem(container, position);
			
			switch (position) {
			case INDEX_OF_TELEGRAM:
				telegram = (ThemeFragment) item;
				   break;
			case INDEX_OF_KAKAOSTORY:
				kakaostory = (ThemeFragment) item;
				   break;
			case INDEX_OF_KAKAOTALK:
				kakaotalk = (ThemeFragment) item;
				   break;
			case INDEX_OF_INSTAGRAM:
				instagram = (ThemeFragment) item;
				   break;
			case INDEX_OF_MYPEOPLE:
				mypeople = (ThemeFragment) item;
				   break;
			case INDEX_OF_GOSMS:
				gosms = (ThemeFragment) item;
				   break;
			case INDEX_OF_GOCONTACT:
				gocontact = (ThemeFragment) item;
				   break;
				}
			
			return item;
		}
		
		@Override
		public Fragment getItem(int position) {
			
			// Positions outside 0 to 6 return null.
			Fragment result = null;
			
			switch (position) {
			case INDEX_OF_TELEGRAM:
				result = telegram;
				   break;
			case INDEX_OF_KAKAOSTORY:
				result = kakaostory;
				   break;
			case INDEX_OF_KAKAOTALK:
				result = kakaotalk;
				   break;
			case INDEX_OF_INSTAGRAM:
				result = instagram;
				   break;
			case INDEX_OF_MYPEOPLE:
				result = mypeople;
				   break;
			case INDEX_OF_GOSMS:
				result = gosms;
				   break;
			case INDEX_OF_GOCONTACT:
				result = gocontact;
				   break;
				}

			return result;
		}
	}
	
}
