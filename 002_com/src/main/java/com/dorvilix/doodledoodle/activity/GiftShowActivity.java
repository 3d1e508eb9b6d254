/*
 * Shows five gift categories as swipeable tabs, each a NewGiftShowFragment created with its own
 * category code, with a banner ad that follows the activity lifecycle. onCreate inflates the
 * layout, looks up the views in init, then wires the pager, tab strip and listener in initValue.
 * The adapter stores each fragment in an activity field, and the page listener uses those fields
 * to call initList on the selected tab. analyticsScreenName is updated on each tab selection and
 * re-sent from onStart, so the last viewed tab is reported again whenever the activity becomes
 * visible.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.fragment.NewGiftShowFragment;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;

public class GiftShowActivity extends FragmentActivity implements View.OnClickListener {
	private final String TAG=GiftShowActivity.class.getSimpleName();

	private ImageView top_back;
	private TextView top_title;
	private ImageView top_fullset;

	private ViewPager viewPager;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private PagerAdapter adapter;

	/**
	 * Positions 0 to 4 must match the order of TITLES in PagerAdapter and the switch cases in both
	 * the page listener and the adapter.
	 */
	private final int FRAGMENT_POSITION_MARKET=0;
	private final int FRAGMENT_POSITION_FOOD=1;
	private final int FRAGMENT_POSITION_CAFE=2;
	private final int FRAGMENT_POSITION_MOVIE=3;
	private final int FRAGMENT_POSITION_ETC=4;

	/**
	 * Only used to build analytics screen names; the visible tab labels come from string resources
	 * in PagerAdapter.
	 */
	private final String FRAGMENT_NAME_MARKET="편의점";
	private final String FRAGMENT_NAME_FOOD="푸드";
	private final String FRAGMENT_NAME_CAFE="카페";
	private final String FRAGMENT_NAME_MOVIE="영화";
	private final String FRAGMENT_NAME_ETC="기타상품권";

	/**
	 * Set by both getItem and instantiateItem, so each field points at the fragment the pager
	 * actually shows, including one the FragmentManager restored.
	 */
	private NewGiftShowFragment mMarketFragment,mFoodFragment,mCafeFragment,mMovieFragment,mEtcFragment;
	private BannerView mAdContainer;

	/**
	 * Starts with the market tab because the pager opens on position 0, and selecting that first
	 * page fires no onPageSelected call.
	 */
	private String analyticsScreenName = NewGiftShowFragment.TAG+"."+FRAGMENT_NAME_MARKET;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gift_show);
		FontConfigurationManager.getCustomView(GiftShowActivity.this,getWindow().getDecorView());
		mAdContainer=(BannerView)findViewById(R.id.ad_container);
		// init must run first because initValue dereferences the views it looks up.
		init();
		initValue();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after destroy makes onResume and onPause skip the banner afterwards,
		// and keeps destroy from running twice.
		if(mAdContainer!=null){
			mAdContainer.destroy();
			mAdContainer=null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mAdContainer!=null){
			mAdContainer.onResumeApp();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mAdContainer!=null){
			mAdContainer.onPauseApp();
		}
	}

	private void init() {
		top_back=(ImageView)findViewById(R.id.left_back);
		top_title=(TextView)findViewById(R.id.top_title_text);
		top_fullset=(ImageView)findViewById(R.id.right_fullset);

		viewPager=(ViewPager)findViewById(R.id.view_pager);
		mPagerSlidingTabStrip=(PagerSlidingTabStrip)findViewById(R.id.pager_sliding_tab_strip);
	}

	private void initValue() {
		Intent intent=getIntent();
		String title=intent.getStringExtra("title");
		// Without a non-empty "title" extra, the title keeps its text from the layout.
		if(StringUtils.isNotEmptyString(title)){
			top_title.setText(title);
		}

		top_back.setOnClickListener(this);
		// INVISIBLE, unlike GONE, keeps the icon's space in the top bar.
		top_fullset.setVisibility(View.INVISIBLE);

		adapter=new PagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// With five pages, a limit of 5 makes the pager create and keep every page, so all five
		// fragment fields are set once the pager lays out.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setCurrentItem(0);

		Typeface tf= Typeface.createFromAsset(getAssets(),getString(R.string.font_mapo_goldenpier));
		mPagerSlidingTabStrip.setTypeface(tf, Typeface.NORMAL);
		// The strip registers itself as the pager's listener, so page callbacks must be set on the
		// strip, which forwards them.
		mPagerSlidingTabStrip.setViewPager(viewPager);
		mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				viewPager.setCurrentItem(position);
				BLog.d(TAG,"onPageSelected - posion : "+position);
				// Selecting position 2, for example, sets the name to NewGiftShowFragment.TAG +
				// ".카페", sends it, and calls initList on mCafeFragment.
				switch (position){
					case FRAGMENT_POSITION_MARKET:
						analyticsScreenName = NewGiftShowFragment.TAG+"."+FRAGMENT_NAME_MARKET;
						AppContext.sendAnalytics(analyticsScreenName);
						mMarketFragment.initList();
						break;
					case FRAGMENT_POSITION_FOOD:
						analyticsScreenName = NewGiftShowFragment.TAG+"."+FRAGMENT_NAME_FOOD;
						AppContext.sendAnalytics(analyticsScreenName);
						mFoodFragment.initList();
						break;
					case FRAGMENT_POSITION_CAFE:
						analyticsScreenName = NewGiftShowFragment.TAG+"."+FRAGMENT_NAME_CAFE;
						AppContext.sendAnalytics(analyticsScreenName);
						mCafeFragment.initList();
						break;
					case FRAGMENT_POSITION_MOVIE:
						analyticsScreenName = NewGiftShowFragment.TAG+"."+FRAGMENT_NAME_MOVIE;
						AppContext.sendAnalytics(analyticsScreenName);
						mMovieFragment.initList();
						break;
					case FRAGMENT_POSITION_ETC:
						analyticsScreenName = NewGiftShowFragment.TAG+"."+FRAGMENT_NAME_ETC;
						AppContext.sendAnalytics(analyticsScreenName);
						mEtcFragment.initList();
						break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				BLog.d(TAG,"call onPageScrolled");
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				BLog.d(TAG,"call onPageScrollStateChanged - state : "+state);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible and reports whichever tab was last selected.
		AppContext.sendAnalytics(analyticsScreenName);
	}

	@Override
	public void onClick(View view) {
		// Only the back icon has this listener, so every other id falls through.
		switch (view.getId()){
			case R.id.left_back:
				finish();
				break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private class PagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The entry count sets the page count, and the order must match the FRAGMENT_POSITION
		 * constants. A position outside 0 to 4 would throw in getPageTitle.
		 */
		private final String[] TITLES = {getString(R.string.title_menu1), getString(R.string.title_menu2),
				getString(R.string.title_menu4), getString(R.string.title_menu5), getString(R.string.title_menu6)};

		public PagerAdapter(FragmentManager fm) {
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
			// After a restore, super returns the fragment the FragmentManager already holds
			// without calling getItem. Capturing it here keeps the fields pointing at the live
			// fragment rather than at a new one.
			NewGiftShowFragment fragment=(NewGiftShowFragment)super.instantiateItem(container, position);
			switch (position){
				case FRAGMENT_POSITION_MARKET: mMarketFragment=fragment; break;
				case FRAGMENT_POSITION_FOOD: mFoodFragment=fragment; break;
				case FRAGMENT_POSITION_CAFE: mCafeFragment=fragment; break;
				case FRAGMENT_POSITION_MOVIE: mMovieFragment=fragment; break;
				case FRAGMENT_POSITION_ETC: mEtcFragment=fragment; break;
			}
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			// Called only when the adapter has no fragment for the position. It reuses the cached
			// field if one is set, otherwise it creates a fragment from that tab's category code
			// string.
			BLog.d(TAG,"getItem() - position : "+position);
			Fragment fragment=null;
			switch (position){
				case FRAGMENT_POSITION_MARKET:
					if(mMarketFragment==null)
						mMarketFragment=NewGiftShowFragment.newInstance("4");
					fragment=mMarketFragment;
					break;
				case FRAGMENT_POSITION_FOOD:
					if(mFoodFragment==null)
						mFoodFragment=NewGiftShowFragment.newInstance("5");
					fragment=mFoodFragment;
					break;
				case FRAGMENT_POSITION_CAFE:
					if(mCafeFragment==null)
						mCafeFragment=NewGiftShowFragment.newInstance("6");
					fragment=mCafeFragment;
					break;
				case FRAGMENT_POSITION_MOVIE:
					if(mMovieFragment==null)
						mMovieFragment=NewGiftShowFragment.newInstance("7");
					fragment=mMovieFragment;
					break;
				case FRAGMENT_POSITION_ETC:
					if(mEtcFragment==null)
						mEtcFragment=NewGiftShowFragment.newInstance("8");
					fragment=mEtcFragment;
					break;
			}
			return fragment;
		}

	}

}
