/*
 * Shows one user's profile page: a header with a cover image and profile details above a four-tab
 * pager of followers, following, writes and used themes. onCreate picks the profile id and builds
 * the views and fragments. Each onResume starts GetProfileAsyncTask, and its result in
 * onHttpCompleteListener builds or refreshes the pager and fills the header. A touch interception
 * listener lets a vertical drag slide the whole pager container up by the flexible space before
 * the current list scrolls, and the header image follows at half speed. Following or unfollowing
 * goes through JoinFan from the action bar OK button, and a return from profile editing with
 * result 1003 schedules a VIP popup check.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.activity.fragment.FanFragment;
import com.dorvilix.doodledoodle.activity.fragment.UseThemeFragment;
import com.dorvilix.doodledoodle.activity.fragment.WritesFragment;
import com.dorvilix.doodledoodle.asynctask.GetProfileAsyncTask;
import com.dorvilix.doodledoodle.asynctask.JoinFan;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.MypageUser;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.dorvilix.doodledoodle.view.component.MypageMyProfileComponent;
import com.dorvilix.doodledoodle.view.component.MypageOtherProfileComponent;
import com.dorvilix.doodledoodle.view.component.ProfileLinearLayout;
import com.dorvilix.doodledoodle.view.component.VipCheckDialog;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

/**
 * One listener serves both GetProfileAsyncTask and JoinFan results, told apart by instanceof in
 * onHttpCompleteListener.
 */
public class MypageFragmentActivity extends ActionbarActivityBase implements View.OnClickListener, OnHttpCompleteListener, ObservableScrollViewCallbacks {

    public static final String TAG = MypageFragmentActivity.class.getSimpleName();

    private ProfileLinearLayout mProfileLayout;
    private View mProfileRelativeLayout;
    /**
     * Container that is translated upward during a header drag; its height is also stretched in
     * onMoveMotionEvent.
     */
    private TouchInterceptionFrameLayout mInterceptionLayout;
    private ImageView mOverlayImageView;

    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    private NavigationAdapter mPagerAdapter;

    private LinearLayout mProfileBottomLayout;
    private MypageOtherProfileComponent mOtherProfileComponent;
    private MypageMyProfileComponent mMyProfileComponent;
    private Button mSettingButton;

    private FanFragment mFollowerFragment;
    private FanFragment mFollowingFragment;
    private WritesFragment mWritesFragment;
    private UseThemeFragment mUseThemeFragment;

    /**
     * mProfileSpaceHeight minus mTabHeight is the flexible space, the furthest the container may
     * move up; e.g. 300px and 48px allow translationY from -252 to 0.
     */
    private int mProfileSpaceHeight;
    private int mTabHeight;
    private int mSlop;
    /**
     * Keeps the intercept decision across the move events of one gesture; it is cleared on up or
     * cancel.
     */
    private boolean mScrolled;

    private MypageUser mMypageUser;

    private GetProfileAsyncTask mGetProfileAsyncTask;

    private String mMypageId;

    private BannerView mAdContainer;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    private VipCheckDialog vipCheckDialog;
    private boolean isFromMyPage = false;

    /**
     * Runs showVipPopup when the delayed message from onActivityResult arrives, on the main thread
     * where the activity created this handler.
     */
    private Handler vipPopupHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            showVipPopup();
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.mypage_map_layout);
        // Applied after setContentView so the custom fonts reach every inflated view under the
        // decor view.
        FontConfigurationManager.getCustomView(MypageFragmentActivity.this, getWindow().getDecorView());

        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());
        FocusMPartner.InitFocusm(this);

        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());

        getBackButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
        ViewCompat.setElevation(findViewById(R.id.header), 4f);

        // A missing "id" extra, or no intent, falls back to the signed-in user's id, so the page
        // then shows the user's own profile.
        if(getIntent() != null) {
            mMypageId = getIntent().getStringExtra("id");
            isFromMyPage = getIntent().getBooleanExtra("slide", false);

            BLog.d(TAG, "userId : " + mMypageId);
            if(mMypageId == null) {
                mMypageId = SharedPreferencesHandler.getUserId();
            }
        } else {
            mMypageId = SharedPreferencesHandler.getUserId();
        }

        mAdContainer = (BannerView)findViewById(R.id.adContainer);

        // initView needs mMypageId to choose between the own and other profile components, so the
        // id must be resolved first; the pager itself is built later, once the profile arrives.
        initView();
        initValues();
        initFragment();
    }

    @Override
    protected void onDestroy() {
        // Resets "adtype" to empty, which showVipPopup treats as the case that only dismisses the
        // dialog.
        SharedPreferencesHandler.getAppPref("vip").edit().putString("adtype", "").commit();

        super.onDestroy();
        if(mAdContainer != null) {
            mAdContainer.destroy();
            mAdContainer = null;
        }

        // The dialog is dismissed whenever it is still showing.
        if(vipCheckDialog != null && vipCheckDialog.isShowing()) {
            vipCheckDialog.dismiss();
        }

        if(mGetProfileAsyncTask != null) {
            // Cancels a pending profile load so its result does not reach this destroyed activity.
            mGetProfileAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(mAdContainer != null) mAdContainer.onPauseApp();
    }

    /**
     * Builds fresh page fragments for mMypageId; it runs again after a follow change. The follower
     * page gets false and the following page true, matching tab positions 0 and 1.
     */
    private void initFragment() {
        mFollowerFragment = new FanFragment(false, mMypageId, isFromMyPage);
        mFollowingFragment = new FanFragment(true, mMypageId, isFromMyPage);
        mWritesFragment = new WritesFragment(mMypageId);
        mUseThemeFragment = new UseThemeFragment(mMypageId);
    }

    private void initValues() {
        mTabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        mProfileSpaceHeight = getResources().getDimensionPixelSize(R.dimen.mypage_tab_hegiht);
    }

    private void initView() {
        mInterceptionLayout = (TouchInterceptionFrameLayout) findViewById(R.id.scroll_wrap);
        mProfileRelativeLayout = findViewById(R.id.profileRelativeLayout);
        mOverlayImageView = (ImageView) findViewById(R.id.profileImage);

        mProfileLayout = (ProfileLinearLayout) findViewById(R.id.profile_layout);
        mProfileBottomLayout = (LinearLayout) findViewById(R.id.profile_bottom_layout);
        mSettingButton = (Button) findViewById(R.id.setting_button);

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.scroll_tab);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        // Own page gets the settings button and the own-profile component, any other id gets the
        // other-profile component; onHttpCompleteListener repeats this same check to fill the one
        // that exists.
        if(SharedPreferencesHandler.getUserId().equals(mMypageId)) {
            mSettingButton.setVisibility(View.VISIBLE);

            mMyProfileComponent = new MypageMyProfileComponent(this);
            mProfileBottomLayout.addView(mMyProfileComponent);
        } else {
            mSettingButton.setVisibility(View.GONE);

            mOtherProfileComponent = new MypageOtherProfileComponent(this);
            mProfileBottomLayout.addView(mOtherProfileComponent);
        }
    }

    /**
     * Runs on every profile result, including a null user, because the caller invokes it before
     * its null check; a null user leaves all tab titles empty.
     */
    private void initViewValues(MypageUser user) {
        if (getApplicationContext() == null)
            return;

        // The adapter is built once per activity, so later profile reloads from onResume or a
        // follow change keep the same pages; the tab titles take the counts of the latest user
        // object.
        if(mPagerAdapter == null) {
            mPagerAdapter = new NavigationAdapter(getSupportFragmentManager(), user);
            mViewPager.setAdapter(mPagerAdapter);
            // A limit of 4 is above count minus one, so all four pages stay attached and
            // getCurrentFragment can reach their views.
            mViewPager.setOffscreenPageLimit(4);
        } else {
            mPagerAdapter.mUser = user;
        }

        // Everything in this block is reapplied on each profile reload, including the listeners
        // and the tab typeface.
        if(mPagerSlidingTabStrip != null) {
            mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.dot_type_bold_main)), Typeface.NORMAL);
            mPagerSlidingTabStrip.setViewPager(mViewPager);

            mPagerSlidingTabStrip.setIndicatorHeight((int) getResources().getDimension(R.dimen.tab_indicator_height));
            mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Passes a tab selection on to the pager.
                    mViewPager.setCurrentItem(position);
                }
            });

            mSlop = ViewConfiguration.get(this).getScaledTouchSlop();
            mInterceptionLayout.setScrollInterceptionListener(mInterceptionListener);

            // After the next layout pass, when the image height is known, reapplies the current
            // translation so the header offset is clamped with real sizes.
            ScrollUtils.addOnGlobalLayoutListener(mInterceptionLayout, new Runnable() {
                @Override
                public void run() {
                    updateFlexibleSpace();
                }
            });

            mSettingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MypageFragmentActivity.this, ModifyProfileActivity.class);
                    // Request code 999 is the one onActivityResult checks for the VIP result.
                    startActivityForResult(i, 999);
                }
            });

            // On ACTION_DOWN the container is told not to intercept, so a tap on the button is
            // never taken over as a header drag; returning false still lets the click run.
            mSettingButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        mInterceptionLayout.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            ((FrameLayout.LayoutParams) mPagerSlidingTabStrip.getLayoutParams()).topMargin = mProfileSpaceHeight - mTabHeight;
        }
    }

    @Override
    protected void onResume() {
        BLog.i(TAG, "========================== onResume() ==========================");
        super.onResume();

        // Reloads on every resume so counts and follow state reflect changes made elsewhere, such
        // as in ModifyProfileActivity.
        getProfile();

        if(mAdContainer != null) mAdContainer.onResumeApp();
    }

    private void getProfile() {
        mGetProfileAsyncTask = new GetProfileAsyncTask(this, this, mMypageId);
        mGetProfileAsyncTask.execute();
    }

    private void updateFlexibleSpace() {
        updateFlexibleSpace(ViewHelper.getTranslationY(mInterceptionLayout));
    }

    /**
     * The container moves by translationY and the profile header by half of it, clamped between
     * the header height minus the image height and 0. E.g. -200 gives -100; with a 400px image and
     * a 250px header the floor is -150, so -100 stands.
     */
    private void updateFlexibleSpace(float translationY) {
        ViewHelper.setTranslationY(mInterceptionLayout, translationY);
        int minOverlayTransitionY = getResources().getDimensionPixelSize(R.dimen.mypage_total_header_height) - mOverlayImageView.getHeight();
        ViewHelper.setTranslationY(mProfileRelativeLayout, ScrollUtils.getFloat(translationY / 2, minOverlayTransitionY, 0));
    }

    /**
     * Returns null when the current page has no fragment or no view yet; the intercept listener
     * then does not take the drag.
     */
    private Scrollable getCurrentFragmentScrollable() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return null;
        }

        final View view = fragment.getView();
        if (view == null) {
            return null;
        }

        return (Scrollable) view.findViewById(R.id.scrollable);
    }

    /**
     * A page with no fragment or view counts as at top. The scrollable view is cast to
     * ObservableListView, so each page must use a list for that id.
     */
    private boolean isCurrentFragmentTop() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return true;
        }

        final View view = fragment.getView();
        if (view == null) {
            return true;
        }

        ObservableListView currentFragmentItemListView = (ObservableListView) view.findViewById(R.id.scrollable);
        return isTopAndFirstItemVisible(currentFragmentItemListView);
    }

    /**
     * True only when row 0 is the first visible row and its top is at 0. An empty list returns
     * false, so on an empty page a drag never moves the header.
     */
    private boolean isTopAndFirstItemVisible(ObservableListView listView){
        boolean result = false;

        if (listView != null && listView.getChildCount() > 0) {
            boolean firstItemVisible = (listView.getFirstVisiblePosition() == 0);
            boolean topOfFirstItemVisible = (listView.getChildAt(0).getTop() == 0);

            result = firstItemVisible && topOfFirstItemVisible;
        }

        BLog.d(TAG, "isTopAndFirstItemVisible : " + result);

        return result;
    }

    /**
     * Needs mPagerAdapter, which exists only after the first profile result; the intercept
     * listener that calls this is attached in initViewValues right after the adapter is created.
     */
    private Fragment getCurrentFragment() {
        return mPagerAdapter.getItemAt(mViewPager.getCurrentItem());
    }

    /**
     * These three scroll callbacks are required by ObservableScrollViewCallbacks and are left
     * empty.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_actionbar_ok: // the OK text setOk shows (layout_action_bar_acitvity_base)
                // Both ids are UTF-8 encoded: myID is the signed-in user and fanID is the viewed
                // profile. The thread pool executor keeps the request from waiting behind serially
                // run AsyncTasks.
                String param = "myID=" + StringUtils.toUTF8String(SharedPreferencesHandler.getUserId()) + "&fanID=" + StringUtils.toUTF8String(mMypageId);
                new JoinFan(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
                break;
        }
    }

    @Override
    public void onHttpCompleteListener(AsyncTask asyncTask, Object result) {
        if(asyncTask instanceof GetProfileAsyncTask) {
            BLog.i(TAG,"GetProfileAsyncTask complete.");
            MypageUser user = (MypageUser) result;
            mMypageUser = user;
            // Called before the null check so the pager exists even when the load fails.
            initViewValues(user);
            if(user != null) {
                if(StringUtils.isNotEmptyString(user.getName())) {
                    setTitle(user.getName());
                }
                mProfileLayout.initValue(user);

                if(StringUtils.isNotEmptyString(user.getCover_image())) {
                    imageLoader.displayImage(user.getCover_image(), mOverlayImageView, options);
                } else {
                    mOverlayImageView.setBackgroundResource(R.drawable.bg_profile);
                }

                // Same check as initView, so the component used here is the one that was created.
                if(SharedPreferencesHandler.getUserId().equals(mMypageId)) {
                    mMyProfileComponent.initValue(user);

                    // Same down-event guard as the settings button, so touches on the VIP text and
                    // the coin text are not taken as header drags.
                    mMyProfileComponent.getVipInfoTextView().setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                mInterceptionLayout.requestDisallowInterceptTouchEvent(true);
                            }
                            return false;
                        }
                    });

                    mMyProfileComponent.getCoinTextView().setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                mInterceptionLayout.requestDisallowInterceptTouchEvent(true);
                            }
                            return false;
                        }
                    });
                } else {
                    mOtherProfileComponent.initValue(user);

                    BLog.v(TAG, "isfan : " + user.getIsfan());
                    // "0" means the viewer does not follow this user, so the button offers follow;
                    // any other value, null included, offers unfollow.
                    if("0".equals(user.getIsfan())) {
                        setOk(getResources().getString(R.string.follow)).setOnClickListener(this);
                    } else {
                        setOk(getResources().getString(R.string.unfollow)).setOnClickListener(this);
                    }
                }
            } else {
                ToastUtils.ToastShow(this, R.string.mypage_info_null);
                finish();
            }
        } else if(asyncTask instanceof JoinFan) {
            BLog.i(TAG,"Join complete.");
            // "1" means the viewer now follows this user, so the button switches to unfollow.
            if("1".equals(result)) {
                setOk(getResources().getString(R.string.unfollow));
            } else {
                setOk(getResources().getString(R.string.follow));
            }

            // Recreates the fragments and reloads the profile so the tab counts reflect the
            // change.
            initFragment();
            getProfile();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("VIP_DEBUG", "onActivitiyResult");
        switch (requestCode){
            case 999:
                Log.d("VIP_DEBUG", "onActivitiyResult111");
                // Result 1003 from the settings screen registers this activity with the
                // application and checks the VIP popup after a 500 ms delay.
                if(resultCode == 1003){
                    Log.d("VIP_DEBUG", "onActivitiyResult33333");
                    DoodledoodleApplication.getInstance().setActivity(this);
                    vipPopupHandler.sendEmptyMessageDelayed(0, 500);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog is created once and reused. A non-empty "adtype" with "isvip" Y reloads the
     * profile and dismisses a showing dialog; a non-empty "adtype" with any other "isvip" shows
     * the dialog; an empty or missing "adtype" only dismisses.
     */
    public void showVipPopup(){
        Log.d("VIP_DEBUG", "MyPage ShowPopup");
        if(vipCheckDialog == null) {
            vipCheckDialog = new VipCheckDialog(this, null);
        }

        String checkPopup = SharedPreferencesHandler.getAppPref("vip").getString("adtype", "");
        String vipYn = SharedPreferencesHandler.getAppPref("checkvip").getString("isvip", "");

        // The condition holds only when checkPopup is non-null and not empty.
        if(!(checkPopup == null || !StringUtils.isNotEmptyString(checkPopup))){
            if("Y".equalsIgnoreCase(vipYn)){
                if(vipCheckDialog != null && vipCheckDialog.isShowing()) {
                    getProfile();
                    Log.d("VIP_DEBUG", "1231231237777777");
                    vipCheckDialog.dismiss();
                }
            }else{
                if(vipCheckDialog != null && !vipCheckDialog.isShowing()) {
                    Log.d("VIP_DEBUG", "123123123");
                    vipCheckDialog.show();
                }
            }
        }else{
            if(vipCheckDialog != null && vipCheckDialog.isShowing()) {
                Log.d("VIP_DEBUG", "12312312311111");
                vipCheckDialog.dismiss();
            }
        }
    }

    private TouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {
        float downX = 0f;
        float downY = 0f;

        @Override
        public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {
            BLog.d(TAG, "moving : " + moving + ", diffX : " + diffX + ", diffY : " + diffY);

            // Once a gesture has been taken, later moves skip the horizontal test but still
            // recheck the list position.
            if (mScrolled || Math.abs(diffY) >= Math.abs(diffX)) {
                Scrollable scrollable = getCurrentFragmentScrollable();
                if(scrollable == null) {
                    mScrolled = false;
                    BLog.d(TAG, "second");
                } else {
                    if (!isCurrentFragmentTop()) {
                        mScrolled = false;
                        BLog.d(TAG,  "third");
                    } else {
                        int flexibleSpace = mProfileSpaceHeight - mTabHeight;
                        int translationY = (int) ViewHelper.getTranslationY(mInterceptionLayout);

                        boolean scrollingUp = 0 < diffY;
                        boolean scrollingDown = diffY < 0;

                        if (scrollingUp) {
                            if (translationY < 0) {
                                mScrolled = true;
                                BLog.d(TAG, "scrollingUp");
                                return true;
                            }
                        } else if (scrollingDown) {
                            if (-flexibleSpace < translationY) {
                                mScrolled = true;
                                BLog.d(TAG, "scrollingDown");
                                return true;
                            }
                        }
                        BLog.d(TAG, "dont know");
                        mScrolled = false;
                    }
                }
            } else {
                BLog.d(TAG, "first");
            }

            return false;
        }

        @Override
        public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
            int flexibleSpace = mProfileSpaceHeight - mTabHeight;
            // The new offset is clamped to [-flexibleSpace, 0]; e.g. 0 plus a diffY of -30 gives
            // -30.
            float translationY = ScrollUtils.getFloat(ViewHelper.getTranslationY(mInterceptionLayout) + diffY, -flexibleSpace, 0);
            updateFlexibleSpace(translationY);
            BLog.d(TAG, "profile space : " + flexibleSpace + ", translationY : " + translationY + ", diffX : " + diffX + ", diffY : " + diffY);
            // While moved up, the height grows by the same amount so the container still reaches
            // the screen bottom; the cast requires a LinearLayout parent.
            if (translationY < 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mInterceptionLayout.getLayoutParams();
                lp.height = (int) (-translationY + getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.mypage_total_header_height));
                mInterceptionLayout.requestLayout();
            }
        }

        @Override
        public void onDownMotionEvent(MotionEvent ev) {
            BLog.d(TAG, "onDownMotionEvent, getX = " + ev.getX() + ", getY = " + ev.getY());
            downX = ev.getX();
            downY = ev.getY();
        }

        @Override
        public void onUpOrCancelMotionEvent(MotionEvent ev) {
            BLog.d(TAG, "onUpOrCancelMotionEvent, getX = " + ev.getRawX() + ", getY = " + ev.getRawY());
            // Clears the flag so the next gesture starts again with the horizontal test.
            mScrolled = false;
        }
    };

    /**
     * Four fixed pages, each served by the fragment fields of the activity; the titles add counts
     * from mUser.
     */
    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        /**
         * Title order matches the positions used in createItem and getPageTitle: follower,
         * following, writes, used themes.
         */
        private final String[] TITLES = {getResources().getString(R.string.mypage_tab1), getResources().getString(R.string.mypage_tab2), getResources().getString(R.string.mypage_tab3), getResources().getString(R.string.mypage_tab4)};

        private MypageUser mUser;

        public NavigationAdapter(FragmentManager fm, MypageUser user) {
            super(fm);
            this.mUser = user;
        }

        @Override
        protected Fragment createItem(int position) {
            Fragment f;
            // With getCount at 4, position % 4 is the position itself.
            final int pattern = position % 4;
            if(pattern == 0) {
                f = mFollowerFragment;
            } else if(pattern == 1) {
                f = mFollowingFragment;
            } else if(pattern == 2) {
                f = mWritesFragment;
            } else {
                f = mUseThemeFragment;
            }

            return f;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles read "Title(count)", e.g. a follower count of "12" gives the first tab title
            // followed by "(12)"; the count string comes straight from the model.
            String title = "";
            if(mUser == null) {
                title = "";
            } else {
                String count = "0";
                switch (position) {
                    case 0 :
                        count = mUser.getFollower_count();
                        break;
                    case 1 :
                        count = mUser.getFollowing_count();
                        break;
                    case 2 :
                        count = mUser.getWrites_count();
                        break;
                    case 3 :
                        count = mUser.getUsetheme_count();
                        break;
                }
                title = TITLES[position] + "(" + count + ")";
            }
            return  title;
        }
    }

}
