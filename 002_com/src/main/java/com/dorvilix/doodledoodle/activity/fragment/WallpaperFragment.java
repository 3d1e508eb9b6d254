/*
 * Shows a two-column grid of wallpapers that is fetched from the server one page at a time and can
 * be switched between several list modes. The modes are recent, four sort states, a category,
 * bookmarks and search, and the current one is held in tab1_click. Each mode switch resets the
 * paging flags and requests offset 0 through WallpaperListAsyncTask. Scrolling near the end of the
 * grid asks getDataByCategory for the next offset. Every response returns through
 * onWallpaperTaskComplete, which inserts ad entries from SplashActivity.arrayfocusm, merges or
 * replaces wallpaper_list and hands the list to the adapter. The category item first runs
 * GetCount, which loads the category totals, sorts them and then opens the indexed category
 * dialog.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.net.Uri;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.SplashActivity;
import com.dorvilix.doodledoodle.adapter.WallpaperRecyclerAdapter;
import com.dorvilix.doodledoodle.asynctask.WallpaperListAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Category;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.dorvilix.doodledoodle.model.listener.GetWallpaper;
import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_4_Dialog;
import com.dorvilix.doodledoodle.view.component.IndexableListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click handler for the bottom menu, and GetWallpaper, whose
 * onWallpaperTaskComplete receives each page that a WallpaperListAsyncTask started here delivers.
 */
public class WallpaperFragment extends Fragment implements View.OnClickListener, GetWallpaper {

    public static final String TAG = WallpaperFragment.class.getSimpleName();

    /**
     * Process-wide Universal Image Loader instance, used by CustomAdapter to load category
     * thumbnails.
     */
    protected ImageLoader imageloader = ImageLoader.getInstance();

    /**
     * Passed with every displayImage call so that a thumbnail is animated the first time it is
     * shown.
     */
    private SimpleImageLoadingListener imageloaderlistener = new Animations.AnimateFirstDisplayListener();

    /**
     * Rebuilt in onCreateView and in WallpaperCategoryDialog. CustomAdapter reads whatever value
     * it holds when a row is bound.
     */
    protected DisplayImageOptions options;

    /**
     * Backing list handed to the adapter. It is replaced by reference with the list a response
     * delivers, so later appends go into that same object.
     */
    private List<Wallpaper> wallpaper_list = new ArrayList<Wallpaper>();

    /**
     * Holds the search term already URL-encoded by searchTask. It is reused as is when
     * getDataByCategory requests later search pages.
     */
    private String search = "";
    private String category_value = "";

    /**
     * List mode that selects the endpoint: 0 recent, 1 to 4 sort states, 5 and above categories, 9
     * bookmarks and -1 search.
     */
    private int tab1_click = 0;

    /**
     * Offset sent as length_count. It is 0 after initFlag and grows by 30 for each next page.
     */
    private int startIndex = 0;

    /**
     * Set by getDataByCategory so that the next response is appended instead of replacing the
     * list. The append step in onWallpaperTaskComplete clears it again.
     */
    private boolean upgrade = false;

    private ProgressBar progressBar;

    private RecyclerView mGridView;

    private LinearLayout bottom_menu;
    private LinearLayout bottom_menu_child1, bottom_menu_child2, bottom_menu_child3, bottom_menu_child4, bottom_menu_child5;
    private ImageView bottom_menu_imageview1, bottom_menu_imageview2, bottom_menu_imageview3, bottom_menu_imageview4, bottom_menu_imageview5;
    private TextView bottom_menu_textview1, bottom_menu_textview2, bottom_menu_textview3, bottom_menu_textview4, bottom_menu_textview5;

    private WallpaperRecyclerAdapter mAdapter;
    /**
     * False after every mode switch. The first response of a mode sees this, attaches a new
     * adapter and sets it, so the later pages of that mode reuse the same adapter.
     */
    private boolean adapterSwitch = false;

    /**
     * Set in onScrolled when the grid is within 11 items of its end. The scroll-state listener
     * reads it to decide whether to fetch more.
     */
    private boolean lastItemVisible;
    /**
     * True from the moment a next-page request is sent until its response arrives, so a second
     * request for the same page cannot start.
     */
    private boolean isDataLoading;
    /**
     * Set when a response is null or empty, which stops further paging in the current mode.
     */
    private boolean isLastPage;
    /**
     * Makes initList fetch only once until initFlag clears it.
     */
    private boolean isLoaded;

    /**
     * Number of ads inserted since the last mode switch. It selects which ad comes next, round
     * robin, and is added to each entry's total count.
     */
    private int FocusM_Count = 0;

    /**
     * Y position of the last move that counted. 0 means no reference has been taken yet in the
     * current gesture.
     */
    private float touchY;
    /**
     * Only recently_button_click sets it. It makes the next response replace the list and attach a
     * fresh adapter.
     */
    private boolean refresh;

    private Dialog wallpaperCategoryDialog = null;
    private IndexableListView listview;
    private CustomAdapter customadapter;
    /**
     * Categories loaded by GetCount, sorted by title. The same list object is given to
     * CustomAdapter, and WallpaperCategoryDialog reads it by position.
     */
    private ArrayList<Category> arr_count = new ArrayList<Category>();

    /**
     * True while the bottom menu's enter or exit animation runs, so a second animation cannot
     * start over it.
     */
    private boolean animation_bool = false;

    /**
     * Blocks the bottom menu items while a request or a dialog they started is pending.
     */
    private boolean bottom_menu_clickasynctask = true;

    /**
     * Starts in recent mode with no category.
     */
    public WallpaperFragment() {
        this.tab1_click = 0;
        this.category_value = "";
    }

    /**
     * Sets the initial mode and category. initList uses them, with mode 5 taking the category list
     * endpoint.
     */
    public WallpaperFragment(int wallpaper_event, String wallpaper_category) {
        this.tab1_click = wallpaper_event;
        this.category_value = wallpaper_category;
    }

    /**
     * Resets paging to offset 0 and clears the loading, end-of-list and loaded flags. Each mode
     * switch calls it before sending its first request.
     */
    private void initFlag() {
        this.isDataLoading = false;
        this.startIndex = 0;
        this.lastItemVisible = false;
        this.isLastPage = false;
        this.isLoaded = false;
    }

    public View onCreateView(final LayoutInflater layoutinflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment container attaches the view itself.
        View view = layoutinflater.inflate(R.layout.fragment_wallpaper, null);

        // Needed so that onCreateOptionsMenu is called and the search action appears.
        setHasOptionsMenu(true);

        FontConfigurationManager.getCustomView(getActivity(), view);

        // Emptied here because the field outlives the view, so a recreated view does not start
        // with rows from earlier.
        wallpaper_list.clear();

        FocusMPartner.GetPuid(getActivity());

        options = new LoadImageBuilder().getOptions();

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mGridView = (RecyclerView) view.findViewById(R.id.gridview);
        // Two columns. GridLayoutManager extends LinearLayoutManager, which the cast in onScrolled
        // relies on.
        mGridView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        bottom_menu = (LinearLayout) view.findViewById(R.id.bottom_menu);
        bottom_menu_child1 = (LinearLayout) view.findViewById(R.id.bottom_menu_child1);
        bottom_menu_child2 = (LinearLayout) view.findViewById(R.id.bottom_menu_child2);
        bottom_menu_child3 = (LinearLayout) view.findViewById(R.id.bottom_menu_child3);
        bottom_menu_child4 = (LinearLayout) view.findViewById(R.id.bottom_menu_child4);
        bottom_menu_child5 = (LinearLayout) view.findViewById(R.id.bottom_menu_child5);
        bottom_menu_imageview1 = (ImageView) view.findViewById(R.id.bottom_menu_imageview1);
        bottom_menu_imageview2 = (ImageView) view.findViewById(R.id.bottom_menu_imageview2);
        bottom_menu_imageview3 = (ImageView) view.findViewById(R.id.bottom_menu_imageview3);
        bottom_menu_imageview4 = (ImageView) view.findViewById(R.id.bottom_menu_imageview4);
        bottom_menu_imageview5 = (ImageView) view.findViewById(R.id.bottom_menu_imageview5);
        bottom_menu_textview1 = (TextView) view.findViewById(R.id.bottom_menu_textview1);
        bottom_menu_textview2 = (TextView) view.findViewById(R.id.bottom_menu_textview2);
        bottom_menu_textview3 = (TextView) view.findViewById(R.id.bottom_menu_textview3);
        bottom_menu_textview4 = (TextView) view.findViewById(R.id.bottom_menu_textview4);
        bottom_menu_textview5 = (TextView) view.findViewById(R.id.bottom_menu_textview5);
        // All five items are set to their normal look first, then the recent item is highlighted
        // as the selected one.
        bottom_menu_init();
        bottom_menu_imageview1.setBackgroundResource(R.drawable.bottom_menu_recently_click);
        bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.bottom_menu_text_over));
        bottom_menu_child1.setOnClickListener(this);
        bottom_menu_child2.setOnClickListener(this);
        bottom_menu_child3.setOnClickListener(this);
        bottom_menu_child4.setOnClickListener(this);
        bottom_menu_child5.setOnClickListener(this);

        // Hides the bottom menu while the finger drags the content up and shows it again on a drag
        // down. The menu is not tied to the RecyclerView's own scroll state.
        mGridView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    // The first move of a gesture only records its Y and does nothing else.
                    if (touchY == 0) {
                        touchY = event.getY();
                        break;
                    }

                    // A drag must move more than 20 pixels from the reference before the direction
                    // is judged, so small jitter does not toggle the menu.
                    if (Math.abs((int) (touchY - event.getY())) > 20) {

                        // The finger moving up, to a smaller Y, slides the menu out. Its
                        // visibility becomes GONE only once the exit animation ends.
                        if (touchY > event.getY()) {

                            if (!animation_bool) {
                                if (bottom_menu.isShown()) {
                                    Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_exit);
                                    ani.setAnimationListener(new Animation.AnimationListener() {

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

                                    bottom_menu.startAnimation(ani);
                                }
                            }

                        } else {

                            if (!animation_bool) {
                                // The finger moving down slides the menu back in. It is made
                                // VISIBLE when the animation starts, so it can be seen while it
                                // enters.
                                if (!bottom_menu.isShown()) {
                                    Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_enter);
                                    ani.setAnimationListener(new Animation.AnimationListener() {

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

                                    bottom_menu.startAnimation(ani);
                                }
                            }
                        }
                        // The reference moves to the current point, so the next 20 pixels are
                        // counted from here and a change of direction takes effect quickly.
                        touchY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Clears the reference so that the next gesture starts fresh.
                    touchY = 0f;
                    break;
            }
            // Returning false leaves the event to the RecyclerView, so scrolling still works.
            return false;
        });

        mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                BLog.d(TAG, "onScrollStateChanged - scrollState  : " + scrollState);

                // Loads the next page when the user is near the end of the list, more pages may
                // exist, no request is running and the list is not the bookmarks (mode 9), which
                // are never paged. isDataLoading is set before the request, so further scroll
                // state changes cannot start the same page twice.
                if (lastItemVisible && !isLastPage && !isDataLoading && tab1_click != 9) {
                    progressBar.setVisibility(View.VISIBLE);

                    if (AppContext.isOnConnection()) {
                        isDataLoading = true;
                        startIndex = startIndex + 30;
                        getDataByCategory();
                    } else {
                        ToastUtils.ToastShow(getActivity(), R.string.message_information20);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // visibleItemCount is the number of attached child views, which can include partly
                // visible rows.
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Example: 30 entries, first visible 14 and 6 children give 20 >= 19, so the next
                // page is requested before the user reaches the last row.
                lastItemVisible = (totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 11));
            }
        });

        return view;
    }

    /**
     * Requests offset 0 for the constructor's mode at most once, guarded by isLoaded. It leaves
     * upgrade unchanged, so its response is treated as a fresh list.
     */
    public void initList() {
        if (!isLoaded) {
            if (AppContext.isOnConnection()) {
                isLoaded = true;
                // Mode 5 loads the category given to the constructor. Every other mode loads the
                // recent list with state=1.
                if (tab1_click == 5) {
                    new WallpaperListAsyncTask(WallpaperFragment.this)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.example/doodle/wallpaper/Development/category_list_json_V2.php" +
                                    "?length_count=0&category=" + category_value + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
                } else {
                    new WallpaperListAsyncTask(WallpaperFragment.this)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.example/doodle/wallpaper/Development/wallpaper_list_json_V2.php" +
                                    "?length_count=0&state=1&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
                }

            } else {
                // isLoaded stays false when offline, so a later call can try again.
                ToastUtils.ToastShow(getActivity(), R.string.message_information20);
            }
        }
    }

    @Override
    public void onWallpaperTaskComplete(final List<Wallpaper> contents) {

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Both flags are released before the content is checked, so paging and the menu unlock
        // even when the response is null.
        isDataLoading = false;
        bottom_menu_clickasynctask = true;

        if (contents != null) {

            // An empty page marks the end of the list. The code below still runs for it.
            isLastPage = (contents.size() <= 0);
            try {
                // Ads are mixed in only when the splash screen stored at least one. Otherwise the
                // page is used exactly as it arrived.
                if (SplashActivity.arrayfocusm != null && SplashActivity.arrayfocusm.size() > 0) {

                    int count = 0;
                    for (int i = 0; i < contents.size(); i++) {

                        BLog.d(TAG, "count : " + count + "/" + i + "/" + FocusM_Count);

                        // count counts real entries since the last ad. When it reaches 10, an ad
                        // is inserted at i, in front of the current entry, which moves to i+1.
                        // With 30 wallpapers the ads land at indexes 10 and 21, because the
                        // growing size keeps the loop running over the shifted entries.
                        if (count == 10) {

                            // Picks ads in turn across pages, since FocusM_Count is reset only on
                            // a mode switch. With 3 ads and FocusM_Count 4, ad 1 is used.
                            int num = FocusM_Count % SplashActivity.arrayfocusm.size();
                            contents.add(i, new Wallpaper(0, "date", 0, "category", SplashActivity.arrayfocusm.get(num)
                                    .getViewDesc(), SplashActivity.arrayfocusm.get(num).getAdId(), SplashActivity.arrayfocusm.get(
                                    num).getAdType(), "comment_en", SplashActivity.arrayfocusm.get(num).getAppPackage(),
                                    SplashActivity.arrayfocusm.get(num).getAddImage1(), "file_review", "file_resolution", 0,
                                    "creator_image", "creator_name", "creator_name_en", "creator_url", "copyright_mark", 0, 0, 0,
                                    contents.get(i).getTotalCount(), "mybookmark", "authorship_content", "authorship_url","true", "price_icon", "price", "price_State"));

                            FocusM_Count++;
                            // Set to -1 so that the count++ below brings it back to 0 for the
                            // entry that follows.
                            count = -1;

                        }
                        count++;

                        // Adds a trailing ad to a full page. A 30-item page becomes 32 entries
                        // after two insertions, and at i=31 count reaches 10, so a third ad is
                        // appended and the page ends with 33 entries.
                        if (contents.size() == 32) {

                            if (count == 10) {

                                int num = FocusM_Count % SplashActivity.arrayfocusm.size();
                                contents.add(new Wallpaper(0, "date", 0, "category", SplashActivity.arrayfocusm.get(num)
                                        .getViewDesc(), SplashActivity.arrayfocusm.get(num).getAdId(), SplashActivity.arrayfocusm.get(
                                        num).getAdType(), "comment_en", SplashActivity.arrayfocusm.get(num).getAppPackage(),
                                        SplashActivity.arrayfocusm.get(num).getAddImage1(), "file_review", "file_resolution", 0,
                                        "creator_image", "creator_name", "creator_name_en", "creator_url", "copyright_mark", 0, 0, 0,
                                        contents.get(i).getTotalCount(), "mybookmark", "authorship_content", "authorship_url", "true", "price_icon", "price", "price_State"));

                                FocusM_Count++;
                                count = -1;
                            }
                        }
                    }
                }
                // With refresh set, as after the recently button, the new page replaces the list
                // and a new adapter is attached. The flag is cleared here, so only that one
                // response is treated this way. Without an adapter, as after a first load that
                // never ran, the page only becomes the list and the block below builds the adapter.
                if (refresh) {
                    if (mAdapter != null) {
                        wallpaper_list.clear();
                        wallpaper_list = contents;

                        mAdapter = new WallpaperRecyclerAdapter(getActivity());
                        mGridView.setAdapter(mAdapter);

                        refresh = false;
                    } else {
                        wallpaper_list = contents;
                        refresh = false;
                    }
                } else {
                    // Outside refresh, a next-page response, marked by upgrade, is appended to the
                    // current list. A first response of a mode becomes the list. A next-page
                    // response that arrives while the list is empty is not added, and upgrade
                    // stays set.
                    if (wallpaper_list.size() > 0) {
                        if (upgrade) {
                            for (int i = 0; i < contents.size(); i++) {
                                wallpaper_list.add(contents.get(i));
                            }
                            // Clears upgrade once the page has been appended, so the next
                            // first-page response replaces the list again.
                            upgrade = !upgrade;
                        } else {
                            wallpaper_list.clear();
                            wallpaper_list = contents;
                        }
                    } else {
                        if (!upgrade) {
                            wallpaper_list = contents;
                        }
                    }

                }

                // Only a replacing response can attach an adapter. An appended page reuses the
                // adapter that is already there.
                if (!upgrade) {
                    if (!adapterSwitch) {

                        if (mAdapter != null) {
                            mAdapter = null;
                            mGridView.setAdapter(null);
                        }
                        mAdapter = new WallpaperRecyclerAdapter(getActivity());
                        mGridView.setAdapter(mAdapter);
                        adapterSwitch = true;
                    }
                }

                // Every entry gets the last entry's total count plus the number of ads inserted.
                // The last entry is overwritten only in the final iteration, so all entries end
                // with the same value. Example: last total 120 with 3 ads gives 123 everywhere.
                for (int i = 0; i < wallpaper_list.size(); i++) {
                    if (wallpaper_list.get(wallpaper_list.size() - 1) != null && wallpaper_list.get(i) != null) {
                        int num = wallpaper_list.get(wallpaper_list.size() - 1).getTotalCount();
                        wallpaper_list.get(i).setTotal_count((FocusM_Count + num));
                    }
                }

                if (mAdapter != null) {
                    // The adapter gets the list reference itself, so later appends to
                    // wallpaper_list appear after the next notifyDataSetChanged.
                    mAdapter.setList(wallpaper_list);
                    mAdapter.notifyDataSetChanged();
                }

                mGridView.setSelected(false);

            } catch (Exception e) {
                // Any failure while merging is only logged. Because the flags were already
                // released above, the next scroll or menu tap can request again.
                BLog.e(TAG, e);
            }

        } else {
            // A null response also ends paging for the current mode.
            isLastPage = true;
        }
    }

    /**
     * Requests the next page for the current mode at offset startIndex. Setting upgrade first
     * makes the response append to the list.
     */
    void getDataByCategory() {

        if (AppContext.isOnConnection()) {
            upgrade = true;
            // Recent mode pages through the same list endpoint as the first request, without the
            // state parameter.
            if (tab1_click == 0) {
                new WallpaperListAsyncTask(WallpaperFragment.this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.example/doodle/wallpaper/Development/wallpaper_list_json_V2.php" + "?length_count="
                                + startIndex + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
            } else if (tab1_click == 1 || tab1_click == 2 || tab1_click == 3 || tab1_click == 4) {
                // Sort modes send their state, 1 to 4, with the offset.
                new WallpaperListAsyncTask(WallpaperFragment.this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.example/doodle/wallpaper/Development/sort_background_list_json_V2.php" + "?length_count="
                                + startIndex + "&state=" + tab1_click + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
            } else if (tab1_click == 5 || tab1_click == 6 || tab1_click == 7 || tab1_click == 8 || tab1_click == 9 || tab1_click == 10 || tab1_click == 11 || tab1_click == 12 || tab1_click == 13 || tab1_click == 14 || tab1_click == 15 || tab1_click == 16 || tab1_click == 17 || tab1_click == 18 || tab1_click == 19 || tab1_click == 20 || tab1_click == 21 || tab1_click == 22 || tab1_click == 23 || tab1_click == 24 || tab1_click == 25 || tab1_click == 26 || tab1_click == 27 || tab1_click == 28 || tab1_click == 29 || tab1_click == 30 || tab1_click == 31 || tab1_click == 32 || tab1_click == 33 || tab1_click == 34 || tab1_click == 35 || tab1_click == 36 || tab1_click == 37) {
                // Category modes send the category chosen when the mode started. Bookmarks, mode
                // 9, are in this range but the scroll listener never pages them.
                new WallpaperListAsyncTask(WallpaperFragment.this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.example/doodle/wallpaper/Development/category_list_json_V2.php" + "?length_count="
                                + startIndex + "&category=" + category_value + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
            } else if (tab1_click == -1) {
                // Search pages reuse the encoded term kept by searchTask.
                new WallpaperListAsyncTask(WallpaperFragment.this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.example/doodle/wallpaper/Development/search_wallpaper_list_json_V4.php" + "?value="
                                + search + "&category=1&length_count=" + startIndex + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
            }

        } else {
            // When offline the toast is shown, but isDataLoading is not reset here.
            ToastUtils.ToastShow(getActivity(), R.string.message_information20);
        }
    }

    /**
     * The container, icon and label of each menu item all lead to the same action.
     * bottom_menu_clickasynctask blocks a second tap until the response callback, a dialog
     * dismiss or an offline tap that sends nothing sets it back. The top button is not blocked
     * because it sends no request.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.bottom_menu_child1:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    recently_button_click();
                }
                break;
            case R.id.bottom_menu_child2:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    favorite_button_click();
                }
                break;
            case R.id.bottom_menu_child3:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    category_button_click();
                }
                break;
            case R.id.bottom_menu_child4:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    bookmark_button_click(9);
                }
                break;
            case R.id.bottom_menu_child5:
                top_button_click();
                break;

            case R.id.bottom_menu_imageview1:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    recently_button_click();
                }
                break;
            case R.id.bottom_menu_imageview2:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    favorite_button_click();
                }
                break;
            case R.id.bottom_menu_imageview3:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    category_button_click();
                }
                break;
            case R.id.bottom_menu_imageview4:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    bookmark_button_click(9);
                }
                break;
            case R.id.bottom_menu_imageview5:
                top_button_click();
                break;

            case R.id.bottom_menu_textview1:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    recently_button_click();
                }
                break;
            case R.id.bottom_menu_textview2:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    favorite_button_click();
                }
                break;
            case R.id.bottom_menu_textview3:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    category_button_click();
                }
                break;
            case R.id.bottom_menu_textview4:
                if (bottom_menu_clickasynctask) {
                    bottom_menu_clickasynctask = false;
                    bookmark_button_click(9);
                }
                break;
            case R.id.bottom_menu_textview5:
                top_button_click();
                break;
            default:
                break;
        }
    }


    /**
     * Switches to the recent list and starts again from offset 0 with state=1. It is the only
     * switch that sets refresh.
     */
    private void recently_button_click() {

        if (AppContext.isOnConnection()) {

            search = "";
            category_value = "";
            this.tab1_click = 0;
            FocusM_Count = 0;
            wallpaper_list.clear();
            // refresh makes the response replace the list and attach a new adapter, even though an
            // adapter from the previous mode may still be attached.
            refresh = true;
            adapterSwitch = false;
            initFlag();
            bottom_menu_init();
            bottom_menu_imageview1.setBackgroundResource(R.drawable.bottom_menu_recently_click);
            bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.bottom_menu_text_over));
            progressBar.setVisibility(View.VISIBLE);
            new WallpaperListAsyncTask(WallpaperFragment.this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.example/doodle/wallpaper/Development/wallpaper_list_json_V2.php"
                            + "?length_count=0&state=1&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));

        } else {
            ToastUtils.ToastShow(getActivity(), R.string.message_information20);
            // No request was sent, so the menu lock is released here instead of in the callback.
            bottom_menu_clickasynctask = true;
        }
    }

    /**
     * Offers four sort choices. Each button passes its state, 1 to 4, to favoriteClickTask.
     */
    private void favorite_button_click() {

        CustomSelect_4_Dialog dialog = new CustomSelect_4_Dialog(getActivity());
        dialog.setButtonText1(getString(R.string.theme_view_text155));
        dialog.setButtonText2(getString(R.string.theme_view_text157));
        dialog.setButtonText3(getString(R.string.theme_view_text158));
        dialog.setButtonText4(getString(R.string.theme_view_text156));

        dialog.getButton1().setOnClickListener(v -> favoriteClickTask(1, dialog));
        dialog.getButton2().setOnClickListener(v -> favoriteClickTask(2, dialog));
        dialog.getButton3().setOnClickListener(v -> favoriteClickTask(3, dialog));
        dialog.getButton4().setOnClickListener(v -> favoriteClickTask(4, dialog));

        // Any way the dialog closes releases the menu lock, whether by a choice, back or an
        // outside tap.
        dialog.setOnDismissListener(dialog1 -> bottom_menu_clickasynctask = true);
        dialog.show();

    }

    /**
     * Loads the category totals first. The category dialog opens from GetCount.onPostExecute, and
     * closing that dialog releases the lock.
     */
    private void category_button_click() {

        if (AppContext.isOnConnection()) {
            // GetCount's fields call getString when it is constructed, so it has to be created on
            // the main thread while the fragment is attached.
            new GetCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            bottom_menu_clickasynctask = true;
        }
    }

    /**
     * Switches to sort state wallpaperEvent. The dialog is dismissed even when offline, and its
     * dismiss listener then releases the menu lock.
     */
    private void favoriteClickTask(int wallpaperEvent, @Nullable CustomSelect_4_Dialog dialog) {

        if (AppContext.isOnConnection()) {

            search = "";
            category_value = "";
            this.tab1_click = wallpaperEvent;
            FocusM_Count = 0;
            refresh = false;
            adapterSwitch = false;
            wallpaper_list.clear();
            initFlag();
            bottom_menu_init();
            bottom_menu_imageview2.setBackgroundResource(R.drawable.bottom_menu_favorite_click);
            bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.bottom_menu_text_over));
            // startIndex is 0 after initFlag, so this always requests the first page.
            String url = "https://api.example/doodle/wallpaper/Development/sort_background_list_json_V2.php" + "?length_count=" + startIndex + "&state=" + wallpaperEvent + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount());

            progressBar.setVisibility(View.VISIBLE);
            new WallpaperListAsyncTask(WallpaperFragment.this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Switches to one category and requests its first page. Dismissing the passed dialog triggers
     * its dismiss listener, which releases the menu lock.
     */
    private void categoryClickTask(int wallpaperEvent, String wallpaperCategory, @Nullable Dialog dialog) {

        if (AppContext.isOnConnection()) {

            search = "";
            category_value = wallpaperCategory;
            this.tab1_click = wallpaperEvent;
            FocusM_Count = 0;
            refresh = false;
            adapterSwitch = false;
            wallpaper_list.clear();
            initFlag();
            bottom_menu_init();
            bottom_menu_imageview3.setBackgroundResource(R.drawable.bottom_menu_category_click);
            bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.bottom_menu_text_over));

            progressBar.setVisibility(View.VISIBLE);
            new WallpaperListAsyncTask(WallpaperFragment.this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.example/doodle/wallpaper/Development/category_list_json_V2.php" + "?length_count="
                            + startIndex + "&category=" + wallpaperCategory + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Loads the user's bookmarked wallpapers with a single request. The mode is 9, which the
     * scroll listener excludes from paging.
     */
    private void bookmark_button_click(int wallpaperEvent) {

        if (AppContext.isOnConnection()) {

            search = "";
            category_value = "";
            this.tab1_click = wallpaperEvent;
            FocusM_Count = 0;
            refresh = false;
            adapterSwitch = false;
            wallpaper_list.clear();
            initFlag();
            bottom_menu_init();
            bottom_menu_imageview4.setBackgroundResource(R.drawable.bottom_menu_bookmark_click);
            bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.bottom_menu_text_over));
            // Unlike the other lists, the bookmark request is identified only by the device
            // account and the category number from ThemeRequestAddressUtils.
            String url = "https://api.example/doodle/favorite/bottom_bookmark_json_v3.php" +
                    "?email=" + android.net.Uri.encode(AppContext.getDeviceAccount()) + "&category=" + ThemeRequestAddressUtils.getCategoryNumber("wallpaper");

            progressBar.setVisibility(View.VISIBLE);
            new WallpaperListAsyncTask(WallpaperFragment.this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            bottom_menu_clickasynctask = true;
        }
    }

    /**
     * Resets all five menu icons and labels to their normal look. Every switch calls it before
     * highlighting its own item.
     */
    private void bottom_menu_init() {

        bottom_menu_imageview1.setBackgroundResource(R.drawable.bottom_menu_recently);
        bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.bottom_menu_text_normal));
        bottom_menu_imageview2.setBackgroundResource(R.drawable.bottom_menu_favorite);
        bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.bottom_menu_text_normal));
        bottom_menu_imageview3.setBackgroundResource(R.drawable.bottom_menu_category);
        bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.bottom_menu_text_normal));
        bottom_menu_imageview4.setBackgroundResource(R.drawable.bottom_menu_bookmark);
        bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.bottom_menu_text_normal));
        bottom_menu_imageview5.setBackgroundResource(R.drawable.bottom_menu_top);
        bottom_menu_textview5.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.bottom_menu_text_normal));
    }

    private void top_button_click() {
        // Jumps to the first row without animation. It sends no request and is therefore not
        // blocked by the menu lock.
        mGridView.scrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        // Resets the mode, list and paging flags, because the instance may be shown again.
        super.onDestroy();
        this.tab1_click = 0;
        this.wallpaper_list.clear();
        this.initFlag();
    }

    /**
     * Builds and shows the category picker. It has to be called after GetCount has set
     * customadapter, which happens in its onPostExecute.
     */
    public void WallpaperCategoryDialog() {
        wallpaperCategoryDialog = new Dialog(getActivity());
        wallpaperCategoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wallpaperCategoryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        wallpaperCategoryDialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        View view = View.inflate(getActivity(), R.layout.list_wallpaper_category, null);
        wallpaperCategoryDialog.setContentView(view);
        wallpaperCategoryDialog.setCancelable(true);
        wallpaperCategoryDialog.setCanceledOnTouchOutside(true);

        FontConfigurationManager.getCustomView(getActivity(), view);
        options = new LoadImageBuilder().getOptions();

        listview = (IndexableListView) view.findViewById(R.id.listview);
        listview.setFastScrollEnabled(true);
        // Uses the adapter GetCount has just built over arr_count.
        listview.setAdapter(customadapter);
        listview.setOnItemClickListener((parent, itemView, position, id) -> {
            if (AppContext.isOnConnection()) {
                // arr_count and the adapter share the same sorted list, so the tapped row's
                // position picks the matching Category.
                String category = arr_count.get(position).category;
                tab1_click = 5;
                category_value = StringUtils.toUTF8String(category);
                categoryClickTask(tab1_click, category_value, wallpaperCategoryDialog);
            } else {
                ToastUtils.ToastShow(getActivity(), R.string.message_information20);
            }
        });

        // Releases the menu lock however the dialog closes, including after categoryClickTask
        // dismisses it.
        wallpaperCategoryDialog.setOnDismissListener(dialog -> bottom_menu_clickasynctask = true);
        if (!wallpaperCategoryDialog.isShowing()) {
            wallpaperCategoryDialog.show();
        }

    }

    /**
     * Rows of the category dialog, each with a thumbnail, a title and an item count. It also
     * supplies the letter sections that IndexableListView shows for fast scrolling.
     */
    public class CustomAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * 14 sections for Korean and 27 otherwise, each ending with '#'.
         */
        private final String mSections_ko = "ㄱㄴㄷㄹㅂㅅㅇㅈㅊㅋㅌㅍㅎ" + "#";
        private final String mSections_en = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "#";

        Context context;

        private final LayoutInflater mInflater;

        /**
         * The same list object as arr_count, not a copy.
         */
        ArrayList<Category> value = new ArrayList<Category>();
        /**
         * Fixed when the adapter is created, so it does not change if the list grows afterwards.
         */
        public int count_ = 0;

        public CustomAdapter(Context c, int count, ArrayList<Category> value) {
            context = c;
            this.count_ = count;
            this.value = value;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return count_;
        }

        /**
         * Returns the position itself instead of a Category. Callers read arr_count by position.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its holder when the list recycles them, so findViewById runs
         * only when a row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_wallpaper_category_view, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.category_count = (TextView) convertView.findViewById(R.id.category_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Fonts are reapplied on every bind, because a recycled row keeps whatever the
            // previous item set.
            FontConfigurationManager.getCustomView(context, convertView);
            // Loads the thumbnail asynchronously with the fragment's current options and the
            // first-display animation.
            imageloader.displayImage(value.get(position).image, holder.image, options, imageloaderlistener);

            holder.title.setText("" + value.get(position).title);
            holder.category_count.setText("( " + value.get(position).count + " )");

            return convertView;
        }

        /**
         * Recomputed on every call, so it follows the current locale. A locale string containing
         * ko_KR selects the Korean letters.
         */
        public Object[] getSections() {
            String[] sections;
            if (WallpaperFragment.this.getResources().getConfiguration().locale.toString().contains("ko_KR")) {
                sections = new String[mSections_ko.length()];
                for (int i = 0; i < mSections_ko.length(); i++)
                    sections[i] = String.valueOf(mSections_ko.charAt(i));
            } else {
                sections = new String[mSections_en.length()];
                for (int i = 0; i < mSections_en.length(); i++)
                    sections[i] = String.valueOf(mSections_en.charAt(i));
            }

            return sections;

        }

        /**
         * Returns the first row whose title starts with the section's character. If none does, it
         * tries each lower section in turn and finally returns 0. Example: English section 3 with
         * no title starting with 'D' tries 'C', then 'B', then section 0.
         */
        public int getPositionForSection(int section) {

            for (int i = section; i >= 0; i--) {

                for (int position = 0; position < getCount(); position++) {

                    // Section 0 is matched against the digits 0 to 9 rather than against its own
                    // letter.
                    if (i == 0) {

                        for (int k = 0; k <= 9; k++) {

                            if (StringUtils.match(String.valueOf(value.get(position).title.charAt(0)), String.valueOf(k))) {
                                return position;
                            }

                        }

                    } else {

                        // Lookup depends on the locale in the same way as getSections, so the
                        // section indexes line up with the letters shown.
                        if (WallpaperFragment.this.getResources().getConfiguration().locale.toString().contains(
                                "ko_KR")) {

                            if (StringUtils.match(String.valueOf(value.get(position).title.charAt(0)), String.valueOf(mSections_ko.charAt(i)))) {
                                return position;
                            }

                        } else {

                            if (StringUtils.match(String.valueOf(value.get(position).title.charAt(0)), String.valueOf(mSections_en.charAt(i)))) {
                                return position;
                            }

                        }
                    }
                }

            }
            return 0;
        }

        /**
         * Every position reports section 0.
         */
        public int getSectionForPosition(int position) {
            return 0;
        }

        class ViewHolder {
            ImageView image;
            TextView title;
            TextView category_count;

        }
    }

    /**
     * Loads the number of wallpapers in each category from the server, shows a loading dialog
     * meanwhile, then opens the category dialog.
     */
    public class GetCount extends AsyncTask<String, Integer, String> {

        Dialog loading_dialog = null;
        /**
         * 33 localized titles, built on the main thread when the task is created. Entry i of the
         * response takes title[i], so the server's order decides which title each category gets.
         */
        String[] title = {getString(R.string.doodle_category_title_11), getString(R.string.doodle_category_title_22),
                getString(R.string.doodle_category_title_33), getString(R.string.doodle_category_title_37),
                getString(R.string.doodle_category_title_38), getString(R.string.doodle_category_title_39),
                getString(R.string.doodle_category_title_40), getString(R.string.doodle_category_title_41),
                getString(R.string.doodle_category_title_42), getString(R.string.doodle_category_title_12),
                getString(R.string.doodle_category_title_13), getString(R.string.doodle_category_title_14),
                getString(R.string.doodle_category_title_15), getString(R.string.doodle_category_title_16),
                getString(R.string.doodle_category_title_17), getString(R.string.doodle_category_title_18),
                getString(R.string.doodle_category_title_19), getString(R.string.doodle_category_title_20),
                getString(R.string.doodle_category_title_21), getString(R.string.doodle_category_title_23),
                getString(R.string.doodle_category_title_24), getString(R.string.doodle_category_title_25),
                getString(R.string.doodle_category_title_26), getString(R.string.doodle_category_title_27),
                getString(R.string.doodle_category_title_28), getString(R.string.doodle_category_title_29),
                getString(R.string.doodle_category_title_30), getString(R.string.doodle_category_title_31),
                getString(R.string.doodle_category_title_32), getString(R.string.doodle_category_title_34),
                getString(R.string.doodle_category_title_35), getString(R.string.doodle_category_title_36),
                getString(R.string.doodle_category_title_43)};

        /**
         * The loading dialog can be cancelled, but that does not stop the task, and onPostExecute
         * still opens the category dialog.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            loading_dialog = new Dialog(WallpaperFragment.this.getActivity());
            loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            View view = View.inflate(WallpaperFragment.this.getActivity(), R.layout.loading_dialog_layout, null);
            loading_dialog.setContentView(view);
            loading_dialog.setCancelable(true);
            loading_dialog.show();

            // Cleared before the request, so the categories are not added a second time on a
            // repeated tap.
            arr_count.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String address = "https://api.example/doodle/wallpaper/Development/category_count.php";
                // Sends the app's version code with the request.
                int code = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
                String parameters = "&code=" + code;
                String resultJson = new HttpConnectionHandler(address, parameters).doConnection();
                // Expects a JSON array of objects with image, category and category_count fields.
                JSONArray jarr = new JSONArray(resultJson);

                for (int i = 0; i < jarr.length(); i++) {

                    JSONObject jobject = jarr.getJSONObject(i);
                    String image = jobject.getString("image");
                    String category = jobject.getString("category");
                    int count = jobject.getInt("category_count");
                    Category gt = new Category(title[i], image, count, category);
                    arr_count.add(gt);
                }

            } catch (PackageManager.NameNotFoundException | JSONException | IOException e) {
                // A failure is only logged. The categories parsed before it stay in arr_count and
                // are still shown.
                BLog.e(TAG, e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Sorts by title with a locale-aware Collator, so the order matches the letter index.
            Collections.sort(arr_count, myComparator);
            customadapter = new CustomAdapter(getActivity(), arr_count.size(), arr_count);
            customadapter.notifyDataSetChanged();

            if (loading_dialog != null && loading_dialog.isShowing()) {
                loading_dialog.dismiss();
                loading_dialog = null;
            }

            // arr_count is never null here, so the dialog opens even when the request failed, and
            // then it has no rows.
            if (arr_count != null) {
                WallpaperCategoryDialog();
            }
        }
    }

    /**
     * A single static comparator whose Collator uses the default locale current when the class
     * loads.
     */
    private static final Comparator<Category> myComparator = new Comparator<Category>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(Category object1, Category object2) {
            return collator.compare(object1.title, object2.title);
        }
    };

    /**
     * search
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);

        // Keeps the search icon in the action bar instead of the overflow menu.
        menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.action_search:

                if (AppContext.isOnConnection()) {

                    CustomSearchDialog customSearchDialog = new CustomSearchDialog(getActivity());
                    customSearchDialog.show();
                    customSearchDialog.getEditText().setText("");

                    // Enter starts the search only on key down, so a single press runs it once
                    // rather than on both the down and the up event.
                    customSearchDialog.getEditText().setOnKeyListener((v, keyCode, event) -> {

                        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (!customSearchDialog.getEditText().getText().toString().equals("")) {
                                customSearchDialog.dismiss();
                                searchTask(customSearchDialog.getEditText().getText().toString());
                            } else {
                                customSearchDialog.getEditText().startAnimation(AnimationUtils.loadAnimation(
                                        getActivity(),
                                        R.anim.shake_error_loop_3));
                                // An empty term shakes the field and shows a toast instead of
                                // searching.
                                ToastUtils.ToastShow(getActivity(), R.string.message_information50);
                            }
                        }

                        // Returning false leaves the key to the EditText's normal handling as
                        // well.
                        return false;
                    });

                    // Same rules as the Enter key: a non-empty term closes the dialog and
                    // searches.
                    customSearchDialog.getSearchButton().setOnClickListener(v -> {
                        BLog.d(TAG, "SEARCH BUTTON ON CLICK");
                        if (!"".equals(customSearchDialog.getEditText().getText().toString())) {
                            customSearchDialog.dismiss();
                            searchTask(customSearchDialog.getEditText().getText().toString());
                        } else {
                            customSearchDialog.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.shake_error_loop_3));
                            ToastUtils.ToastShow(getActivity(), R.string.message_information50);
                        }

                    });

                    customSearchDialog.getCancelButton().setOnClickListener(v -> {
                        BLog.d(TAG, "CANCEL BUTTON ON CLICK");
                        customSearchDialog.dismiss();
                    });

                } else {
                    ToastUtils.ToastShow(getActivity(), R.string.message_information20);
                }
                // The search item counts as handled whether or not the dialog opened.
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Starts a new search in mode -1. The term is URL-encoded before being put into the URL and is
     * kept encoded in search. If encoding fails, search stays empty. This first request sends
     * category=1, as do the later pages built in getDataByCategory, which add their offset.
     */
    public void searchTask(String searchKeyword) {
        search = "";
        category_value = "";
        FocusM_Count = 0;
        refresh = false;
        adapterSwitch = false;
        wallpaper_list.clear();
        initFlag();

        try {
            // URLEncoder encodes spaces as '+', as form encoding does.
            search = URLEncoder.encode(searchKeyword, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            BLog.e(TAG, uee);
        }

        String url = "https://api.example/doodle/wallpaper/Development/search_wallpaper_list_json_V4.php" + "?value="
                + search + "&category=1&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount());

        progressBar.setVisibility(View.VISIBLE);
        // Set after building the URL and before the request, so that paging from this response
        // goes to the search branch of getDataByCategory.
        tab1_click = -1;
        new WallpaperListAsyncTask(WallpaperFragment.this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

    }

}
