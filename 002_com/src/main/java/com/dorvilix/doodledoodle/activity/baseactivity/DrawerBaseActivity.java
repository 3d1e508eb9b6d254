/*
 * Provides a base activity that puts a subclass's layout inside a shared app-bar container with a
 * navigation drawer. The drawer header is inflated in code and holds home, favorite-category,
 * notice, help and setting buttons. A subclass first calls a setContentView overload, which stores
 * the activity, installs the container, builds the header and adds the given view to the content
 * area. It must then call attachDrawerLayout with its toolbar, because drawerLayout stays null
 * until then and every drawer-closing path uses it. Building the header starts a background task
 * whose result returns through onHttpCompleteListener, where recent notice and help dates are
 * compared with stored read dates to show or hide the new marks.
 */
package com.dorvilix.doodledoodle.activity.baseactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dorvilix.doodledoodle.R;

import com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity;
import com.dorvilix.doodledoodle.activity.FavoriteActivity;
import com.dorvilix.doodledoodle.activity.HelpActivity;
import com.dorvilix.doodledoodle.activity.NoticeActivity;
import com.dorvilix.doodledoodle.activity.SettingActivity;
import com.dorvilix.doodledoodle.asynctask.NewMenuContentsInfoAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.TypefaceUtil;
import com.dorvilix.doodledoodle.model.NewMark;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.dorvilix.doodledoodle.view.component.ExpandAnimator;
import com.dorvilix.doodledoodle.view.component.ExpandAnimatorManager;
import com.dorvilix.doodledoodle.view.component.ImageMenuButton;
import com.dorvilix.doodledoodle.view.component.ListMenuButton;
import com.dorvilix.doodledoodle.view.component.MenuMyProfile;

import java.util.List;

/**
 * Implements OnHttpCompleteListener so that the new-contents task started while building the
 * header can report its result back to this activity.
 */
public abstract class DrawerBaseActivity extends AppCompatActivity implements OnHttpCompleteListener {

    public static final String TAG = DrawerBaseActivity.class.getSimpleName();

    /**
     * Activity passed to setContentView, null before that call; the header button handlers test
     * its type to choose between closing the drawer and starting another screen.
     */
    private Activity activity;

    /**
     * Created only in attachDrawerLayout and null until that call.
     */
    ActionBarDrawerToggle actionBarDrawerToggle;
    NavigationView navigationView;
    /**
     * Looked up only in attachDrawerLayout, so closeDrawers in the click handlers, isSlideMenu and
     * closeSlideMenu all depend on that call having run first.
     */
    DrawerLayout drawerLayout;
    View headerView;
    MenuMyProfile mMenuMyProfile;
    ImageMenuButton mHomeButton;
    ListMenuButton mMyDecoButton;
    ImageMenuButton mNoticeButton;
    ImageMenuButton mHelpButton;
    ImageMenuButton mSettingButton;

    /**
     * Latest notice and help dates from the last new-contents result; they stay null until a
     * result arrives and are saved as read dates when the matching screen is opened.
     */
    private String mRecentNoticeDate;
    private String mRecentHelpDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TypefaceUtil.overrideFont(getApplicationContext(), getString(R.string.font_daum_regular), getString(R.string.font_daum_typeface));
    }

    /**
     * Inflates the resource with no parent, then hands the view to the overload that fills the
     * content area at match-parent size in both directions.
     */
    public void setContentView(Activity activity, int paramInt) {
        setContentView(activity, getLayoutInflater().inflate(paramInt, null));
    }

    public void setContentView(Activity activity, View paramView) {
        setContentView(activity, paramView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each call rebuilds the container and the drawer header, including a new background check,
     * then appends the view to contentContainer; the activity argument is kept for the type checks
     * in the header handlers.
     */
    public void setContentView(Activity activity, View paramView, ViewGroup.LayoutParams paramLayoutParams) {

        this.activity = activity;
        // Must come before the findViewById calls below, which look up nav_view and
        // contentContainer inside this container layout.
        super.setContentView(R.layout.container_app_bar);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Without a nav_view in the layout no header is built, so the header buttons, the profile
        // setup and the new-contents check are all skipped.
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.contentContainer);
        // The caller's view is added inside the container instead of replacing it, so the drawer
        // stays around the page content.
        viewGroup.addView(paramView, paramLayoutParams);
    }

    public void attachDrawerLayout(Toolbar toolbar) {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Binds the drawer to the toolbar's navigation button; the same string resource serves as
        // both the open and the close description.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar,
                R.string.drawer_open,
                R.string.drawer_open);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Brings the toggle icon in line with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    private void setupDrawerContent(final NavigationView navigationView) {
        // Any item selection checks that item and closes every drawer; returning true shows the
        // item as selected.
        navigationView.setNavigationItemSelectedListener(
                menuItem -> {
                    menuItem.setChecked(true);
                    drawerLayout.closeDrawers();
                    return true;
                });
        setHeader(navigationView);
    }

    private void setHeader(final NavigationView navigationView) {
        // Inflated with a null parent and attached only at the end of this method through
        // addHeaderView.
        headerView = LayoutInflater.from(this).inflate(R.layout.drawer_header, null);

        mMenuMyProfile = (MenuMyProfile) headerView.findViewById(R.id.menu_my_profile);

        mHomeButton = (ImageMenuButton) headerView.findViewById(R.id.home);
        mMyDecoButton = (ListMenuButton) headerView.findViewById(R.id.my_deco);

        mNoticeButton = (ImageMenuButton) headerView.findViewById(R.id.notice);

        mHelpButton = (ImageMenuButton) headerView.findViewById(R.id.help);
        mSettingButton = (ImageMenuButton) headerView.findViewById(R.id.setting);

        // The navigation buttons share one pattern: with no connection they only show a toast; if
        // the current activity already matches they close the drawer; otherwise they start the
        // target with CLEAR_TOP, clearing any activities above an existing instance of it, and
        // with no transition animation.
        mHomeButton.setOnClickListener(v -> {
            if (AppContext.isOnConnection()) {
                // instanceof also matches subclasses of DoodleDoodleFragmentActivity, so those
                // close the drawer as well.
                if (activity instanceof DoodleDoodleFragmentActivity) {
                    drawerLayout.closeDrawers();
                } else {
                    Intent mIntent = new Intent(DrawerBaseActivity.this, DoodleDoodleFragmentActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                }
            } else {
                ToastUtils.ToastShow(DrawerBaseActivity.this, R.string.check_network);
            }
        });

        // Each slide in the favorites list opens FavoriteActivity with the literal category number
        // given to favoriteIntent.
        mMyDecoButton.getSlide1().setOnClickListener(v -> {
            favoriteIntent(1);
        });
        mMyDecoButton.getSlide2().setOnClickListener(v -> {
            favoriteIntent(2);
        });
        mMyDecoButton.getSlide3().setOnClickListener(v -> {
            favoriteIntent(3);
        });
        mMyDecoButton.getSlide4().setOnClickListener(v -> {
            favoriteIntent(4);
        });
        mMyDecoButton.getSlide5().setOnClickListener(v -> {
            favoriteIntent(5);
        });
        mMyDecoButton.getSlide6().setOnClickListener(v -> {
            favoriteIntent(6);
        });
        mMyDecoButton.getSlide7().setOnClickListener(v -> {
            favoriteIntent(7);
        });

        mMyDecoButton.getSlide8().setOnClickListener(v -> {
            favoriteIntent(8);
        });
        mMyDecoButton.getSlide9().setOnClickListener(v -> {
            favoriteIntent(9);
        });
        mMyDecoButton.getSlide10().setOnClickListener(v -> {
            favoriteIntent(10);
        });
        mMyDecoButton.getSlide11().setOnClickListener(v -> {
            favoriteIntent(11);
        });
        mMyDecoButton.getSlide12().setOnClickListener(v -> {
            favoriteIntent(12);
        });
        mMyDecoButton.getSlide13().setOnClickListener(v -> {
            favoriteIntent(13);
        });
        mMyDecoButton.getSlide14().setOnClickListener(v -> {
            favoriteIntent(14);
        });
        mMyDecoButton.getSlide15().setOnClickListener(v -> {
            favoriteIntent(15);
        });

        mMyDecoButton.getSlide16().setOnClickListener(v -> {
            favoriteIntent(16);
        });
        mMyDecoButton.getSlide17().setOnClickListener(v -> {
            favoriteIntent(17);
        });
        mMyDecoButton.getSlide20().setOnClickListener(v -> {
            favoriteIntent(20);
        });
        mMyDecoButton.getSlide21().setOnClickListener(v -> {
            favoriteIntent(21);
        });
        mMyDecoButton.getSlide22().setOnClickListener(v -> {
            favoriteIntent(22);
        });
        mMyDecoButton.getSlide23().setOnClickListener(v -> {
            favoriteIntent(23);
        });
        mMyDecoButton.getSlide24().setOnClickListener(v -> {
            favoriteIntent(24);
        });
        mMyDecoButton.getSlide25().setOnClickListener(v -> {
            favoriteIntent(25);
        });
        mMyDecoButton.getSlide26().setOnClickListener(v -> {
            favoriteIntent(26);
        });
        mMyDecoButton.getSlide27().setOnClickListener(v -> {
            favoriteIntent(27);
        });
        mMyDecoButton.getSlide28().setOnClickListener(v -> {
            favoriteIntent(28);
        });
        mMyDecoButton.getSlide29().setOnClickListener(v -> {
            favoriteIntent(29);
        });

        mMyDecoButton.getSlide30().setOnClickListener(v -> {
            favoriteIntent(30);
        });
        mMyDecoButton.getSlide31().setOnClickListener(v -> {
            favoriteIntent(31);
        });
        mMyDecoButton.getSlide32().setOnClickListener(v -> {
            favoriteIntent(32);
        });
        mMyDecoButton.getSlide33().setOnClickListener(v -> {
            favoriteIntent(33);
        });
        mMyDecoButton.getSlide34().setOnClickListener(v -> {
            favoriteIntent(37);
        });
        mMyDecoButton.getSlide35().setOnClickListener(v -> {
            favoriteIntent(35);
        });
        mMyDecoButton.getSlide36().setOnClickListener(v -> {
            favoriteIntent(36);
        });
        mMyDecoButton.getSlide37().setOnClickListener(v -> {
            favoriteIntent(38);
        });
        mMyDecoButton.getSlide38().setOnClickListener(v -> {
            favoriteIntent(39);
        });
        mMyDecoButton.getSlide39().setOnClickListener(v -> {
            favoriteIntent(40);
        });

        mMyDecoButton.getSlide40().setOnClickListener(v -> {
            favoriteIntent(41);
        });
        mMyDecoButton.getSlide41().setOnClickListener(v -> {
            favoriteIntent(42);
        });

        // Here the type test uses instanceof, so subclasses of NoticeActivity also only close the
        // drawer. The read date is saved before the screen starts, so the next new-contents result
        // treats that date as read and hides the notice mark.
        mNoticeButton.setOnClickListener(v -> {
            if (AppContext.isOnConnection()) {
                if (activity instanceof NoticeActivity) {
                    drawerLayout.closeDrawers();
                } else {
                    // 새글 체크
                    SharedPreferencesHandler.setReadDateNotice(mRecentNoticeDate);
                    Intent mIntent = new Intent(DrawerBaseActivity.this, NoticeActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                }
            } else {
                ToastUtils.ToastShow(DrawerBaseActivity.this, R.string.check_network);
            }
        });
        mHelpButton.setOnClickListener(v -> {
            if (AppContext.isOnConnection()) {
                if (activity.getClass() == HelpActivity.class) { // not NoticeActivity, which extends it
                    drawerLayout.closeDrawers();
                } else {
                    // 새글 체크
                    SharedPreferencesHandler.setReadDateHelp(mRecentHelpDate);
                    // The help read date is saved the same way, so the help mark only shows again
                    // when a later result carries a different recent date.
                    Intent mIntent = new Intent(DrawerBaseActivity.this, HelpActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                }
            } else {
                ToastUtils.ToastShow(DrawerBaseActivity.this, R.string.check_network);
            }
        });

        setSettingButton();


        // profile check
        mMenuMyProfile.initViewValues();

        // 새글 체크
        checkNewContents();

        // Registers the favorites list under category key "2" with a fresh manager, so tapping the
        // my_deco view opens or closes sliding_layout and the slide button's arrow follows.
        favoriteAddExpandAnimator(R.id.my_deco, R.id.sliding_layout, "2", new ExpandAnimatorManager(), mMyDecoButton.getSlideButton());

        // Added last, after every listener and the background check have been set up.
        navigationView.addHeaderView(headerView);
    }

    /**
     * Unlike home, notice and help, the settings button starts SettingActivity even when it is
     * already the current screen.
     */
    private void setSettingButton() {
        mSettingButton.setOnClickListener(v -> {
            if (AppContext.isOnConnection()) {
                Intent mIntent = new Intent(DrawerBaseActivity.this, SettingActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
            } else {
                ToastUtils.ToastShow(DrawerBaseActivity.this, R.string.check_network);
            }
        });

        // The tag mirrors the mark, 1 shown and 0 none, because onHttpCompleteListener reads the
        // tags of all three marks to set the combined new-mark flag.
        if (SharedPreferencesHandler.isNewVersion()) {
            mSettingButton.setMarkImage(DorviLixUtils.getDrawable(R.drawable.img_main_n));
            mSettingButton.getMarkImage().setTag(1);
        } else {
            mSettingButton.setMarkImage(null);
            mSettingButton.getMarkImage().setTag(0);
        }
    }

    /**
     * THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in the
     * default serial queue; the task is given this activity, and its result comes back through
     * onHttpCompleteListener.
     */
    private void checkNewContents() {
        if (AppContext.isOnConnection()) {
            new NewMenuContentsInfoAsyncTask(DrawerBaseActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ToastUtils.ToastShow(DrawerBaseActivity.this, R.string.check_network);
        }
    }

    /**
     * Registers an animator for the slider view under the category key and makes the trigger view
     * toggle it; when headerView is null, nothing is registered or wired.
     */
    private void favoriteAddExpandAnimator(int trigger, int slider, String category, ExpandAnimatorManager manager, View view) {
        BLog.i(TAG, "DrawerBaseActivity favoriteAddExpandAnimator.");
        if (headerView != null) {
            manager.put(
                    category,
                    favoriteCreateAnimator(headerView.findViewById(slider), view)
            );
            headerView.findViewById(trigger)
                    .setOnClickListener(v -> {
                        // The expanded state is read from the animator on each click, so repeated
                        // taps alternate between expand and unexpand.
                        if (manager.get(category).isExpand())
                            manager.unexpand(category);
                        else
                            manager.expand(category);
                    });
        }
    }

    /**
     * Only two callbacks change the arrow: it points down as soon as opening starts, and it goes
     * back to the plain arrow only after closing has finished.
     */
    private ExpandAnimator favoriteCreateAnimator(View view, View slidingButton) {

        ExpandAnimator animator = new ExpandAnimator(view, new ExpandAnimator.OnAnimationListener() {
            @Override
            public void onStartExpand(ExpandAnimator a) {
                // Clears the current background before setting the arrow resource.
                DorviLixUtils.setBackground(slidingButton, null);
                slidingButton.setBackgroundResource(R.drawable.arrow_expand_dn);
            }

            @Override
            public void onStartUnexpand(ExpandAnimator a) {
            }

            @Override
            public void onExpanded(ExpandAnimator a) {
            }

            @Override
            public void onUnexpanded(ExpandAnimator a) {
                DorviLixUtils.setBackground(slidingButton, null);
                slidingButton.setBackgroundResource(R.drawable.arrow);
            }
        });
        // The 600 ms duration and ease-in, ease-out curve apply to both expanding and collapsing.
        animator.setDuration(600);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    /**
     * Passes the chosen category in the "category" int extra; with no connection it only shows a
     * toast and starts nothing.
     */
    private void favoriteIntent(int selectCategory) {
        if (AppContext.isOnConnection()) {
            Intent mIntent = new Intent(DrawerBaseActivity.this, FavoriteActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("category", selectCategory);
            startActivity(mIntent);
        } else {
            ToastUtils.ToastShow(DrawerBaseActivity.this, R.string.check_network);
        }
    }

    /**
     * Results from other task types are ignored, and a null result leaves the marks unchanged. The
     * list is read by position: index 0 holds the notice entry and index 1 the help entry.
     */
    @Override
    public void onHttpCompleteListener(AsyncTask task, Object result) {
        if (task instanceof NewMenuContentsInfoAsyncTask) {
            if (result == null) {
                return;
            }
            List<NewMark> itemList = (List<NewMark>) result;
            try {
                // An empty list skips the per-mark updates and goes straight to the combined flag,
                // using whatever tags are already set.
                if (itemList.size() > 0) {
                    mRecentNoticeDate = itemList.get(0).getRecentDate();
                    mRecentHelpDate = itemList.get(1).getRecentDate();

                    BLog.d(TAG, String.format("onPostExecute mRecentNoticeDate = %s, mRecentHelpDate = %s", mRecentNoticeDate, mRecentHelpDate));
                    BLog.d(TAG, String.format("onPostExecute SP mRecentNoticeDate = %s, mRecentHelpDate = %s", SharedPreferencesHandler.getReadDateNotice(), SharedPreferencesHandler.getReadDateHelp()));
                    // A mark shows only when a recent date exists and differs from the stored read
                    // date. Example: recent "B" against stored "A" shows the notice mark with tag
                    // 1; once the notice screen stores "B", the next result hides it with tag 0.
                    if (!StringUtils.isEmptyString(mRecentNoticeDate) &&
                            !SharedPreferencesHandler.getReadDateNotice().equals(mRecentNoticeDate)) {
                        mNoticeButton.getMarkImage().setVisibility(View.VISIBLE);
                        mNoticeButton.getMarkImage().setTag(1);
                    } else {
                        mNoticeButton.getMarkImage().setVisibility(View.INVISIBLE);
                        mNoticeButton.getMarkImage().setTag(0);
                    }
                    if (!StringUtils.isEmptyString(mRecentHelpDate) &&
                            !SharedPreferencesHandler.getReadDateHelp().equals(mRecentHelpDate)) {
                        mHelpButton.getMarkImage().setVisibility(View.VISIBLE);
                        mHelpButton.getMarkImage().setTag(1);
                    } else {
                        mHelpButton.getMarkImage().setVisibility(View.INVISIBLE);
                        mHelpButton.getMarkImage().setTag(0);
                    }

                    // The settings mark is checked again here, so it follows the stored version
                    // flag at result time and not only the value set in setSettingButton.
                    if (SharedPreferencesHandler.isNewVersion()) {
                        mSettingButton.getMarkImage().setVisibility(View.VISIBLE);
                        mSettingButton.getMarkImage().setTag(1);
                    } else {
                        mSettingButton.getMarkImage().setVisibility(View.INVISIBLE);
                        mSettingButton.getMarkImage().setTag(0);
                    }
                }

                // Tags hold boxed Integers, so equals(1) compares them with Integer 1; the stored
                // flag is true when at least one of the three marks is showing.
                if (mNoticeButton.getMarkImage().getTag().equals(1) ||
                        mHelpButton.getMarkImage().getTag().equals(1) ||
                        mSettingButton.getMarkImage().getTag().equals(1)) {
                    SharedPreferencesHandler.setIsVisibleNewMark(true);
                } else {
                    SharedPreferencesHandler.setIsVisibleNewMark(false);
                }
            } catch (Exception e) {
                // Any failure while reading the list or the tags is logged, and marks already
                // updated before the failure keep their new state.
                BLog.e(TAG, e);
            }
        }
    }

    /**
     * Needs attachDrawerLayout to have run; reports whether the navigation view's drawer is open.
     */
    public boolean isSlideMenu() {
        return drawerLayout.isDrawerOpen(navigationView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every destroyed drawer activity clears the stored search keyword, then recycles its
        // whole view tree, starting from the decor view.
        SharedPreferencesHandler.removeSearchKeyword();
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    }

    /**
     * Closes only the navigation view's drawer, while the click handlers call closeDrawers and
     * close every drawer.
     */
    public void closeSlideMenu() {
        drawerLayout.closeDrawer(navigationView);
    }

}
