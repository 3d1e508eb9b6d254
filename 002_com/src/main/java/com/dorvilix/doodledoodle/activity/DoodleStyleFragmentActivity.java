/*
 * Hosts three theme-pack tabs (icon, style and made packs) in a tab strip over a pager whose
 * adapter serves three fragments held in fields. At creation the start tab comes from a push extra
 * or a link's category query, defaulting to the middle style tab, and the chosen tab's name is
 * later sent to analytics in onStart. Each tab selection resends analytics and asks the icon and
 * style fragments to load their lists. A "start" flag in the "icon" preferences makes a second
 * creation relaunch the activity while the flag is set, and the back key clears it. Returning from
 * another activity may show a full-screen ad to non-VIP users.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.astuetz.PagerSlidingTabStrip;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.DrawerBaseActivityWithToolbar;
import com.dorvilix.doodledoodle.activity.fragment.DoodleStyleIconPackFragment;
import com.dorvilix.doodledoodle.activity.fragment.DoodleStyleMadePackFragment;
import com.dorvilix.doodledoodle.activity.fragment.DoodleStyleStylePackFragment;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;
import com.dorvilix.doodledoodle.view.component.CustomViewPager;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

import java.util.List;

public class DoodleStyleFragmentActivity extends DrawerBaseActivityWithToolbar {
    private final String TAG  = getClass().getSimpleName();
	
	CustomViewPager pager;
	PagerSlidingTabStrip mPagerSlidingTabStrip;
	MyPagerAdapter adapter;
	DoodleStyleIconPackFragment mDoodleStyleIconPackFragment;
	DoodleStyleStylePackFragment mDoodleStyleStylePackFragment;
	DoodleStyleMadePackFragment mDoodleStyleMadePackFragment;
	Animation shake;
	CustomSearchDialog mSearchCustomSearchDialog;
	
	/**
	 * Screen name that onStart reports; it starts as the style tab because the pager opens on
	 * index 1, and the push or link handling and each page selection overwrite it.
	 */
	private String analyticsScreenName = DoodleStyleStylePackFragment.TAG;
	
	SharedPreferences sp;
	
	/**
	 * Handle on the "icon" preference file and its editor, used to set, test and clear the "start"
	 * flag that controls the relaunch at the end of onCreate and is cleared on back.
	 */
	SharedPreferences ssp;
	SharedPreferences.Editor sse;
	
	/**
	 * Theme label taken from the push extra; a link's category overwrites it with the matching
	 * label, so the link wins when both are present.
	 */
	String push_theme;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this, R.layout.activity_doodlestyle, true);
        sp = getSharedPreferences("account", Activity.MODE_PRIVATE);
		mDoodleStyleIconPackFragment = new DoodleStyleIconPackFragment();
        mDoodleStyleStylePackFragment = new DoodleStyleStylePackFragment();
        mDoodleStyleMadePackFragment = new DoodleStyleMadePackFragment();
		// After recreation the pager reuses the fragments restored by the fragment manager, so
		// the fields take those instances.
		if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f instanceof DoodleStyleIconPackFragment) {
					mDoodleStyleIconPackFragment = (DoodleStyleIconPackFragment) f;
				} else if (f instanceof DoodleStyleStylePackFragment) {
					mDoodleStyleStylePackFragment = (DoodleStyleStylePackFragment) f;
				} else if (f instanceof DoodleStyleMadePackFragment) {
					mDoodleStyleMadePackFragment = (DoodleStyleMadePackFragment) f;
				}
			}
		}
		
		pager = (CustomViewPager) findViewById(R.id.pager);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Index 1 is the style pack tab, the default when neither a push extra nor a link picks
		// another.
		pager.setCurrentItem(1);
		// A limit of 3 covers all three pages, so the neighbours of any tab stay created and the
		// fragment fields keep live views.
		pager.setOffscreenPageLimit(3);
		
		
        try{
            Intent push_intent = getIntent();
            push_theme=push_intent.getStringExtra("push_theme");
			

            // Maps the push label to a tab index; any other non-null label falls back to the style
            // tab. Only the icon and style fragments get initList, the made tab has no list call
            // here or in the page listener.
            if(push_theme!=null){
                if(push_theme.equals("아이콘팩")){
                    pager.setCurrentItem(0);
                    analyticsScreenName = DoodleStyleIconPackFragment.TAG;
                    mDoodleStyleIconPackFragment.initList();
                }else if(push_theme.equals("스타일팩")){
                    pager.setCurrentItem(1);
                    analyticsScreenName = DoodleStyleStylePackFragment.TAG;
                    mDoodleStyleStylePackFragment.initList();
                }else if(push_theme.equals("만들기팩")){
                    pager.setCurrentItem(2);
                    analyticsScreenName = DoodleStyleMadePackFragment.TAG;
                }else{
                    pager.setCurrentItem(1);
                    analyticsScreenName = DoodleStyleStylePackFragment.TAG;
                    mDoodleStyleStylePackFragment.initList();
                }
            }
			Uri myUri = push_intent.getData();

            // Link handling runs after the push branch, so for a link with category=madepack the
            // pager ends on index 2 even if a push label chose another tab.
            if(myUri!=null) {
                String sch = myUri.getQueryParameter("category");

                if(sch.equals("iconpack")){
                    push_theme="아이콘팩";
                    pager.setCurrentItem(0);
                    analyticsScreenName = DoodleStyleIconPackFragment.TAG;
                    mDoodleStyleIconPackFragment.initList();
                }else if(sch.equals("stylepack")){
                    push_theme="스타일팩";
                    pager.setCurrentItem(1);
                    analyticsScreenName = DoodleStyleStylePackFragment.TAG;
                    mDoodleStyleStylePackFragment.initList();
                }else if(sch.equals("madepack")){
                    push_theme="만들기팩";
                    pager.setCurrentItem(2);
                    analyticsScreenName = DoodleStyleMadePackFragment.TAG;
                }else{
                    pager.setCurrentItem(1);
                    analyticsScreenName = DoodleStyleStylePackFragment.TAG;
                    mDoodleStyleStylePackFragment.initList();
                }
            }
        }catch (Exception e){
            BLog.e(TAG, e);
        }

        // The tab strip is bound after the start tab is chosen, so it opens showing the pager's
        // current item.
        mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.league_gothic_font)), Typeface.NORMAL);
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
				// Selecting a tab both records its analytics name and sends it right away, unlike
				// onCreate which leaves the sending to onStart.
				pager.setCurrentItem(arg0);
				
				switch (arg0) {
				case 0:
					analyticsScreenName = DoodleStyleIconPackFragment.TAG;
                    AppContext.sendAnalytics(analyticsScreenName);
					mDoodleStyleIconPackFragment.initList();
					break;
				case 1:
					analyticsScreenName = DoodleStyleStylePackFragment.TAG;
                    AppContext.sendAnalytics(analyticsScreenName);
					mDoodleStyleStylePackFragment.initList();
					break;
				case 2:
					analyticsScreenName = DoodleStyleMadePackFragment.TAG;
                    AppContext.sendAnalytics(analyticsScreenName);
					break;
				default:
					break;
				}
				
			}
		});	

		// Toolbar 초기 셋팅
        setTitle(getResources().getString(R.string.app_name));

        // 레이아웃 애니메이션
		shake = AnimationUtils.loadAnimation(DoodleStyleFragmentActivity.this, R.anim.shake);
        mSearchCustomSearchDialog = new CustomSearchDialog(DoodleStyleFragmentActivity.this);
        
    	// Two-state flag: a creation that finds no "1" writes it; a creation that finds "1" clears
    	// it and restarts. Example: launch A writes "1"; if the activity is created again before
    	// back clears it, that onCreate removes the flag and starts instance B, which finds
    	// nothing and writes "1" again.
    	ssp = SharedPreferencesHandler.getAppPref("icon");
    	String ss = ssp.getString("start", "");
		
		if (ss.equals("1")) {
			sse = ssp.edit();
			sse.remove("start");
			sse.commit();
			
			// Detaching the adapter before finishing stops the pager from keeping the fragments of
			// this instance while the new one starts.
			pager.setAdapter(null);
			
			Intent intent = new Intent(getApplicationContext(), DoodleStyleFragmentActivity.class);
			// The restart copies both the extras and the link data, so the new instance picks the
			// same start tab through the push and link branches.
			intent.putExtras(getIntent());
			intent.setData(getIntent().getData());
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

	/**
	 * Serves the fragments kept in the activity fields instead of building new ones, so initList
	 * and searchTask calls elsewhere reach the same instances the pager shows.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Title order must match the getItem switch: icon, style, made. The array length is also
		 * the page count.
		 */
		private final String[] TITLES = {
			getString(R.string.common_msg_theme_icon_pack),
			getString(R.string.common_msg_theme_style_pack),
			getString(R.string.common_msg_theme_made_pack),
			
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
				f = mDoodleStyleIconPackFragment;
				break;
			case 1:
				f = mDoodleStyleStylePackFragment;
				break;
			case 2:
				f = mDoodleStyleMadePackFragment;
				break;
			// Only indices 0 to 2 occur because getCount returns 3; any other index would give
			// null.
			default:
				break;
			}
			return f;
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret =  false;
		
        // Back closes the slide menu if it is open; otherwise it may open the main screen, clears
        // the "start" flag and finishes, and in both cases the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if (!isSlideMenu()) {
        		boolean isDoodleDoodleExist = false;
        		// Looks at no more than the 5 tasks returned here. The flag becomes true on the
        		// first task whose base activity is not the main screen and goes back to false
        		// only when a task with that base is met, which also ends the loop; an empty list
        		// leaves it false.
        		List<ActivityManager.RunningTaskInfo> taskList = ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getRunningTasks(5);
        		
	            for (ActivityManager.RunningTaskInfo runningTaskInfos: taskList) {

	                if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(runningTaskInfos.baseActivity.getClassName())) {
	                	isDoodleDoodleExist = false;
	                	
	                	break;
	                } else {
	                	isDoodleDoodleExist = true;
	                }
	            }

	            // When the check passes, the main screen is started in a cleared task with
	            // main_pager set to 1.
	            if (isDoodleDoodleExist) {
	            	Intent intent = new Intent(this, DoodleDoodleFragmentActivity.class);
	    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    			intent.putExtra("main_pager", 1);
	    			startActivity(intent);
	    			finish();
	            }

                // Clearing "start" here means the next launch after a back press writes the flag
                // afresh and is not relaunched.
                ssp = SharedPreferencesHandler.getAppPref("icon");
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

        String searchKeyword = SharedPreferencesHandler.getSearchKeywordAndRemove();
		if (StringUtils.isNotEmptyString(searchKeyword)) {
            // The keyword is removed from preferences by the getter even when the made tab (index
            // 2) is current, so a search made there is dropped rather than kept for later.
            switch(pager.getCurrentItem()) {
                case 0:
                    mDoodleStyleIconPackFragment.searchTask(searchKeyword);
                    break;
                case 1:
                    mDoodleStyleStylePackFragment.searchTask(searchKeyword);
                    break;
            }
		}
    }

	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the icon and style fragments expose list adapters to recycle; after that the whole
		// view tree under the decor view is passed to RecycleUtils.
		if(mDoodleStyleIconPackFragment!=null){
			if(mDoodleStyleIconPackFragment.getAdapter()!=null){
				mDoodleStyleIconPackFragment.getAdapter().recycle();
			}
		}
		if(mDoodleStyleStylePackFragment!=null){
			if(mDoodleStyleStylePackFragment.getAdapter()!=null){
				mDoodleStyleStylePackFragment.getAdapter().recycle();
			}
		}
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BLog.d(TAG, "requestCode : " + requestCode + " / resultCode : " + resultCode + " / data : " + data);

        // 전면광고: 무료 사용자만
        if (!VipUtils.isVipServiceTime(getApplicationContext())) {
            // The wait value is read as text from the "adconfig" preferences with "6" as default;
            // a value that is not a whole number makes Integer.parseInt throw here.
            boolean isFullScreenAdTimer = AppContext.isAdTimer(Integer.parseInt(SharedPreferencesHandler.getAppPref("adconfig").getString("fullscreen_ad_loadtime", "6")));

            if (isFullScreenAdTimer) {
                // The listener only logs load, failure, show and close events, and the ad is shown
                // straight after the prepare call is made.
                TnkSession.prepareInterstitialAd(this, "doodle_fullscreen", new TnkAdListener() {

                    @Override
                    public void onLoad() {
                        // 광고 데이터 다운로드에 성공했습니다..
                        BLog.d(TAG, "onLoad");
                    }
                    public void onFailure(int code) {
                        // 광고 데이터 다운로드에 실패했습니다. (error - code)
                        BLog.d(TAG, "onFailure : " + code);
                    }
                    public void onShow() {
                        // 광고 화면이 표시되었습니다.
                        BLog.d(TAG, "onShow");
                    }
                    public void onClose(int type) {
                        // 전면 광고 창이 닫혔습니다.
                        BLog.d(TAG, "onClose : " + type);
                    }
                });

                TnkSession.showInterstitialAd(this, "doodle_fullscreen");

                // Stores the moment the ad was requested in the "fullscreenad" preferences under
                // "time", so the next check can measure time since the last ad.
                SharedPreferencesHandler.getAppPref("fullscreenad").edit().putLong("time", System.currentTimeMillis()).commit();
            }
        }
    }

}
