/*
 * Shows the device account's favorites for one content category, chosen by the integer "category"
 * extra of the launching intent. onCreate decides which of three views (one list, two grids) is
 * visible and wires item taps to the matching detail screen. It then builds a request URL from the
 * device account and category and, when a connection is available, starts the getData task.
 * getData downloads JSON in the background, parses it into the list field for that category and,
 * back on the main thread, installs one of the inner adapters on the view onCreate made visible.
 * The adapters and the click listeners index those same activity-level lists by position, so the
 * order in which items are parsed decides which item a tap opens.
 */
package com.dorvilix.doodledoodle.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Bell;
import com.dorvilix.doodledoodle.model.Icon;
import com.dorvilix.doodledoodle.model.LiveWallpaper;
import com.dorvilix.doodledoodle.model.ThemeInfo;
import com.dorvilix.doodledoodle.model.Today;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.dorvilix.doodledoodle.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteActivity extends ActionbarActivityBase {

    /**
     * Used as the analytics screen name in onStart and as the log tag for errors caught by the
     * task and by most adapters; ClickCount declares its own TAG instead.
     */
    private static final String TAG = FavoriteActivity.class.getSimpleName();
    private ListView mBellListView;
    private GridView mWallpaperGridView;

    private GridView mThemeGridView;
    private ProgressBar pb;
    /**
     * The shared ImageLoader singleton; every adapter loads its thumbnails through it, and
     * KakaoProfileAdapter keeps its own field pointing at the same instance.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreate, then rebuilt by the WallpaperAdapter and IconAdapter constructors.
     * ThemeAdapter, WallpaperAdapter, IconAdapter, TodayAdapter and FaceBookCoverAdapter read
     * whatever value this field holds when they bind a row. GifAdapter and KakaoProfileAdapter use
     * their own options field instead.
     */
    private DisplayImageOptions options;

    /**
     * One listener instance passed to the image loads of ThemeAdapter, GifAdapter, IconAdapter,
     * KakaoProfileAdapter and FaceBookCoverAdapter.
     */
    protected SimpleImageLoadingListener imageloaderlistener = new Animations.AnimateFirstDisplayListener();

    /**
     * Set once in onCreate from the intent. The click listeners and GifAdapter.getView read it at
     * tap or bind time to decide which list to index.
     */
    int category = 0;

    /**
     * Holds categories 2, 38, 39 and 40. getData appends to it on its background thread, and
     * adapters only read it after onPostExecute installs them on the main thread. Every list below
     * follows the same pattern.
     */
    private List<Wallpaper> wallpapers = new ArrayList<>();
    /**
     * Holds category 3 items and is read by GifAdapter and the category 3 click path.
     */
    private List<LiveWallpaper> liveWallpapers = new ArrayList<>();

    /**
     * Holds categories 4 and 35. Read by IconAdapter and by the StylePack and IconPack click
     * paths.
     */
    private List<Icon> icons = new ArrayList<>();

    /**
     * Holds category 5 items for BellAdapter and the BellDetailActivity click path.
     */
    private List<Bell> bells = new ArrayList<>();
    /**
     * Used for every category without its own case in getData. It is replaced wholesale by the
     * Gson result rather than appended to.
     */
    private List<ThemeInfo> mThemes = new ArrayList<>();
    /**
     * Holds category 1 items. TodayAdapter reads its size live instead of taking a snapshot count.
     */
    private List<Today> today_list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my);

        liveWallpapers.clear();
        bells.clear();

        // Decoder hints for thumbnails: inSampleSize 5 asks the decoder to subsample the source
        // image. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so a 1000x1000 bitmap
        // needs about 2,000,000 bytes instead of 4,000,000.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 5;
        // Shows the wallpaper_bg drawable while loading, caches downloaded files on disk, and lets
        // the loader downscale by powers of two.
        this.options = new DisplayImageOptions.Builder()
                .decodingOptions(option).showImageOnLoading(R.drawable.wallpaper_bg)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();


        // The back button behaves like the system back key.
        getBackButton().setOnClickListener(v -> onBackPressed());

        pb = (ProgressBar) findViewById(R.id.loading);

        Intent intent = getIntent();
        // Requires the intent to carry an extras bundle; getExtras() returns null otherwise and
        // this line throws. A bundle without the key yields 0, which falls through to the final
        // else branch below and the theme grid.
        category = intent.getExtras().getInt("category");

        // The action bar title is the name ThemeRequestAddressUtils gives this category number.
        setTitle(ThemeRequestAddressUtils.getThemeCategoryName(category));

        mBellListView = (ListView) findViewById(R.id.bell_list);
        mWallpaperGridView = (GridView) findViewById(R.id.category_gridView);
        mThemeGridView = (GridView) findViewById(R.id.theme_category_gridView);

        // Show the list or grid that matches the favorite category
        if (category == 2) {
            // Category 2 is the only one that uses the wallpaper grid; the list and the theme grid
            // are hidden.
            mBellListView.setVisibility(View.GONE);
            mWallpaperGridView.setVisibility(View.VISIBLE);
            // The tap position indexes wallpapers directly, so it matches only while
            // WallpaperAdapter shows that list in the same order.
            mWallpaperGridView.setOnItemClickListener((adapter, v, position, id) -> {
                Intent detailIntent = new Intent(FavoriteActivity.this, WallpaperDetailActivity.class);
                detailIntent.putExtra("num", Integer.toString(wallpapers.get(position).getNum()));
                String category1 = wallpapers.get(position).getCategory();
                // Passes only the part of the stored category before the first ";", so "7;12"
                // becomes "7". The stored string must contain ";": without one indexOf returns -1
                // and subSequence throws on the tap.
                detailIntent.putExtra("category", category1.subSequence(0, category1.indexOf(";")));
                // Every detail screen started from this activity with an isSpecial extra gets
                // true.
                detailIntent.putExtra("isSpecial", true);
                startActivity(detailIntent);
            });
            mThemeGridView.setVisibility(View.GONE);
        } else if (category == 3 ||
                category == 38) {
            // Categories 3 and 38 share the theme grid. onPostExecute gives both a GifAdapter,
            // which reads a different list per category.
            mBellListView.setVisibility(View.GONE);
            mWallpaperGridView.setVisibility(View.GONE);
            mThemeGridView.setVisibility(View.VISIBLE);

            mThemeGridView.setOnItemClickListener((adapter, v, position, id) -> {
                // The listener is installed only for 3 or 38, and category is assigned only in
                // onCreate, so one branch sets the intent. The null check keeps startActivity from
                // being called with null if neither matches.
                Intent detailIntent = null;
                if (category == 3) {
                    // Category 3 reads liveWallpapers and opens the live wallpaper detail screen
                    // with the same num and category-prefix extras as the other wallpaper paths.
                    detailIntent = new Intent(FavoriteActivity.this, LiveWallpaperDetailActivity.class);
                    detailIntent.putExtra("num", Integer.toString(liveWallpapers.get(position).getNum()));
                    String category1 = liveWallpapers.get(position).getCategory();
                    detailIntent.putExtra("category", category1.subSequence(0, category1.indexOf(";")));
                } else if (category == 38) {
                    detailIntent = new Intent(FavoriteActivity.this, KakaoWallpaperDetailActivity.class);
                    detailIntent.putExtra("num", Integer.toString(wallpapers.get(position).getNum()));
                    String category1 = wallpapers.get(position).getCategory();
                    detailIntent.putExtra("category", category1.subSequence(0, category1.indexOf(";")));
                }

                if (detailIntent != null) {
                    detailIntent.putExtra("isSpecial", true);
                    startActivity(detailIntent);
                }
            });
        } else if (category == 39) {
            // Category 39 reuses the theme grid but restyles it for the square KakaoProfileAdapter
            // cells.
            mBellListView.setVisibility(View.GONE);
            mWallpaperGridView.setVisibility(View.GONE);
            mThemeGridView.setVisibility(View.VISIBLE);
            mThemeGridView.setBackgroundColor(DorviLixUtils.getColor(this, R.color.wallpaper_grid_background));

            // Four columns with no spacing match KakaoProfileAdapter's cells, each screenWidth/4
            // wide. On a 1080 px screen that is four 270 px columns filling the full width.
            mThemeGridView.setNumColumns(4);
            mThemeGridView.setVerticalSpacing(0);
            mThemeGridView.setHorizontalSpacing(0);

            mThemeGridView.setOnItemClickListener((adapter, v, position, id) -> {
                Intent detailIntent = new Intent(FavoriteActivity.this, KakaoProfileDetailActivity.class);
                detailIntent.putExtra("num", Integer.toString(wallpapers.get(position).getNum()));
                String category1 = wallpapers.get(position).getCategory();
                detailIntent.putExtra("category", category1.subSequence(0, category1.indexOf(";")));

                detailIntent.putExtra("isSpecial", true);
                startActivity(detailIntent);
            });
        } else if (category == 1 ||
                category == 5 ||
                category == 40) {
            // Categories 1, 5 and 40 all use the vertical list. Only category 5 drops the row
            // divider and stretches the list to fill its parent.
            if (category == 5) {
                mBellListView.setDividerHeight(0);
                mBellListView.setDivider(null);
                mBellListView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            mBellListView.setVisibility(View.VISIBLE);
            // Only category 5 acts on a row tap here. Category 1 rows handle taps through
            // TodayAdapter's row-layout listener, and category 40 through the image listener in
            // FaceBookCoverAdapter.
            mBellListView.setOnItemClickListener((adapter, v, position, id) -> {

                if (category == 5) {
                    Intent detailIntent = new Intent(FavoriteActivity.this, BellDetailActivity.class);
                    detailIntent.putExtra("num", Integer.toString(bells.get(position).getNum()));
                    startActivity(detailIntent);
                }

            });

            mWallpaperGridView.setVisibility(View.GONE);
            mThemeGridView.setVisibility(View.GONE);
        } else {
            // Covers 4, 35 and every other category, including 0 when the extra is missing. All of
            // them use the theme grid.
            mBellListView.setVisibility(View.GONE);
            mWallpaperGridView.setVisibility(View.GONE);
            mThemeGridView.setVisibility(View.VISIBLE);

            mThemeGridView.setOnItemClickListener((adapter, v, position, id) -> {
                // Categories 4 and 35 index icons and pass position as the string "-1" plus num
                // converted to a string.
                if (category == 4) {
                    Intent detailIntent = new Intent(FavoriteActivity.this, StylePackDetailActivity.class);
                    detailIntent.putExtra("position", "-1");
                    detailIntent.putExtra("num", icons.get(position).getNum() + "");
                    startActivity(detailIntent);
                } else if (category == 35) {
                    Intent detailIntent = new Intent(FavoriteActivity.this, IconPackDetailActivity.class);
                    detailIntent.putExtra("position", "-1");

                    detailIntent.putExtra("num", icons.get(position).getNum() + "");
                    startActivity(detailIntent);
                } else {
                    // Every other category indexes mThemes. Here position and num go as ints
                    // rather than strings, along with the category's display name.
                    Intent detailIntent = new Intent(FavoriteActivity.this, ThemeDetailActivity.class);
                    detailIntent.putExtra("position", position);
                    detailIntent.putExtra("num", mThemes.get(position).getNum());
                    detailIntent.putExtra("theme_category",
                            ThemeRequestAddressUtils.getThemeCategoryName(category));

                    detailIntent.putExtra("isSpecial", true);
                    // The category number doubles as the request code for the result of
                    // ThemeDetailActivity.
                    startActivityForResult(detailIntent, category);
                }
            });
        }


        // The favorites query carries the device account and the category. Category 2, for
        // example, produces "...favorite_list_json_v3.php?u_id=<account>&category=2".
        String bookmarksUrl = "https://api.service.example/doodle/favorite/favorite_list_json_v3.php" + "?u_id=";
        String deviceId = AppContext.getDeviceAccount();

        bookmarksUrl += deviceId;
        bookmarksUrl += "&category=" + category;

        // Offline, no task runs and only a toast appears. The progress bar is hidden only in
        // onPostExecute, so here it keeps whatever visibility the layout gives it.
        if (AppContext.isOnConnection()) {
            // The thread-pool executor runs the task alongside other AsyncTasks instead of
            // queueing behind them on the default serial executor. The category goes to the
            // constructor and the URL is the task's only parameter.
            new getData(category).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookmarksUrl);
        } else {
            ToastUtils.ToastShow(this, R.string.connunable_network);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports this screen by its class name every time the activity becomes visible.
        AppContext.sendAnalytics(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // INVISIBLE hides the action bar's new button but keeps its layout space, unlike GONE.
        getNewButton().setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties three of the item lists when the activity is destroyed.
        wallpapers.clear();
        liveWallpapers.clear();
        bells.clear();
    }

    /**
     * Loads and parses the favorites for one category, then installs the adapter. One instance is
     * started per onCreate; its category field shadows the activity's field inside the task, and
     * both hold the same value.
     */
    class getData extends AsyncTask<String, Integer, String> {
        int category;
        /**
         * Set in doInBackground's catch and read in onPostExecute. AsyncTask makes writes made in
         * doInBackground visible to onPostExecute.
         */
        boolean failed;

        public getData(int category) {
            this.category = category;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts, so this clear cannot
            // interleave with the background appends.
            if (wallpapers != null) {
                wallpapers.clear();
            }
        }


        @Override
        protected String doInBackground(String... arg0) {
            // Any network or parse failure is logged and reported to the user in onPostExecute;
            // items parsed before the failure stay in the list and are still shown.
            try {
                JSONArray jsonArray;
                // The response text feeds the switch below. Which list it fills depends only on
                // the category passed to the constructor.
                String jsonResult = new HttpConnectionHandler(arg0[0]).doConnection();
                // Case labels are matched regardless of their position, so the leading default
                // runs only for categories without a case of their own.
                switch (category) {
                    default:
                        // An empty or missing response leaves mThemes as it was, normally the
                        // empty initial list, so the grid shows zero cells.
                        if (StringUtils.isNotEmptyString(jsonResult)) {
                            // The TypeToken subclass keeps the generic List<ThemeInfo> type at
                            // runtime so Gson builds ThemeInfo elements. ThemeAdapter reads the
                            // mThemes field when it binds, so it sees this new list.
                            mThemes = new Gson().fromJson(jsonResult, new TypeToken<List<ThemeInfo>>() {
                            }.getType());
                        }
                        break;
                    case 1:
                        // new JSONArray throws on empty or non-array text. The catch below turns
                        // that into failed = true with the list left as it was.
                        jsonArray = new JSONArray(jsonResult);
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject responseJsonObject = jsonArray.getJSONObject(i);
                            // getString and getInt throw when a key is missing, and getInt also
                            // when the value is not a number. One bad object stops the loop, and
                            // the objects before it stay in the list.
                            Today s = new Today(responseJsonObject.getInt("num"),
                                    responseJsonObject.getString("title"),
                                    responseJsonObject.getString("title_en"),
                                    responseJsonObject.getString("category"),
                                    responseJsonObject.getString("writer"),
                                    responseJsonObject.getString("image"),
                                    responseJsonObject.getString("image_en"),
                                    responseJsonObject.getInt("click_cnt"),
                                    responseJsonObject.getInt("exposure_cnt"),
                                    responseJsonObject.getString("time"),
                                    responseJsonObject.getString("doodlestyle"),
                                    responseJsonObject.getString("fullset"),
                                    responseJsonObject.getString("news_category"),
                                    responseJsonObject.getString("news"),
                                    responseJsonObject.getString("my_bookmark"),
                                    responseJsonObject.getInt("total_count"));
                            // Appends without clearing, which is sound because the task runs once
                            // per activity, when the list is still empty.
                            today_list.add(s);
                        }
                        break;

                    case 2:
                        jsonArray = new JSONArray(jsonResult);
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject responseJsonObject = jsonArray.getJSONObject(i);
                            Wallpaper s = new Wallpaper(
                                    responseJsonObject.getInt("num"),
                                    responseJsonObject.getString("date"),
                                    responseJsonObject.getInt("download"),
                                    responseJsonObject.getString("category"),
                                    responseJsonObject.getString("title"),
                                    responseJsonObject.getString("title_en"),
                                    responseJsonObject.getString("comment"),
                                    responseJsonObject.getString("comment_en"),
                                    responseJsonObject.getString("file_image"),
                                    responseJsonObject.getString("file_list_image"),
                                    responseJsonObject.getString("file_review"),
                                    responseJsonObject.getString("file_resolution"),
                                    responseJsonObject.getInt("file_size"),
                                    responseJsonObject.getString("creator_image"),
                                    responseJsonObject.getString("creator_name"),
                                    responseJsonObject.getString("creator_name_en"),
                                    responseJsonObject.getString("creator_url"),
                                    responseJsonObject.getString("copyright_mark"),
                                    responseJsonObject.getInt("review_image_count"),
                                    0,
                                    responseJsonObject.getInt("reply_count"),
                                    responseJsonObject.getInt("total_count"),
                                    responseJsonObject.getString("my_bookmark"),
                                    responseJsonObject.getString("authorship_content"),
                                    responseJsonObject.getString("authorship_url"),
                                    "false",
                                    responseJsonObject.getString("price_icon"),
                                    responseJsonObject.getString("price"),
                                    responseJsonObject.getString("price_state"));
                            // The constant 0 and "false" passed above fill constructor slots that
                            // this response does not supply.
                            wallpapers.add(s);
                        }
                        break;
                    case 3:
                        jsonArray = new JSONArray(jsonResult);
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject responseJsonObject = jsonArray.getJSONObject(i);
                            LiveWallpaper s = new LiveWallpaper(
                                    responseJsonObject.getInt("num"),
                                    responseJsonObject.getString("date"),
                                    responseJsonObject.getInt("download"),
                                    responseJsonObject.getString("category"),
                                    responseJsonObject.getString("title"),
                                    responseJsonObject.getString("title_en"),
                                    responseJsonObject.getString("comment"),
                                    responseJsonObject.getString("comment_en"),
                                    responseJsonObject.getString("file_image"),
                                    responseJsonObject.getString("file_list_image"),
                                    responseJsonObject.getString("file_review"),
                                    responseJsonObject.getString("file_resolution"),
                                    responseJsonObject.getInt("file_size"),
                                    responseJsonObject.getString("creator_image"),
                                    responseJsonObject.getString("creator_name"),
                                    responseJsonObject.getString("creator_name_en"),
                                    responseJsonObject.getString("creator_url"),
                                    responseJsonObject.getInt("review_image_count"),
                                    responseJsonObject.getInt("free_pay"),
                                    responseJsonObject.getInt("coin"),
                                    0,
                                    responseJsonObject.getInt("reply_count"),
                                    responseJsonObject.getInt("total_count"),
                                    responseJsonObject.getString("my_bookmark"),
                                    "false",
                                    responseJsonObject.getString("fullset"));
                            liveWallpapers.add(s);
                        }
                        break;
                    case 5:
                        jsonArray = new JSONArray(jsonResult);
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject responseJsonObject = jsonArray.getJSONObject(i);
                            Bell s = new Bell(
                                    responseJsonObject.getInt("num"),
                                    responseJsonObject.getString("date"),
                                    responseJsonObject.getInt("download"),
                                    responseJsonObject.getString("category"),
                                    responseJsonObject.getString("title"),
                                    responseJsonObject.getString("title_en"),
                                    responseJsonObject.getString("file_bell"),
                                    responseJsonObject.getString("creator_image"),
                                    responseJsonObject.getString("creator_name"),
                                    responseJsonObject.getString("creator_name_en"),
                                    responseJsonObject.getString("creator_url"),
                                    responseJsonObject.getString("copyright_mark"),
                                    responseJsonObject.getInt("bookmark_count"),
                                    responseJsonObject.getInt("reply_count"),
                                    responseJsonObject.getInt("total_count"),
                                    responseJsonObject.getInt("my_bookmark"));

                            // The click count is not a constructor argument, so it is set
                            // afterwards from the "click" key.
                            s.setClickCount(responseJsonObject.getInt("click"));
                            bells.add(s);
                        }
                        break;
                    // Categories 4 and 35 share the Icon parsing. The category argument is always
                    // "", unlike the wallpaper paths that read it from the JSON.
                    case 4:
                    case 35:
                        jsonArray = new JSONArray(jsonResult);
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject responseJsonObject = jsonArray.getJSONObject(i);
                            Icon s = new Icon(
                                    responseJsonObject.getInt("num"),
                                    responseJsonObject.getString("date"),
                                    responseJsonObject.getInt("download"),
                                    "",
                                    responseJsonObject.getString("title"),
                                    responseJsonObject.getString("title_en"),
                                    responseJsonObject.getString("comment"),
                                    responseJsonObject.getString("comment_en"),
                                    responseJsonObject.getString("file_image_zip"),
                                    responseJsonObject.getString("file_list_image"),
                                    responseJsonObject.getString("file_review_zip"),
                                    responseJsonObject.getString("file_icon_zip"),
                                    responseJsonObject.getString("file_resolution"),
                                    responseJsonObject.getInt("file_size"),
                                    responseJsonObject.getString("creator_image"),
                                    responseJsonObject.getString("creator_name"),
                                    responseJsonObject.getString("creator_name_en"),
                                    responseJsonObject.getString("creator_url"),
                                    responseJsonObject.getInt("back_image_count"),
                                    responseJsonObject.getInt("review_image_count"),
                                    responseJsonObject.getInt("icon_image_count"),
                                    0,
                                    responseJsonObject.getInt("reply_count"),
                                    responseJsonObject.getInt("total_count"),
                                    responseJsonObject.getString("my_bookmark"),
                                    responseJsonObject.getString("free_pay"),
                                    responseJsonObject.getString("coin"),
                                    responseJsonObject.getString("pay_image"), "false");

                            icons.add(s);
                        }
                        break;
                    // Categories 38, 39 and 40 parse exactly as category 2 into wallpapers. Only
                    // the adapter chosen in onPostExecute differs.
                    case 39:
                    case 38:
                    case 40:
                        jsonArray = new JSONArray(jsonResult);
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject responseJsonObject = jsonArray.getJSONObject(i);
                            Wallpaper s = new Wallpaper(
                                    responseJsonObject.getInt("num"),
                                    responseJsonObject.getString("date"),
                                    responseJsonObject.getInt("download"),
                                    responseJsonObject.getString("category"),
                                    responseJsonObject.getString("title"),
                                    responseJsonObject.getString("title_en"),
                                    responseJsonObject.getString("comment"),
                                    responseJsonObject.getString("comment_en"),
                                    responseJsonObject.getString("file_image"),
                                    responseJsonObject.getString("file_list_image"),
                                    responseJsonObject.getString("file_review"),
                                    responseJsonObject.getString("file_resolution"),
                                    responseJsonObject.getInt("file_size"),
                                    responseJsonObject.getString("creator_image"),
                                    responseJsonObject.getString("creator_name"),
                                    responseJsonObject.getString("creator_name_en"),
                                    responseJsonObject.getString("creator_url"),
                                    responseJsonObject.getString("copyright_mark"),
                                    responseJsonObject.getInt("review_image_count"),
                                    0,
                                    responseJsonObject.getInt("reply_count"),
                                    responseJsonObject.getInt("total_count"),
                                    responseJsonObject.getString("my_bookmark"),
                                    responseJsonObject.getString("authorship_content"),
                                    responseJsonObject.getString("authorship_url"),
                                    "false",
                                    responseJsonObject.getString("price_icon"),
                                    responseJsonObject.getString("price"),
                                    responseJsonObject.getString("price_state"));
                            wallpapers.add(s);
                        }
                        break;

                }

            } catch (Exception e) {
                BLog.e(TAG, e);
                failed = true;
            }
            // The category is returned as a decimal string and parsed back in onPostExecute. The
            // parsed data travels through the activity's list fields, not through this result.
            return category + "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden on success and on failure alike.
            pb.setVisibility(View.GONE);
            // On failure the toast appears but an adapter is still installed below, showing
            // whatever items were parsed before the error.
            if (failed) {
                ToastUtils.ToastShow(FavoriteActivity.this, R.string.connunable_network);
            }
            // Mirrors onCreate's view choice: the list for 1, 5 and 40, the wallpaper grid for 2,
            // and the theme grid for everything else.
            switch (Integer.parseInt(result)) {
                default:
                    // ThemeAdapter gets a snapshot of mThemes' size and the category as a string.
                    ThemeAdapter theme_adapter = new ThemeAdapter(FavoriteActivity.this,
                            mThemes.size(), result);
                    mThemeGridView.setAdapter(theme_adapter);
                    // The view has just read the new adapter in setAdapter, so this call only
                    // requests another layout pass.
                    theme_adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // TodayAdapter takes no count and reads today_list.size() on each getCount
                    // call.
                    TodayAdapter today_adapter = new TodayAdapter();
                    mBellListView.setAdapter(today_adapter);
                    today_adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // The count is fixed here, so later changes to wallpapers do not change the
                    // number of cells.
                    WallpaperAdapter wallpaper_adapter = new WallpaperAdapter(FavoriteActivity.this, wallpapers.size());
                    mWallpaperGridView.setAdapter(wallpaper_adapter);
                    wallpaper_adapter.notifyDataSetChanged();
                    break;
                case 3:
                    GifAdapter gif_adapter = new GifAdapter(FavoriteActivity.this, liveWallpapers.size());
                    mThemeGridView.setAdapter(gif_adapter);
                    gif_adapter.notifyDataSetChanged();
                    break;
                case 4:
                case 35:
                    IconAdapter icon_adapter = new IconAdapter(FavoriteActivity.this, icons.size());
                    mThemeGridView.setAdapter(icon_adapter);
                    icon_adapter.notifyDataSetChanged();
                    break;
                case 39:
                    KakaoProfileAdapter kakaoprofile_adapter = new KakaoProfileAdapter(FavoriteActivity.this, wallpapers.size());
                    mThemeGridView.setAdapter(kakaoprofile_adapter);
                    kakaoprofile_adapter.notifyDataSetChanged();
                    break;
                case 38:
                    // Category 38 reuses GifAdapter, which checks the activity's category to read
                    // wallpapers instead of liveWallpapers.
                    GifAdapter kakaoWallpaperAdapter = new GifAdapter(FavoriteActivity.this, wallpapers.size());
                    mThemeGridView.setAdapter(kakaoWallpaperAdapter);
                    kakaoWallpaperAdapter.notifyDataSetChanged();
                    break;

                case 5:
                    BellAdapter bell_adapter = new BellAdapter(FavoriteActivity.this, bells.size());
                    mBellListView.setAdapter(bell_adapter);
                    bell_adapter.notifyDataSetChanged();
                    break;
                case 40:
                    FaceBookCoverAdapter facebookcover_adapter = new FaceBookCoverAdapter(FavoriteActivity.this, wallpapers.size());
                    // Category 40 fills the vertical list with one full-width cover image per row.
                    mBellListView.setAdapter(facebookcover_adapter);
                    facebookcover_adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Renders mThemes as preview-plus-title cells in the theme grid. getItem and getItemId return
     * the position itself; callers index mThemes directly.
     */
    public class ThemeAdapter extends BaseAdapter {
        private final Context mContext;
        /**
         * A snapshot of the list size taken at construction.
         */
        int count = 0;
        String theme_category;
        int theme_category_number;

        public ThemeAdapter(Context context, int count, String theme_category) {
            this.mContext = context;
            this.count = count;
            this.theme_category = theme_category;
            // Derived from the category string through ThemeRequestAddressUtils.
            this.theme_category_number = ThemeRequestAddressUtils.getCategoryNumber(theme_category);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            ImageView themePreviewImageView;
            TextView themeTitleTextView;
            ImageView themNewmarkImageView;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered. The ViewHolder stored as
            // the tag saves repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.theme_list_item,
                        null);

                // Fonts are applied once, at inflation, and recycled rows keep them.
                FontConfigurationManager.getCustomView(mContext, convertView);

                holder = new ViewHolder();
                holder.themePreviewImageView = (ImageView) convertView
                        .findViewById(R.id.theme_item_preview);
                holder.themeTitleTextView = (TextView) convertView
                        .findViewById(R.id.theme_item_title);
                holder.themNewmarkImageView = (ImageView) convertView
                        .findViewById(R.id.theme_item_newmark);

                LayoutParams params = holder.themePreviewImageView.getLayoutParams();
                // The preview is a third of the screen wide, with height width x 1.6657143. On a
                // 1080 px screen that is 360 x 599 (599.66 truncated).
                params.width = AppContext.getScreenWidth() / 3;
                params.height = (int) (params.width * 1.6657143f);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url = null;

            // Image-load errors are logged and skipped. The title lines below run outside this
            // try.
            try {
                url = mThemes.get(position).getFile_list_image();
                imageLoader.displayImage(url, holder.themePreviewImageView,
                        options, imageloaderlistener);
            } catch (Exception e) {
                BLog.e(TAG, e);
            }

            // Uses the Korean title when the app locale string equals "ko"
            // (Locale.KOREAN.toString()), and the English title otherwise.
            holder.themeTitleTextView
                    .setText(AppContext.localeInfo().equals(Locale.KOREAN.toString())
                            ? mThemes.get(position).getTitle()
                            : mThemes.get(position).getTitle_en());
            // Selecting the title lets it scroll if the layout gives it marquee ellipsizing; a
            // marquee runs only while its view is selected or focused.
            holder.themeTitleTextView.setSelected(true);

            return convertView;
        }
    }

    /**
     * Renders wallpapers as fixed-size thumbnails in the category 2 grid.
     */
    public class WallpaperAdapter extends BaseAdapter {
        private final Context mContext;
        int count = 0;
        private final LayoutInflater mInflater;


        public WallpaperAdapter(Context c, int count) {
            mContext = c;
            this.count = count;
            // Replaces the activity-wide options field, so every later image load that reads that
            // field uses these options.
            options = new LoadImageBuilder().getOptions();
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return count;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        private final List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so each bind builds a
            // new view and holder. The holder stored as the tag is never read back.
            View view =  mInflater.inflate(R.layout.thumbnail_list_item, null);

            ViewHolder holder = new ViewHolder();
            holder.thum_fl = (FrameLayout) view.findViewById(R.id.thum_fl);
            holder.thum_card = (ImageView) view.findViewById(R.id.thum_card);
            holder.thum_img = (ImageView) view.findViewById(R.id.thum_img);

            // Converts 2 dp to pixels; at a density of 3.0 this gives 6 px of margin on each side.
            int margin2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics());

            int image_margin_top = margin2;
            int image_margin_bottom = margin2;
            int image_margin_left = margin2;
            int image_margin_right = margin2;

            // Each cell is half the screen wide and 0.9 of that tall. On a 1080 px screen that is
            // 540 x 486.
            int parent_width = AppContext.getScreenWidth() / 2;
            FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

            image_params.setMargins(image_margin_left, image_margin_top, image_margin_right,
                    image_margin_bottom);
            holder.thum_img.setLayoutParams(image_params);
            holder.thum_fl.setLayoutParams(
                    new FrameLayout.LayoutParams(parent_width, (int) (parent_width * 0.9f),
                            Gravity.CENTER));
            holder.thum_card.setLayoutParams(
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            // CENTER_CROP fills the margin-inset cell and crops whatever overflows.
            holder.thum_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String url = wallpapers.get(position).getFileListImage();

            // Every completed load fades the image in by starting the fade_in animation on the
            // target view.
            imageLoader.displayImage(url, holder.thum_img, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Animation anim = AnimationUtils.loadAnimation(mContext,
                            R.anim.fade_in);
                    view.setAnimation(anim);
                    anim.start();
                }
            });

            view.setTag(holder);
            return view;

        }

        class ViewHolder {
            FrameLayout thum_fl;
            ImageView thum_img;
            ImageView thum_card;
        }
    }

    /**
     * Shows preview-plus-title cells for categories 3 and 38. Its own options field, built with
     * the same settings as onCreate's, shadows the activity field inside this class.
     */
    public class GifAdapter extends BaseAdapter {
        private final Context mContext;
        int count = 0;
        DisplayImageOptions options;

        public GifAdapter(Context context, int count) {
            this.mContext = context;
            this.count = count;
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 5;
            this.options = new DisplayImageOptions.Builder()
                    .decodingOptions(option).showImageOnLoading(R.drawable.wallpaper_bg)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        class ViewHolder {
            ImageView themePreviewImageView;
            TextView themeTitleTextView;
            ImageView themNewmarkImageView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.theme_list_item,
                        null);
                holder = new ViewHolder();
                holder.themePreviewImageView = (ImageView) convertView
                        .findViewById(R.id.theme_item_preview);
                holder.themeTitleTextView = (TextView) convertView
                        .findViewById(R.id.theme_item_title);
                holder.themNewmarkImageView = (ImageView) convertView
                        .findViewById(R.id.theme_item_newmark);

                LayoutParams params = holder.themePreviewImageView.getLayoutParams();
                params.width = AppContext.getScreenWidth() / 3;
                params.height = (int) (params.width * 1.6657143f);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The list comes from the activity's category. For any value other than 3 or 38, a
            // recycled cell keeps its previous content.
            if (category == 3) {
                try {
                    String url = liveWallpapers.get(position).getFileListImage();
                    imageLoader.displayImage(url, holder.themePreviewImageView,
                            options, imageloaderlistener);

                    // Titles here are not localized: getTitle is used whatever the locale.
                    holder.themeTitleTextView.setText(liveWallpapers.get(position)
                            .getTitle());
                    holder.themeTitleTextView.setSelected(true);

                } catch (Exception e) {
                    BLog.e(TAG, e);
                }
            } else if (category == 38) {
                try {
                    String url = wallpapers.get(position).getFileListImage();
                    imageLoader.displayImage(url, holder.themePreviewImageView,
                            options, imageloaderlistener);

                    holder.themeTitleTextView.setText(wallpapers.get(position).getTitle());
                    holder.themeTitleTextView.setSelected(true);

                } catch (Exception e) {
                    BLog.e(TAG, e);
                }
            }

            return convertView;
        }
    }

    /**
     * Renders icons in the theme grid for categories 4 and 35.
     */
    public class IconAdapter extends BaseAdapter {
        private final Context mContext;
        int count = 0;
        public IconAdapter(Context c, int count) {
            mContext = c;
            this.count = count;
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 5;
            // Rebuilds the activity-wide options field with the same settings as onCreate's,
            // replacing any value WallpaperAdapter may have set.
            FavoriteActivity.this.options = new DisplayImageOptions.Builder()
                    .decodingOptions(option).showImageOnLoading(R.drawable.wallpaper_bg)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        public int getCount() {
            return count;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.theme_list_item,
                        null);
                holder = new ViewHolder();
                holder.themePreviewImageView = (ImageView) convertView
                        .findViewById(R.id.theme_item_preview);
                holder.themeTitleTextView = (TextView) convertView
                        .findViewById(R.id.theme_item_title);
                holder.themNewmarkImageView = (ImageView) convertView
                        .findViewById(R.id.theme_item_newmark);

                LayoutParams params = holder.themePreviewImageView.getLayoutParams();
                params.width = AppContext.getScreenWidth() / 3;
                // Same sizing as ThemeAdapter: screenWidth/3 wide with the 1.6657143 height ratio.
                // This adapter also sets the params back on the view explicitly.
                params.height = (int) (params.width * 1.6657143f);

                holder.themePreviewImageView.setLayoutParams(params);

                // Fonts are applied after sizing and only at inflation.
                FontConfigurationManager.getCustomView(mContext, convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                String url = icons.get(position).getFileListImage();
                imageLoader.displayImage(url, holder.themePreviewImageView,
                        options, imageloaderlistener);
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            // The title is localized the same way as in ThemeAdapter and read from the same icons
            // entry as the image.
            holder.themeTitleTextView.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString())
                    ? icons.get(position).getTitle() : icons.get(position).getTitle_en());
            holder.themeTitleTextView.setSelected(true);

            return convertView;
        }

        class ViewHolder {
            ImageView themePreviewImageView;
            TextView themeTitleTextView;
            ImageView themNewmarkImageView;
        }
    }

    /**
     * Renders bells as text rows with bookmark, reply and click counts for category 5.
     */
    public class BellAdapter extends BaseAdapter {
        private final Context mContext;
        int count = 0;

        public BellAdapter(Context c, int count) {
            mContext = c;
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            RelativeLayout rl;
            ImageView icon;
            TextView title;
            TextView bookmark_tv;
            TextView reply_tv;
            TextView click_tv;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.bell_item, null);

                FontConfigurationManager.getCustomView(mContext, convertView);

                holder = new ViewHolder();

                holder.rl = (RelativeLayout) convertView.findViewById(R.id.bookmark_link);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.bookmark_tv = (TextView) convertView.findViewById(R.id.bookmark_tv);
                holder.reply_tv = (TextView) convertView.findViewById(R.id.reply_tv);
                holder.click_tv = (TextView) convertView.findViewById(R.id.click_tv);
                // Single line, selected and MARQUEE together let a long title scroll sideways
                // instead of wrapping.
                holder.title.setSingleLine(true);
                holder.title.setSelected(true);
                holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The index is valid only while bells still holds at least the count captured at
            // construction.
            Bell s = bells.get(position);

            // Each count is turned into a string and passed through StringUtils.toDecimalFormat
            // before it is shown.
            holder.bookmark_tv.setText(StringUtils.toDecimalFormat(String.valueOf(s.getBookmark_count())));
            holder.reply_tv.setText(StringUtils.toDecimalFormat(String.valueOf(s.getReplyCount())));
            holder.click_tv.setText(StringUtils.toDecimalFormat(String.valueOf(s.getClickCount())));

            // Compares against "ko", the same value the other adapters get from
            // Locale.KOREAN.toString().
            if ("ko".equals(AppContext.localeInfo())) {
                holder.title.setText(s.getTitle());
            } else {
                holder.title.setText(s.getTitle_en());
            }

            return convertView;
        }
    }

    /**
     * Renders today_list rows for category 1, each with an image, title, category, writer and
     * bookmark toggle. Taps are handled inside the row rather than by the list's item listener.
     */
    public class TodayAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public TodayAdapter() {
            mInflater = (LayoutInflater) FavoriteActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        class ViewHolder {
            ImageView recommend_image;
            LinearLayout recommend_layout;
            LinearLayout recommend_layout2;
            TextView recommend_title;
            ImageView recommend_bookmark;
            TextView recommend_category;
            TextView recommend_writer;
        }

        @Override
        public int getCount() {
            return today_list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.today_row, null);

                FontConfigurationManager.getCustomView(FavoriteActivity.this, convertView);

                holder = new ViewHolder();

                holder.recommend_layout = (LinearLayout) convertView.findViewById(R.id.board_layout);
                holder.recommend_title = (TextView) convertView.findViewById(R.id.title);
                holder.recommend_bookmark = (ImageView) convertView.findViewById(R.id.favorite_ck);
                holder.recommend_category = (TextView) convertView.findViewById(R.id.category);
                holder.recommend_writer = (TextView) convertView.findViewById(R.id.writer);
                holder.recommend_image = (ImageView) convertView.findViewById(R.id.recommend_image);
                holder.recommend_layout2 = (LinearLayout) convertView.findViewById(R.id.recommend_layout2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LayoutParams params = holder.recommend_image.getLayoutParams();

            // Keep the image at a 680:356 ratio once its width is known
            if (holder.recommend_image.getWidth() != 0) {
                // Scales the height from the measured width, e.g. width 1020 gives ratio 1.5 and
                // height 534. On a row's first bind the width is still 0, so it keeps the layout's
                // height until the row is rebound after measurement.
                float ratio = holder.recommend_image.getWidth() / 680f;
                params.height = (int) (ratio * 356);
                holder.recommend_image.setLayoutParams(params);
            }

            holder.recommend_title.setSelected(true);
            holder.recommend_title.setText(today_list.get(position).getTitle());

            // Items whose category equals this literal show their news category instead. The same
            // literal in the tap handler below opens their news link.
            if (today_list.get(position).getCategory().equals("뉴스")) {
                holder.recommend_category.setText(today_list.get(position).getNewsCategory());
            } else {
                holder.recommend_category.setText(today_list.get(position).getCategory());
            }

            holder.recommend_writer.setText(today_list.get(position).getWriter());

            // "0" means not bookmarked; any other value shows the filled icon.
            if ("0".equals(today_list.get(position).getMy_bookmark())) {
                holder.recommend_bookmark.setBackgroundResource(R.drawable.icon_favorite_off);
            } else {
                holder.recommend_bookmark.setBackgroundResource(R.drawable.icon_favorite_on);
            }

            String url = today_list.get(position).getImage();

            imageLoader.displayImage(url, holder.recommend_image, options,
                    new Animations.AnimateFirstDisplayListener());

            // The listener is replaced on each bind, so a recycled row always acts on its current
            // position. Only the three category literals checked here do anything; other
            // categories ignore the tap.
            holder.recommend_layout.setOnClickListener(v -> {
                if ("풀셋".equals(today_list.get(position).getCategory())) {
                    Intent it = new Intent(FavoriteActivity.this,
                            FullsetListActivity.class);
                    // The fullset screen gets the item's fullset value as its num.
                    it.putExtra("num", today_list.get(position).getFullset());
                    startActivity(it);
                } else if ("두들스타일".equals(today_list.get(position).getCategory())) {
                    Intent it = new Intent(FavoriteActivity.this,
                            StylePackDetailActivity.class);
                    it.putExtra("position", "-1");
                    it.putExtra("num", today_list.get(position).getDoodlestyle());
                    startActivity(it);
                } else if ("뉴스".equals(today_list.get(position).getCategory())) {
                    // ACTION_VIEW lets the system pick a handler for the news link. startActivity
                    // throws ActivityNotFoundException if nothing can handle the URI.
                    Uri uri = Uri.parse(today_list.get(position).getNews());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            holder.recommend_bookmark.setOnClickListener(v -> {
                // The local state and icon flip at once, before the server is contacted, and the
                // server call's outcome never changes them back.
                if ("0".equals(today_list.get(position).getMy_bookmark())) {
                    today_list.get(position).setMy_bookmark("1");
                    v.setBackgroundResource(R.drawable.icon_favorite_on);
                } else {
                    today_list.get(position).setMy_bookmark("0");
                    v.setBackgroundResource(R.drawable.icon_favorite_off);
                }

                // The request carries only the item number and the URL-encoded account, not the
                // new bookmark state.
                String params2 = "num=" + today_list.get(position).getNum()
                        + "&u_id=" + Uri.encode(AppContext.getDeviceAccount());
                // Each tap starts a new thread to post the update; nothing waits for or reads its
                // result.
                new Thread(new DefaultPostRunnable("https://api.service.example/doodle/today/today_bookmark_update.php",
                        params2)).start();
            });

            return convertView;
        }
    }

    /**
     * Shows wallpapers as square thumbnails for category 39 in the four-column grid onCreate sets
     * up. The image loader and options fields here shadow the activity's fields of the same names.
     */
    public class KakaoProfileAdapter extends BaseAdapter {
        int count = 0;
        private final Context mContext;


        protected ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options;

        public KakaoProfileAdapter(Context context, int count) {
            this.mContext = context;
            this.count = count;

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 5;
            this.options = new DisplayImageOptions.Builder()
                    .decodingOptions(option).showImageOnLoading(R.drawable.wallpaper_bg)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            ImageView themePreviewImageView;
            LinearLayout themePreviewLayout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.multi_image_cell, null);
                holder = new ViewHolder();
                holder.themePreviewLayout = (LinearLayout) convertView
                        .findViewById(R.id.multi_image_layout);
                holder.themePreviewImageView = (ImageView) convertView
                        .findViewById(R.id.multi_img);

                LayoutParams params = holder.themePreviewImageView.getLayoutParams();
                // Cells are square at a quarter of the screen width, e.g. 270 x 270 on a 1080 px
                // screen, matching the four zero-spacing columns.
                params.width = AppContext.getScreenWidth() / 4;
                params.height = AppContext.getScreenWidth() / 4;

                holder.themePreviewImageView.setLayoutParams(params);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Any failure while loading a cell is logged, and the cell keeps its recycled image.
            try {
                String url = wallpapers.get(position).getFileListImage();

                imageLoader.displayImage(url, holder.themePreviewImageView,
                        options, imageloaderlistener);
            } catch (Exception e) {
                BLog.e(TAG, e);
            }

            return convertView;
        }
    }

    /**
     * Shows one full-width cover per row for category 40 in the vertical list. Each cover is sized
     * from the resolution stored with its item.
     */
    public class FaceBookCoverAdapter extends BaseAdapter {
        int count = 0;
        private final Context mContext;

        public FaceBookCoverAdapter(Context c, int count) {
            this.mContext = c;
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.facebookcover_multiimg_cell, null);

                holder = new ViewHolder();
                holder.facebookcover_image = (ImageView) convertView.findViewById(R.id.facebookcover_img);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is reset on each bind so a recycled row always opens its current item.
            holder.facebookcover_image.setOnClickListener(v -> {
                if (AppContext.isOnConnection()) {
                    // The click-count request is fire-and-forget: the detail screen starts at once
                    // without waiting for it.
                    new ClickCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            "https://api.service.example/doodle/facebookcover/Development/click_list_json.php" + "?num="
                                    + wallpapers.get(position).getNum());

                    Intent intent = new Intent(FavoriteActivity.this, FaceBookCoverDetailActivity.class);
                    intent.putExtra("num", "" + wallpapers.get(position).getNum());
                    String category1 = wallpapers.get(position).getCategory();
                    // Uses the same category prefix up to ";" as the other wallpaper paths, with
                    // the same requirement that ";" is present.
                    intent.putExtra("category", category1.subSequence(0, category1.indexOf(";")));
                    startActivity(intent);
                } else {
                    ToastUtils.ToastShow(FavoriteActivity.this, R.string.connunable_network);
                }
            });

            // The resolution must look like "WIDTHxHEIGHT"; a value with no "x" or a non-numeric
            // part throws during binding.
            String file_resolution = wallpapers.get(position)
                    .getFileResolution().trim();
            String[] temp = file_resolution.split("x");

            LayoutParams image_params = holder.facebookcover_image.getLayoutParams();
            // Scales the stored resolution to the screen width. With a 1080 px screen and
            // "851x315", the ratio is 1080/851 ≈ 1.269 and the height (int)(315 × 1.269) = 399.
            float able_ratio = AppContext.getScreenWidth()
                    / Float.parseFloat(temp[0]);
            image_params.width = AppContext.getScreenWidth();
            image_params.height = (int) (Float.parseFloat(temp[1]) * able_ratio);
            holder.facebookcover_image.setLayoutParams(image_params);

            imageLoader.displayImage(wallpapers.get(position).getFileListImage(),
                    holder.facebookcover_image, options, imageloaderlistener);

            return convertView;
        }

        class ViewHolder {
            ImageView facebookcover_image;
        }

        /**
         * Sends the click-count request off the main thread. Its TAG is this class's simple name
         * and shadows the activity's TAG.
         */
        private class ClickCount extends AsyncTask<String, Integer, String> {
            final String TAG = getClass().getSimpleName();

            @Override
            protected String doInBackground(String... arg0) {
                String jsonResult = null;
                try {
                    jsonResult = new HttpConnectionHandler(arg0[0]).doConnection();
                } catch (Exception e) {
                    BLog.e(TAG, e);
                }
                // Returns the response text, or null after a logged failure. With no onPostExecute
                // override, nothing consumes the result.
                return jsonResult;
            }

        }

    }


}
