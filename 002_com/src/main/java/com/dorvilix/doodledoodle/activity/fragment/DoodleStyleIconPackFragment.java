/*
 * Shows a paged grid of icon packs with a bottom menu that hides on swipe and switches between the
 * newest list, four sort states, bookmarks and a keyword search. Each mode resets the paging state
 * and starts DoodleStyleStylePackListAsyncTask, whose result comes back through
 * onIconTaskComplete. That callback inserts a partner ad after every ten entries, puts a random
 * house ad first when the list starts from empty, and then either appends to icons or replaces it,
 * building a new IconAdapter for each new listing. IconAdapter builds and caches one cell per
 * position and opens a detail screen or an ad link on tap. Building the cell ten places before the
 * end requests the next 30 entries. The fields plus, upgrade, tab1_click, adapterSwitch and
 * FocusM_Count carry state from a request to its response, so each mode change resets them before
 * it starts the task.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.IconPackDetailActivity;
import com.dorvilix.doodledoodle.activity.SplashActivity;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.asynctask.DoodleStyleStylePackListAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.DateUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.DoodleAd;
import com.dorvilix.doodledoodle.model.FocusMAdvertisement;
import com.dorvilix.doodledoodle.model.Icon;
import com.dorvilix.doodledoodle.model.listener.GetIcon;
import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_4_Dialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

/**
 * 이 Class는 아이콘팩 테마의 탭을 나타냅니다. OnClickListener, GetIcon을 구현합니다.
 *
 */

public class DoodleStyleIconPackFragment extends Fragment implements View.OnClickListener,
        GetIcon {

    public static final String TAG = DoodleStyleIconPackFragment.class.getSimpleName();

    View mainView;

    /**
     * Backing list for the grid, read by position in IconAdapter; onIconTaskComplete either
     * appends a page to it or swaps in the response list itself, so the reference changes between
     * listings.
     */
    private ArrayList<Icon> icons = new ArrayList<Icon>();

    /**
     * URL-encoded keyword of the last search; every mode change resets it to empty and only
     * searchTask fills it.
     */
    private String search = "";
    /**
     * Current list mode, which picks the URL for later pages: 0 for the newest list, 1 to 4 for
     * the sort states from the dialog, 9 for bookmarks and -1 for search.
     */
    private int tab1_click = 0;
    /**
     * Paging offset sent as length_count; each mode change sets it to 0 and getDataByCategory adds
     * 30 per page, so the third page is requested with 60.
     */
    private int plus = 0;
    /**
     * True while a next-page request is pending, which makes onIconTaskComplete append the
     * response to icons; it is cleared once that page is appended.
     */
    private boolean upgrade = false;

    /**
     * Image options shared by all cells; each IconAdapter constructor rebuilds them.
     */
    private DisplayImageOptions options;
    private final ImageLoader imageLoader = ImageLoader
            .getInstance();

    /**
     * False after a mode change, so the next response builds a new IconAdapter instead of reusing
     * the old one; set true once that adapter exists.
     */
    private boolean adapterSwitch = false;
    /**
     * Set false when a page request is tried offline; getView then retries it when the last cell
     * is built.
     */
    private boolean network = true;
    /**
     * Set when a response creates the adapter before the grid exists, so onCreateView attaches
     * that adapter.
     */
    private boolean isViewingThisFragment;
    /**
     * Number of partner ads inserted into the current listing; it picks the next ad in rotation
     * and is added to every entry's total count.
     */
    private int FocusM_Count = 0;

    /**
     * Guards initList so the first list is requested once; it is only set when a request is
     * actually sent, so an offline call can be repeated later.
     */
    private boolean isLoaded;

    private LinearLayout bottom_menu;
    private ImageView bottom_menu_imageview1, bottom_menu_imageview2,
            bottom_menu_imageview4, bottom_menu_imageview5;
    private TextView bottom_menu_textview1, bottom_menu_textview2,
            bottom_menu_textview4, bottom_menu_textview5;
    /**
     * ani_up hides the bottom menu and ani_down shows it; both hold animation_bool true while
     * running.
     */
    private Animation ani_up, ani_down;
    /**
     * Reference Y of the current drag; 0 means none yet, and the next move event records one.
     */
    private float touchY;
    private ProgressBar pb;

    /**
     * Lets only one bottom-menu request start at a time: a tap closes it, and it reopens when a
     * response arrives, when a request is skipped offline or when the sort dialog closes.
     */
    private boolean bottom_menu_clickasynctask = true;
    /**
     * True while either menu animation runs, so a drag cannot start a second one on top of it.
     */
    private boolean animation_bool = false;

    private GridView mThemeGridView;

    /**
     * Returns null until a response has built an adapter.
     */
    public IconAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Empties the current adapter without detaching it. The count is zeroed and the grid notified
     * before the cached cells are recycled, so the grid is told it has nothing to draw while their
     * resources are released. Does nothing when no adapter exists yet.
     */
    public void clearAdapter() {

        if (mAdapter != null) {
            mAdapter.count = 0;
            mAdapter.notifyDataSetChanged();
            mAdapter.recycle();
            mAdapter.viewArray.clear();
        }
    }

    /**
     * Replaced by a new instance for each new listing in onIconTaskComplete and kept while pages
     * are appended.
     */
    private IconAdapter mAdapter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from XML are not applied.
        mainView = inflater.inflate(R.layout.grid_activity_theme, null);
        // Lets onCreateOptionsMenu add the search action.
        setHasOptionsMenu(true);

        FontConfigurationManager.getCustomView(this.getActivity(), mainView);

        mThemeGridView = (GridView) mainView
                .findViewById(R.id.gridView_activity_theme);
        pb = (ProgressBar) mainView.findViewById(R.id.progressBar_activity_theme);

        // ui 초기화 //
        bottom_menu = (LinearLayout) mainView
                .findViewById(R.id.bottom_menu_activity_theme);
        LinearLayout bottom_menu_child1 = (LinearLayout) mainView
                .findViewById(R.id.bottom_menu_child1_activity_theme);
        LinearLayout bottom_menu_child2 = (LinearLayout) mainView
                .findViewById(R.id.bottom_menu_child2_activity_theme);
        LinearLayout bottom_menu_child3 = (LinearLayout) mainView
                .findViewById(R.id.bottom_menu_child3_activity_theme);
        LinearLayout bottom_menu_child4 = (LinearLayout) mainView
                .findViewById(R.id.bottom_menu_child4_activity_theme);
        LinearLayout bottom_menu_child5 = (LinearLayout) mainView
                .findViewById(R.id.bottom_menu_child5_activity_theme);
        bottom_menu_imageview1 = (ImageView) mainView
                .findViewById(R.id.bottom_menu_child1_imageview_activity_theme);
        bottom_menu_imageview2 = (ImageView) mainView
                .findViewById(R.id.bottom_menu_child2_imageview_activity_theme);
        bottom_menu_imageview4 = (ImageView) mainView
                .findViewById(R.id.bottom_menu_child4_imageview_activity_theme);
        bottom_menu_imageview5 = (ImageView) mainView
                .findViewById(R.id.bottom_menu_child5_imageview_activity_theme);
        bottom_menu_textview1 = (TextView) mainView
                .findViewById(R.id.bottom_menu_child1_textview_activity_theme);
        bottom_menu_textview2 = (TextView) mainView
                .findViewById(R.id.bottom_menu_child2_textview_activity_theme);
        bottom_menu_textview4 = (TextView) mainView
                .findViewById(R.id.bottom_menu_child4_textview_activity_theme);
        bottom_menu_textview5 = (TextView) mainView
                .findViewById(R.id.bottom_menu_child5_textview_activity_theme);

        // The middle slot is hidden; only slots 1, 2, 4 and 5 take taps.
        bottom_menu_child3.setVisibility(View.GONE);
        // Resets the four visible slots to their unselected look before slot 1 is marked as the
        // starting newest list.
        bottom_menu_init();

        bottom_menu_imageview1
                .setBackgroundResource(R.drawable.bt_icon_pack_bottom_r_selector);
        bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(),
                R.color.area_01));

        // Only the slot containers get this listener; onClick dispatches on their ids.
        bottom_menu_child1.setOnClickListener(this);
        bottom_menu_child2.setOnClickListener(this);
        bottom_menu_child4.setOnClickListener(this);
        bottom_menu_child5.setOnClickListener(this);

        // The menu is set GONE only when this animation ends, so it stays visible while sliding
        // out.
        ani_up = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_down);
        ani_up.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animation_bool = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottom_menu.setVisibility(View.GONE);
                animation_bool = false;
            }
        });
        // The menu is set VISIBLE when this animation starts, so the slide-in is drawn.
        ani_down = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_up);
        ani_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottom_menu.setVisibility(View.VISIBLE);
                animation_bool = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation_bool = false;
            }
        });

        // Theme에 touch감지 리스너를 달아서, Up에서는 touchY를 초기화시키고, 내림과 올림 touch감지하기

        mThemeGridView.setOnTouchListener((v, event) ->
        {
            // Only release and move are handled; other actions leave touchY unchanged.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Dropping the reference on release makes the next drag measure from its own
                    // first move.
                    touchY = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchY != 0) {
                        int dif = (int) (touchY - event.getY()); // move가 되면서 얼마의 위치만큼 움직였는지 계산한다.
                        // A change of more than 20 pixels counts as a swipe. With touchY 500, a
                        // move to 470 gives dif 30 and a shown menu is hidden; a move to 530 gives
                        // dif -30 and a hidden menu is shown.
                        if (Math.abs(dif) > 20) {
                            if (touchY > event.getY()) { // move이전의 y위치가 move이후의 y위치보다 크면 "아래로 내림" 그러므로 아래로 내려가는 메뉴 숨김
                                if (!animation_bool && bottom_menu.isShown()) {
                                    bottom_menu.startAnimation(ani_up);
                                }
                            } else { // move이전의 y위치가 move이후의 y위치보다 작으면 "위로 올림"
                                if (!animation_bool && !bottom_menu.isShown()) {
                                    bottom_menu.startAnimation(ani_down);
                                }
                            }
                            // The reference moves only after a counted swipe, so a slow drag adds
                            // up until it passes 20 pixels.
                            touchY = event.getY();
                        }
                    } else {
                        touchY = event.getY();
                    }
            }
            // Returning false leaves the event to the GridView, so it still scrolls.
            return false;
        });

        // When a response has already built the adapter, it is attached to the new grid; clearing
        // viewArray drops cells cached for the previous view, so getView inflates new ones.
        if (isViewingThisFragment || mAdapter != null) {
            isViewingThisFragment = false;
            mAdapter.viewArray.clear();
            mThemeGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            // A transparent selector hides the highlight on tapped cells.
            mThemeGridView.setSelected(false);
            mThemeGridView.setSelector(new ColorDrawable(0));
        }

        return mainView;
    }

    /**
     * Requests the first page of the newest list once per fragment instance; offline it only shows
     * a toast and leaves isLoaded false.
     */
    public void initList() {

        if (!isLoaded) {
            if (AppContext.isOnConnection()) {
                isLoaded = true;
                // The thread-pool executor lets this task run beside other tasks instead of
                // queueing behind them.
                new DoodleStyleStylePackListAsyncTask(this).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        "https://api.sample-host.example/doodle/iconpack/Development/wallpaper_list_json_V2.php?length_count=" + plus + "&u_id="
                                + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
            } else {
                ToastUtils.ToastShow(getActivity(),
                        R.string.toast_message_network_error);
            }
        }
    }

    /**
     * Receives each response of the list task; with a null result it only hides the progress bar
     * and reopens the menu gate.
     */
    @Override
    public void onIconTaskComplete(ArrayList<Icon> contents) {
        // Any response, a next page included, reopens the bottom menu.
        bottom_menu_clickasynctask = true;


        if (pb != null)
            pb.setVisibility(View.GONE);

        if (contents != null) {
            // Partner ads are added only when the ad list loaded at splash has entries.
            if (SplashActivity.arrayfocusm != null) {
                if (SplashActivity.arrayfocusm.size() > 0) {
                    // Counts real entries since the last inserted ad; it restarts at 0 on every
                    // response.
                    int count = 0;
                    for (int i = 0; i < contents.size(); i++) {
                        // After ten entries an ad is inserted at i, pushing the current entry to i
                        // + 1; count becomes -1 and then 0 below, so counting starts again on the
                        // shifted entry. With 30 entries, ads land at 10 and 21.
                        if (count == 10) {
                            // Rotates through the splash ad list; with 2 ads and FocusM_Count 3
                            // the index is 1.
                            int num = FocusM_Count % SplashActivity.arrayfocusm.size();
                            FocusMAdvertisement ad = SplashActivity.arrayfocusm.get(num);
                            // The new entry copies the ad's package, description, type, image and
                            // id, takes its total count from the entry at i, and fills the other
                            // fields with fixed text.
                            Icon icon = new Icon(0, "date", 0, ad.getAppPackage(), ad.getViewDesc(),
                                    "", ad.getAdType(), "comment_en", "file_image_zip",
                                    ad.getAddImage3(), "file_review_zip", "file_icon_zip", "file_resolution", 0,
                                    "creator_image", "creator_name", "creator_name_en", "creator_url", 0, 0, 0, 0, 0,
                                    contents.get(i).getTotalCount(), "mybookmark", "free_pay", "coin",
                                    "pay_image", "O", ad.getAdId());
                            contents.add(i, icon);
                            FocusM_Count++;
                            count = -1;
                        }
                        count++;
                        // The loop never visits a slot after the last entry, so this branch
                        // appends a trailing ad. Tracing 30 entries: ads at 10 and 21 make 32, the
                        // tenth entry after the ad at 21 is at 31, so an ad is appended at 32 for
                        // 33 in all.
                        if (contents.size() == 32) {
                            if (count == 10) {
                                int num = FocusM_Count % SplashActivity.arrayfocusm.size();
                                FocusMAdvertisement ad = SplashActivity.arrayfocusm.get(num);
                                Icon icon = new Icon(0, "date", 0, ad.getAppPackage(), ad.getViewDesc(),
                                        "", ad.getAdType(), "comment_en", "file_image_zip",
                                        ad.getAddImage3(), "file_review_zip", "file_icon_zip", "file_resolution", 0,
                                        "creator_image", "creator_name", "creator_name_en", "creator_url", 0, 0, 0, 0, 0,
                                        contents.get(i).getTotalCount(), "mybookmark", "free_pay", "coin",
                                        "pay_image", "O", ad.getAdId());
                                contents.add(icon);
                                FocusM_Count++;
                                count = -1;
                            }
                        }
                    }
                }
            }
            // A non-empty list is either extended by an appended page or replaced by a new
            // listing.
            if (icons.size() > 0) {
                if (upgrade) {
                    // Appending keeps earlier entries and their cached cells; count is raised to
                    // the new size.
                    for (int i = 0; i < contents.size(); i++) {
                        icons.add(contents.get(i));
                    }
                    if (mAdapter == null) {
                        mAdapter = new IconAdapter(icons.size());
                    }
                    mAdapter.count = icons.size();
                    mAdapter.notifyDataSetChanged();
                    // With upgrade now false, the block below also runs; adapterSwitch is already
                    // true there, so it only sets count again.
                    upgrade = !upgrade;
                } else {
                    if (mAdapter == null) {
                        mAdapter = new IconAdapter(0);
                    }
                    // A new listing over a non-empty list drops the old cells, and the old list is
                    // cleared before the response list takes its place.
                    clearAdapter();
                    icons.clear();
                    icons = contents;
                }
            } else if (!upgrade) {
                icons = contents;
                if (contents.size() > 0) {
                    putInDoodleAd();
                }
            }
            if (!upgrade) {
                // The adapter for this listing already exists, so only its size changes.
                if (adapterSwitch) {
                    mAdapter.count = icons.size();
                } else {
                    // The old adapter is detached before a new one, sized to the list with its
                    // ads, is created.
                    if (mAdapter != null) {
                        mAdapter = null;
                        if (mThemeGridView != null) {
                            mThemeGridView.setAdapter(null);
                        }
                    }
                    mAdapter = new IconAdapter(icons.size());

                    if (mThemeGridView != null) {
                        mThemeGridView.setAdapter(mAdapter);
                    } else {
                        // The grid is not built yet; onCreateView attaches this adapter later.
                        isViewingThisFragment = true;
                    }
                    adapterSwitch = true;
                }
            }

            // Every entry gets the last entry's total count plus the ads inserted so far; a total
            // of 100 with 3 ads gives 103. getView compares against this value to decide whether
            // more pages exist.
            for (int i = 0; i < icons.size(); i++) {
                if (icons.get(icons.size() - 1) != null) {
                    if (icons.get(i) != null) {
                        int num = icons.get(icons.size() - 1).getTotalCount();
                        icons.get(i).setTotal_count(FocusM_Count + num);
                    }
                }
            }

            if (mThemeGridView != null) {
                mThemeGridView.setSelected(false);
                mThemeGridView.setSelector(new ColorDrawable(0));
            }

        }
    }

    /**
     * Puts one house ad, picked at random from AppContext's list, at index 0 and reports a view
     * for it on a background thread; with no house ads nothing changes. It runs before the adapter
     * is sized, so the count includes the ad.
     */
    private void putInDoodleAd() {
        List<DoodleAd> doodleAds = AppContext.getDoodleAds();
        if (doodleAds.size() > 0) {
            // nextInt(size) yields 0 to size - 1; with three house ads, any of 0, 1 or 2.
            DoodleAd doodleAd = doodleAds.get(new Random().nextInt(doodleAds.size()));
            icons.add(0, new Icon(doodleAd));
            new Thread(new DefaultPostRunnable("https://api.sample-host.example/doodle/ad/increaseAdViewCount.php", String.format("num=%d&ad_category=%s", doodleAd.getNum(), doodleAd.getAd_category()))).start();
        }
    }

    /**
     * Dispatches bottom-menu taps; the first three slots run only while the gate is open and close
     * it, while the top button is never gated.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_menu_child1_activity_theme:
            case R.id.bottom_menu_child1_imageview_activity_theme:
            case R.id.bottom_menu_child1_textview_activity_theme:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    recently_button_click();
                }
                break;

            case R.id.bottom_menu_child2_activity_theme:
            case R.id.bottom_menu_child2_imageview_activity_theme:
            case R.id.bottom_menu_child2_textview_activity_theme:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    favorite_button_click();
                }
                break;

            case R.id.bottom_menu_child4_activity_theme:
            case R.id.bottom_menu_child4_imageview_activity_theme:
            case R.id.bottom_menu_child4_textview_activity_theme:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    bookmark_button_click(9);
                }
                break;

            case R.id.bottom_menu_child5_activity_theme:
            case R.id.bottom_menu_child5_imageview_activity_theme:
            case R.id.bottom_menu_child5_textview_activity_theme:
                top_button_click();
                break;
        }
    }

    /**
     * Reloads the newest list from offset 0 and resets paging and ad counters. Offline, no request
     * is sent and the bottom menu is reopened at once.
     */
    private void recently_button_click() {
        if (AppContext.isOnConnection()) {
            search = "";
            tab1_click = 0;
            plus = 0;
            upgrade = false;
            FocusM_Count = 0;
            // Clearing icons and adapterSwitch makes the response a fresh listing that gets a new
            // adapter; the old adapter is not cleared first, so its cells stay until then.
            icons.clear();
            adapterSwitch = false;
            bottom_menu_init();
            bottom_menu_imageview1
                    .setBackgroundResource(R.drawable.bt_icon_pack_bottom_r_selector);
            bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.area_01));

            pb.setVisibility(View.VISIBLE);

            new DoodleStyleStylePackListAsyncTask(this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    "https://api.sample-host.example/doodle/iconpack/Development/wallpaper_list_json_V2.php?length_count=" + plus + "&u_id="
                            + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
        } else {
            bottom_menu_clickasynctask = true;
        }
    }

    /**
     * Opens a four-choice dialog whose buttons request sort states 1 to 4 in order.
     */
    private void favorite_button_click() {
        CustomSelect_4_Dialog dialog = new CustomSelect_4_Dialog(getActivity());
        dialog.setButtonText1(getString(R.string.text2_tab2_theme_activity));
        dialog.setButtonText2(getString(R.string.text4_tab2_theme_activity));
        dialog.setButtonText3(getString(R.string.text5_tab2_theme_activity));
        dialog.setButtonText4(getString(R.string.text3_tab2_theme_activity));
        dialog.getButton1().setOnClickListener(v -> favoriteAsyncTask(1, dialog));
        dialog.getButton2().setOnClickListener(v -> favoriteAsyncTask(2, dialog));
        dialog.getButton3().setOnClickListener(v -> favoriteAsyncTask(3, dialog));
        dialog.getButton4().setOnClickListener(v -> favoriteAsyncTask(4, dialog));

        // Every way of closing the dialog, a choice included, reopens the gate, so it is open
        // again while the chosen request is still loading.
        dialog.setOnDismissListener(dialogInterface -> bottom_menu_clickasynctask = true);
        dialog.show();
    }

    /**
     * Starts a sorted listing for the given state. The parameter shadows the field, which is set
     * first so the URL and later pages use the same state. Offline it only closes the dialog, with
     * no toast.
     */
    private void favoriteAsyncTask(int tab1_click, CustomSelect_4_Dialog dialog) {
        if (AppContext.isOnConnection()) {
            search = "";
            this.tab1_click = tab1_click;
            plus = 0;
            upgrade = false;
            FocusM_Count = 0;
            adapterSwitch = false;

            // This clears the adapter first, so the grid empties as soon as the choice is made.
            clearAdapter();
            icons.clear();
            bottom_menu_init();
            bottom_menu_imageview2
                    .setBackgroundResource(R.drawable.bt_icon_pack_bottom_fi_selector);
            bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.area_01));

            pb.setVisibility(View.VISIBLE);
            new DoodleStyleStylePackListAsyncTask(this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    "https://api.sample-host.example/doodle/iconpack/Development/sort_background_list_json_V2.php?length_count=" + plus + "&state=" + DoodleStyleIconPackFragment.this.tab1_click
                            + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
        }
        // Runs in both cases, and the dismiss listener reopens the gate.
        dialog.dismiss();
    }

    /**
     * Loads the bookmarked icon packs as mode 9; the URL carries no offset. Offline it reopens the
     * gate without a toast.
     */
    private void bookmark_button_click(int tab1_click) {
        if (AppContext.isOnConnection()) {
            search = "";
            this.tab1_click = tab1_click;
            plus = 0;
            upgrade = false;
            FocusM_Count = 0;
            adapterSwitch = false;

            clearAdapter();
            icons.clear();
            bottom_menu_init();
            bottom_menu_imageview4.setBackgroundResource(R.drawable.bt_icon_pack_bottom_fa_selector);
            bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.area_01));
            String url = "https://api.sample-host.example/doodle/favorite/bottom_bookmark_json_v3.php?email=" + Uri.encode(AppContext.getDeviceAccount()) + "&category=" + ThemeRequestAddressUtils.getCategoryNumber("iconpack");

            pb.setVisibility(View.VISIBLE);
            new DoodleStyleStylePackListAsyncTask(this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            bottom_menu_clickasynctask = true;
        }
    }

    /**
     * Gives the four visible slots their unselected drawable and area_02 text color; callers then
     * mark the active slot with its own drawable and area_01.
     */
    private void bottom_menu_init() {
        bottom_menu_imageview1
                .setBackgroundResource(R.drawable.bt_icon_pack_bottom_ir_selector);
        bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.area_02));
        bottom_menu_imageview2
                .setBackgroundResource(R.drawable.bt_icon_pack_bottom_i_selector);
        bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.area_02));
        bottom_menu_imageview4
                .setBackgroundResource(R.drawable.bt_icon_pack_bottom_ea_selector);
        bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.area_02));
        bottom_menu_imageview5
                .setBackgroundResource(R.drawable.bt_icon_pack_bottom_t_selector);
        bottom_menu_textview5.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.area_02));
    }

    /**
     * Scrolls the grid to the first cell and rebinds the adapter; the list and its paging state
     * stay as they are.
     */
    private void top_button_click() {
        if (mThemeGridView != null) {
            mThemeGridView.setSelection(0);
            mThemeGridView.requestLayout();
        }
        // 목록이 아직 로드되지 않았으면 어댑터가 없다.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // Setting the adapter again makes the grid rebuild its cells from the top.
            mThemeGridView.setAdapter(mAdapter);
        }
    }

    /**
     * Releases the list and the adapter's cached cells before the fragment goes; System.gc only
     * asks the runtime to collect.
     */
    @Override
    public void onDestroy() {

        if (icons != null) {
            icons.clear();
        }
        clearAdapter();

        System.gc();
        super.onDestroy();
    }

    /**
     * Adapter over the outer icons list. count, not icons.size(), sets how many cells the grid
     * asks for, so callers keep it in step with the list. Each position's cell is built once and
     * cached with a weak reference, and building the cell ten places from the end requests the
     * next page.
     */
    @SuppressLint("ViewHolder")
    public class IconAdapter extends BaseAdapter {

        /**
         * One listener passed with every image load.
         */
        SimpleImageLoadingListener imageloaderlistener = new Animations.AnimateFirstDisplayListener();

        /**
         * Cell count set by onIconTaskComplete and clearAdapter; positions at or past icons.size()
         * get an empty cell.
         */
        public int count = 0;
        /**
         * Cells by position, held weakly so the runtime can collect them; getView reuses one only
         * while it is still reachable.
         */
        private final SparseArray<WeakReference<View>> viewArray;


        /**
         * Sets the starting cell count and rebuilds the shared image options used by every cell.
         */
        public IconAdapter(int count) {
            this.count = count;

            BitmapFactory.Options option = new BitmapFactory.Options();
            // A sample size of 5 asks for a reduced decode; RGB_565 below stores two bytes per
            // pixel, half of ARGB_8888.
            option.inSampleSize = 5;

            options = new DisplayImageOptions.Builder()
                    .decodingOptions(option)
                    .showImageOnLoading(R.drawable.default_image_lowquality)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            viewArray = new SparseArray<WeakReference<View>>();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        // 실제 화면에 보여지는 부분
        class ViewHolder {
            ImageView themePreviewImageView;
            ImageView themNewmarkImageView;
            TextView themeTitleTextView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // A cell still cached for this position is returned as is, without rebinding; the
            // grid's convertView is not reused.
            WeakReference<View> viewRef =  viewArray.get(position);
            if (viewRef != null) {
                convertView = viewRef.get();
                if (convertView != null)
                    return convertView;
            }

            try {
                // A new cell is inflated for every position whose cell is not cached.
                convertView = View.inflate((getActivity()), R.layout.single_grid_activity_theme,
                        null);

                ViewHolder holder = new ViewHolder();

                holder.themePreviewImageView = (ImageView) convertView
                        .findViewById(R.id.imageview_single_forest);
                holder.themeTitleTextView = (TextView) convertView
                        .findViewById(R.id.textView_forest);
                holder.themNewmarkImageView = (ImageView)convertView
                        .findViewById(R.id.newmark_single_forest);
                ViewGroup.LayoutParams params = holder.themePreviewImageView.getLayoutParams();
                // Cells are a third of the screen wide and 1.6657143 times that tall; on a
                // 1080-pixel screen that is 360 by 599 after truncation.
                int widthPx = AppContext.getScreenWidth()/3;
                float ratio = 1.6657143F;
                int heightPx = (int)(widthPx * ratio);
                params.width = widthPx;
                params.height = heightPx;
                holder.themePreviewImageView.setLayoutParams(params);
                FontConfigurationManager.getCustomView(getActivity(), convertView);

                convertView.setTag(holder);

                if (icons != null) {
                    // Positions past the list, possible when count runs ahead of icons, get a
                    // blank cell.
                    if (position < icons.size()) {

                        final Icon content = icons.get(position);

                        if (content != null) {

                            // Cells are built in three ways by ad flag: "O" entries, "B" house
                            // ads, and every other entry as an icon pack.
                            if ("O".equals(content.getAdFlag())) {
                                try {
                                    imageLoader.displayImage(
                                            content.getFileListImage(),
                                            holder.themePreviewImageView,
                                            options, imageloaderlistener);

                                } catch (Exception e) {
                                    BLog.e(TAG, e);
                                }

                                holder.themePreviewImageView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // A tap opens a redirect link in the browser with the ad
                                        // code and the partner user id; for entries whose comment
                                        // is "install", a click is also recorded through
                                        // FocusMPartner.
                                        if (AppContext.isOnConnection()) {
                                            String MID = "YOUR_FOCUSM_MEDIA_ID";
                                            String URL = "http://ad.focusm.kr/service/freeGoto.php?mid=" + MID
                                                    + "&aid=" + content.getAdCode()
                                                    + "&uid=" + "" + "&puid=" + FocusMPartner.GetPuid(getActivity());

                                            if ("install".equals(content.getComment())) {
                                                FocusMPartner.SetClick(getActivity(), content.getAdCode(), MID, content.getCategory(), "");
                                            }
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                                            startActivity(intent);
                                        } else {
                                            ToastUtils.ToastShow(getActivity(),
                                                    R.string.toast_message_network_error);
                                        }
                                    }
                                });

                                holder.themeTitleTextView.setText(content.getTitle());
                                holder.themeTitleTextView.setSelected(true);
                                holder.themNewmarkImageView.setVisibility(View.GONE);
                            } else if ("B".equals(content.getAdFlag())) {
                                DoodleAd doodleAd = content.getDoodleAd();

                                try {
                                    imageLoader.displayImage(
                                            doodleAd.getImageurl(),
                                            holder.themePreviewImageView,
                                            options, imageloaderlistener);

                                } catch (Exception e) {
                                    BLog.e(TAG, e);
                                }

                                holder.themePreviewImageView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (AppContext.isOnConnection()) {
                                            Intent intent;

                                            // Links with the doodledoodle prefix open directly and
                                            // the click is counted by a background post; other
                                            // links open the server's ad controller address with
                                            // the ad number and category.
                                            if (doodleAd.getLinkurl().startsWith("doodledoodle")) {
                                                new Thread(new DefaultPostRunnable("https://api.sample-host.example/doodle/ad/increaseAdClickCount.php", String.format("num=%d&ad_category=%s", doodleAd.getNum(), doodleAd.getAd_category()))).start();
                                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(doodleAd.getLinkurl()));
                                            } else {
                                                String uri = String.format("https://api.sample-host.example/doodle/ad/adController.php?num=%d&ad_category=%s", doodleAd.getNum(), doodleAd.getAd_category());
                                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                            }
                                            startActivity(intent);
                                        } else {
                                            ToastUtils.ToastShow(getActivity(),
                                                    R.string.toast_message_network_error);
                                        }
                                    }
                                });

                                holder.themeTitleTextView.setText(doodleAd.getTitle());
                                holder.themeTitleTextView.setSelected(true);
                                holder.themNewmarkImageView.setVisibility(View.GONE);
                            } else {
                                try {
                                    imageLoader.displayImage(
                                            content.getFileListImage(),
                                            holder.themePreviewImageView,
                                            options, imageloaderlistener);

                                } catch (Exception e) {
                                    BLog.e(TAG, e);
                                }

                                holder.themePreviewImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (AppContext.isOnConnection()) {
                                            // Starts the detail screen through the activity, so
                                            // the result goes to the activity with request code 0;
                                            // position and num are passed as strings, and a click
                                            // is posted in the background.
                                            Intent intent = new Intent(getActivity(), IconPackDetailActivity.class);
                                            intent.putExtra("position", "" + position);
                                            intent.putExtra("num", "" + content.getNum());
                                            getActivity().startActivityForResult(intent, 0);
                                            new Thread(new DefaultPostRunnable("https://api.sample-host.example/doodle/iconpack/Development/click_wallpaper_list_json.php", "num=" + content.getNum())).start();
                                        } else {
                                            ToastUtils.ToastShow(getActivity(),
                                                    R.string.toast_message_network_error);
                                        }
                                    }

                                });

                                // The Korean title is shown when the app locale equals
                                // Locale.KOREAN's string, "ko"; otherwise the English one.
                                holder.themeTitleTextView.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? content.getTitle() : content.getTitle_en());
                                holder.themeTitleTextView.setSelected(true);
                                try {
                                    // The new mark is hidden when DateUtils.compareTo with -1
                                    // returns a negative value, and also when the date cannot be
                                    // parsed or compared.
                                    if (DateUtils.compareTo(
                                            DateUtils.stringToDate(
                                                    content.getDate()), -1) < 0) {

                                        holder.themNewmarkImageView
                                                .setVisibility(View.GONE);

                                    } else {
                                        holder.themNewmarkImageView
                                                .setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    holder.themNewmarkImageView
                                            .setVisibility(View.GONE);
                                }
                            }

                            // Once the list holds more than ten cells, building the cell ten
                            // before the last requests the next page if the total says more
                            // remain. With 33 entries and total 103, position 22 gives 32 == 32,
                            // and 102 > 32, so getDataByCategory runs. It fires only when a cell
                            // is built, not when a cached one is returned.
                            if ((count > 10)) {
                                if (icons.size() - 1 == position + 10) {
                                    if ((icons.get(position)
                                            .getTotalCount() - 1) > position + 10) {
                                        getDataByCategory();
                                    }
                                }
                            }
                        }
                        // After an offline paging attempt, building the last cell tries again;
                        // this check also runs for null entries.
                        if (icons.size() - 1 == position) {
                            if (!network) {
                                getDataByCategory();
                            }
                        }
                    }
                }

            } finally {
                //grid view resource cash를 쓰기위해서..
                viewArray.put(position, new WeakReference<View>(convertView));
            }
            return convertView;
        }

        /**
         * Loads the next page of 30 and marks the response as an append; sorted lists page the
         * same way. Search (-1) and bookmarks (9) match
         * neither branch, but plus and upgrade are still changed.
         */
        private void getDataByCategory() {
            if (AppContext.isOnConnection()) {

                // Set back to true before sending, so the last-cell retry stops.
                network = true;
                // With 33 entries fetched at plus 0, plus becomes 30, and upgrade makes the
                // response append.
                plus = plus + 30;
                upgrade = true;
                if (tab1_click == 0) {	//최신순.
                    new DoodleStyleStylePackListAsyncTask(
                            DoodleStyleIconPackFragment.this)
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    "https://api.sample-host.example/doodle/iconpack/Development/wallpaper_list_json_V2.php?length_count=" + plus + "&u_id="
                                            + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
                } else if (tab1_click == 1 || tab1_click == 2 || tab1_click == 3 || tab1_click == 4) {
                    new DoodleStyleStylePackListAsyncTask(
                            DoodleStyleIconPackFragment.this)
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    "https://api.sample-host.example/doodle/iconpack/Development/sort_background_list_json_V2.php?length_count=" + plus + "&state=" + DoodleStyleIconPackFragment.this.tab1_click
                                            + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
                }
            } else {
                // Offline, plus and upgrade stay unchanged, and the last-cell check in getView
                // will try again.
                network = false;
                ToastUtils.ToastShow(getActivity(),
                        R.string.toast_message_network_error);
            }
        }

        /**
         * Releases the resources of every cached cell; clearAdapter calls it before dropping the
         * cache.
         */
        public void recycle() {
            RecycleUtils.recursiveRecycle(viewArray);
        }

    }


    /**
     * Adds the search action, always shown in the action bar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Handles only the search action and passes the rest to the base class; offline it shows a
     * toast instead of the dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_search:
                if (AppContext.isOnConnection()) {
                    CustomSearchDialog mSearchCustomSearchDialog = new CustomSearchDialog(getActivity());
                    mSearchCustomSearchDialog.show();
                    mSearchCustomSearchDialog.getEditText().setText("");
                    mSearchCustomSearchDialog.getEditText().setOnKeyListener((v, keyCode, event) -> {
                        // Enter submits once, on its key-down, the same way the search button
                        // does. An empty query shakes the field and shows a toast instead.
                        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (!mSearchCustomSearchDialog.getEditText().getText().toString().equals("")) {
                                mSearchCustomSearchDialog.dismiss();
                                searchTask(mSearchCustomSearchDialog.getEditText().getText().toString());
                            } else {
                                mSearchCustomSearchDialog.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_shake));
                                ToastUtils.ToastShow(getActivity(), R.string.search_toast);
                            }
                        }
                        // Returning false leaves every key, Enter included, to the EditText's
                        // default handling.
                        return false;
                    });
                    // The search button applies the same empty check as Enter.
                    mSearchCustomSearchDialog.getSearchButton().setOnClickListener(v -> {
                        if (!mSearchCustomSearchDialog.getEditText().getText().toString().equals("")) {
                            mSearchCustomSearchDialog.dismiss();
                            searchTask(mSearchCustomSearchDialog.getEditText().getText().toString());
                        } else {
                            mSearchCustomSearchDialog.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_shake));
                            ToastUtils.ToastShow(getActivity(),
                                    R.string.search_toast);
                        }
                    });
                    mSearchCustomSearchDialog.getCancelButton().setOnClickListener(v -> {
                        mSearchCustomSearchDialog.dismiss();
                    });
                } else {
                    ToastUtils.ToastShow(getActivity(), R.string.toast_message_network_error);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Starts a keyword search from scratch: clears paging, the ad counter and the grid, sets mode
     * -1 and requests results. The bottom-menu highlight is left as it was.
     */
    public void searchTask(String searchKeyword) {
        search = "";
        plus = 0;
        upgrade = false;
        FocusM_Count = 0;
        adapterSwitch = false;

        clearAdapter();
        icons.clear();
        try {
            // URLEncoder turns spaces into + and other bytes into %XX; Java always supports UTF-8,
            // so search stays empty only if this throws.
            search = URLEncoder.encode(searchKeyword, "UTF-8");

        } catch (UnsupportedEncodingException uee) {
            BLog.w(TAG, uee);
        }

        pb.setVisibility(View.VISIBLE);
        tab1_click = -1;
        String url = "https://api.sample-host.example/doodle/iconpack/Development/search_wallpaper_list_json_V2.php?value=" + search + "&u_id="
                + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount());
        new DoodleStyleStylePackListAsyncTask(this).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, url);
    }
}
