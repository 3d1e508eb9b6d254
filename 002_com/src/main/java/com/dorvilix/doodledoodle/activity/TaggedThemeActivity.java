/*
 * Shows a tag-filtered list of one content category, chosen by a numeric "category" query
 * parameter on the launching Uri. onCreate shows one of three containers (a list view, a wallpaper
 * grid or a theme grid) and sets up click routing to the matching detail screen. It then starts
 * GetListAsyncTask, which downloads JSON on a background thread and parses it into the model list
 * for that category. Its onPostExecute attaches the adapter for the category. The adapters read
 * the activity's lists, image options and category field by position, so a list must be filled
 * before its adapter is built with a fixed count. The back button and back key both go through
 * checkRunningMainActivity, which starts the main screen if it is absent and then finishes this
 * one.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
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
import com.dorvilix.doodledoodle.model.Bell;
import com.dorvilix.doodledoodle.model.Cast;
import com.dorvilix.doodledoodle.model.Icon;
import com.dorvilix.doodledoodle.model.LiveWallpaper;
import com.dorvilix.doodledoodle.model.ThemeInfo;
import com.dorvilix.doodledoodle.model.Today;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.dorvilix.doodledoodle.model.service.CastService;
import com.dorvilix.doodledoodle.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One activity serves many categories through a single layout, activity_top_category, with three
 * containers. Which container is visible, which model list is filled and which adapter is attached
 * all depend on the same category value, so these three switches must stay in step when a category
 * is added or changed.
 */
public class TaggedThemeActivity extends ActionbarActivityBase {

    /**
     * Serves as the screen name sent to analytics in onStart and as the log tag for the activity
     * and for most inner adapters; ClickCount and CastGridViewAdapter declare their own TAG that
     * shadows this one.
     */
    private static final String TAG = TaggedThemeActivity.class.getSimpleName();

    private ListView mBellListView;
    private GridView mWallpaperGridView;
    private GridView mThemeGridView;
    /**
     * The progress bar is visible from the layout and is hidden only in
     * GetListAsyncTask.onPostExecute, so it keeps spinning if no task was started because the
     * device was offline.
     */
    private ProgressBar pb;

    /**
     * The banner receives the pause, resume and destroy events of the activity; it is set to null
     * after destroy so that the null checks in onPause and onResume skip it.
     */
    private BannerView mAdContainer;

    /**
     * This field is built in onCreate, but the WallpaperAdapter and IconAdapter constructors
     * replace it. ThemeAdapter, TodayAdapter, FaceBookCoverAdapter and CastGridViewAdapter load
     * images with whatever value is current when they bind. GifAdapter and KakaoProfileAdapter
     * hide it behind their own field of the same name.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * A single listener instance shared by ThemeAdapter, FaceBookCoverAdapter, GifAdapter,
     * KakaoProfileAdapter and IconAdapter; TodayAdapter creates a new one per bind, and
     * WallpaperAdapter uses its own fade-in listener.
     */
    protected SimpleImageLoadingListener imageloaderlistener = new Animations.AnimateFirstDisplayListener();

    /**
     * Parsed once in onCreate and then read at click time by the grid and list listeners and at
     * bind time by GifAdapter. GetListAsyncTask keeps its own copy taken from this value.
     */
    private int category = 0;

    /**
     * Categories 2, 38, 39 and 40 all store into this one list, and the click handlers index it
     * with the adapter position, so the order of items here must match the order in which the
     * adapters show them.
     */
    private List<Wallpaper> wallpapers = new ArrayList<Wallpaper>();// 전체
    private List<LiveWallpaper> liveWallpapers = new ArrayList<LiveWallpaper>();// 전체
    private List<Icon> icons = new ArrayList<Icon>();// 전체
    private ArrayList<Bell> bells = new ArrayList<Bell>();// 전체
    /**
     * Used by every category not handled by an explicit case; GetListAsyncTask replaces the whole
     * list with the Gson result instead of appending to it.
     */
    private List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
    /**
     * Filled for category 1; TodayAdapter reads its live size, unlike the adapters that take a
     * count in their constructor.
     */
    private List<Today> today_list = new ArrayList<Today>();

    /**
     * Filled for category 42 and handed by reference to CastGridViewAdapter.setCasts, so the
     * adapter and the click handler index the same list.
     */
    private List<Cast> casts = new ArrayList<>();
    /**
     * Assigned only when category is 42 and read only inside the category 42 click branch, so it
     * stays null for all other categories.
     */
    private CastService castService;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top_category);

        mAdContainer = (BannerView) findViewById(R.id.adContainer);

        bells.clear();

        // inSampleSize 5 is handed to the image loader as decoding options, together with the
        // IN_SAMPLE_POWER_OF_2 scale type. RGB_565 stores 2 bytes per pixel instead of the 4 used
        // by ARGB_8888, which halves bitmap memory for the list thumbnails.
        final BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 5;

        options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(R.drawable.ic_stub)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The action-bar back button uses the same exit route as the hardware back key in
        // onKeyDown.
        getBackButton().setOnClickListener(v -> checkRunningMainActivity());

        pb = findViewById(R.id.progressBar);

        // The launching intent must carry a data Uri with a numeric "category" query parameter;
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric value, and a
        // missing Uri fails on getQueryParameter.
        final Intent intent = getIntent();
        final Uri uri = intent.getData();
        category = Integer.parseInt(uri.getQueryParameter("category"));
        // getQueryParameter returns the decoded value; it is encoded again with
        // StringUtils.toUTF8String when the request address is built at the end of onCreate.
        final String tagValue = uri.getQueryParameter("tag_value");
        final String description = uri.getQueryParameter("description");


        // A non-empty description from the Uri wins as the screen title; otherwise the title is
        // the name that ThemeRequestAddressUtils gives for the category number.
        if (StringUtils.isNotEmptyString(description)) {
            setTitle(description);
        } else {
            setTitle(ThemeRequestAddressUtils.getThemeCategoryName(category));
        }

        mBellListView = findViewById(R.id.theme_list);
        mWallpaperGridView = findViewById(R.id.wallpaper_list);
        mThemeGridView = findViewById(R.id.theme_grid);

        // 메인
        if (category == 2 || category == 42) {

            // Categories 2 and 42 share the wallpaper grid: 2 fills it with WallpaperAdapter and
            // 42 with CastGridViewAdapter, and the click handler below branches on the same two
            // values.
            if (category == 42) {
                castService = ServiceHandler.getHandler(CastService.class, false);
            }

            mBellListView.setVisibility(View.GONE);
            mWallpaperGridView.setVisibility(View.VISIBLE);

            // The position indexes wallpapers for category 2 and casts for category 42, matching
            // the adapter that onPostExecute attaches for each of them.
            mWallpaperGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    if (category == 2) {

                        final Intent intent = new Intent(TaggedThemeActivity.this, WallpaperDetailActivity.class);
                        // The detail screen gets the wallpaper number as a string and only the
                        // first segment of its category: "12;7" is cut at the first ';' to "12",
                        // while "12" with no ';' passes through unchanged.
                        intent.putExtra("num", Integer.toString(wallpapers.get(position).getNum()));
                        final String category = wallpapers.get(position).getCategory();
                        intent.putExtra("category", category.indexOf(";") < 0 ? category : category.subSequence(0, category.indexOf(";")));
                        intent.putExtra("isSpecial", true);
                        startActivity(intent);
                    } else if (category == 42) {
                        // The cast detail screen opens first; the view is then reported through
                        // castService only when a connection is present, and both callbacks are
                        // empty, so neither a failed report nor its result changes this screen.
                        Intent castIntent = new Intent(TaggedThemeActivity.this, CastDetailActivity.class);
                        castIntent.putExtra("num", casts.get(position).getNum());
                        startActivity(castIntent);


                        if (AppContext.isOnConnection()) {
                            castService.view(casts.get(position).getNum(), SharedPreferencesHandler.getUserId(), new Callback<String>() {
                                @Override
                                public void success(String s, Response response) {

                                }

                                @Override
                                public void failure(RetrofitError error) {

                                }
                            });
                        }
                    }


                }
            });

            // Only the wallpaper grid stays visible in this branch; the list view was hidden
            // above.
            mThemeGridView.setVisibility(View.GONE);
        } else if (category == 3 || category == 38) {// gif, 카카오 와?

            // Categories 3 and 38 share the theme grid and the same GifAdapter, but they read
            // different lists: liveWallpapers for 3 and wallpapers for 38.
            mBellListView.setVisibility(View.GONE);
            mWallpaperGridView.setVisibility(View.GONE);

            mThemeGridView.setVisibility(View.VISIBLE);

            mThemeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    Intent intent = null;
                    // The branch here must match the branch in GifAdapter.getView, because the
                    // clicked position indexes the same list that the adapter used to draw that
                    // cell.
                    if (category == 3) {
                        intent = new Intent(TaggedThemeActivity.this, LiveWallpaperDetailActivity.class);
                        intent.putExtra("num", Integer.toString(liveWallpapers.get(position).getNum()));
                        final String category = liveWallpapers.get(position).getCategory();
                        intent.putExtra("category", category.indexOf(";") < 0 ? category : category.subSequence(0, category.indexOf(";")));
                    } else if (category == 38) {// 카카오와?
                        intent = new Intent(TaggedThemeActivity.this, KakaoWallpaperDetailActivity.class);
                        intent.putExtra("num", Integer.toString(wallpapers.get(position).getNum()));
                        final String category = wallpapers.get(position).getCategory();
                        intent.putExtra("category", category.indexOf(";") < 0 ? category : category.subSequence(0, category.indexOf(";")));
                    }

                    if (intent != null) {
                        intent.putExtra("isSpecial", true);

                    }

                    startActivity(intent);

                }
            });
        } else if (category == 39) {// KakaoProfile

            mBellListView.setVisibility(View.GONE);
            mWallpaperGridView.setVisibility(View.GONE);

            mThemeGridView.setVisibility(View.VISIBLE);
            // A white background, 4 columns and no spacing match KakaoProfileAdapter, which sizes
            // each cell as a square a quarter of the screen wide.
            mThemeGridView.setBackgroundColor(DorviLixUtils.getColor(this, R.color.white));
            // grid
            mThemeGridView.setNumColumns(4);
            mThemeGridView.setVerticalSpacing(0);
            mThemeGridView.setHorizontalSpacing(0);

            mThemeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // 상세

                    final Intent intent = new Intent(TaggedThemeActivity.this, KakaoProfileDetailActivity.class);
                    // The number and the first ';'-separated category segment of the clicked
                    // wallpaper are passed on, as in the category 2 handler.
                    intent.putExtra("num", Integer.toString(wallpapers.get(position).getNum()));
                    final String category = wallpapers.get(position).getCategory();
                    intent.putExtra("category", category.indexOf(";") < 0 ? category : category.subSequence(0, category.indexOf(";")));
                    intent.putExtra("isSpecial", true);
                    startActivity(intent);
                }
            });
        } else if (category == 1 || category == 5 || category == 40) {// 오늘의 두들, 벨, facebook cover

            // For category 5 the list drops its divider and fills its parent; categories 1 and 40
            // keep the list view's layout from the XML.
            if (category == 5) {// 벨
                mBellListView.setDividerHeight(0);
                mBellListView.setDivider(null);
                mBellListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            mBellListView.setVisibility(View.VISIBLE);
            // Only category 5 is handled in this list listener. Category 1 rows and category 40
            // cover images set their own click listeners inside TodayAdapter and
            // FaceBookCoverAdapter.
            mBellListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    if (category == 5) {
                        final Intent intent = new Intent(TaggedThemeActivity.this, BellDetailActivity.class);
                        intent.putExtra("num", Integer.toString(bells.get(position).getNum()));
                        startActivity(intent);
                    }
                }
            });

            // Both grids are hidden so only the list view shows for categories 1, 5 and 40.
            mWallpaperGridView.setVisibility(View.GONE);
            mThemeGridView.setVisibility(View.GONE);

        } else {

            // Every other category, including 0 and any number with no branch of its own, lands on
            // the theme grid.
            mBellListView.setVisibility(View.GONE);
            mWallpaperGridView.setVisibility(View.GONE);
            mThemeGridView.setVisibility(View.VISIBLE);

            mThemeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                    // Categories 4 and 35 index icons and open different detail screens;
                    // everything else here indexes themes, matching the IconAdapter and
                    // ThemeAdapter choice in onPostExecute.
                    if (category == 4) {
                        final Intent intent = new Intent(TaggedThemeActivity.this, StylePackDetailActivity.class);
                        intent.putExtra("num", icons.get(position).getNum() + "");
                        startActivity(intent);
                    } else if (category == 35) {
                        final Intent intent = new Intent(TaggedThemeActivity.this, IconPackDetailActivity.class);
                        intent.putExtra("num", icons.get(position).getNum() + "");
                        startActivity(intent);
                    } else {
                        // The theme detail screen is started for a result, with the category
                        // number itself as the request code.
                        final Intent intent = new Intent(TaggedThemeActivity.this, ThemeDetailActivity.class);
                        intent.putExtra("num", themes.get(position).getNum());
                        intent.putExtra("theme_category", ThemeRequestAddressUtils.getThemeCategoryName(category));
                        intent.putExtra("isSpecial", true);
                        TaggedThemeActivity.this.startActivityForResult(intent, category);
                    }
                }
            });
        }

        // 네트워크 확인
        if (AppContext.isOnConnection()) {
            // THREAD_POOL_EXECUTOR runs the download alongside other AsyncTasks instead of
            // queueing it behind them on the default serial executor. The tag value is UTF-8
            // encoded and appended to the tagged-list request together with the category.
            new GetListAsyncTask(category).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    "https://service.example/doodle/theme/Development/theme_tagged_list.php?category=" + category
                            + "&tag_value=" + StringUtils.toUTF8String(tagValue));
        } else {
            // When offline, no task starts, so no adapter is attached and the progress bar stays
            // visible.
            ToastUtils.ToastShow(TaggedThemeActivity.this, R.string.error_offline);
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused after the activity itself has paused.
        super.onPause();

        if (mAdContainer != null) {
            mAdContainer.onPauseApp();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each start of the screen, including a return from a detail screen, sends one analytics
        // hit named after this class.
        AppContext.sendAnalytics(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The action bar's new button is hidden again each time the screen resumes.
        getNewButton().setVisibility(View.INVISIBLE);

        if (mAdContainer != null) {
            mAdContainer.onResumeApp();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key is consumed and routed through checkRunningMainActivity, so the default
        // back handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkRunningMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Check main activity.
     */
    private void checkRunningMainActivity() {
        // The loop scans at most 5 running tasks and stops at the first one whose base activity is
        // DoodleDoodleFragmentActivity. If none is found, the main activity is started with
        // from_position 0 before this screen finishes, so leaving never drops the user out of the
        // app. The screen finishes in both cases.
        boolean bFlag = false;
        final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(5);
        for (Iterator<ActivityManager.RunningTaskInfo> iterator = taskList.iterator(); iterator.hasNext(); ) {
            final ActivityManager.RunningTaskInfo r = (ActivityManager.RunningTaskInfo) iterator.next();
            if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(r.baseActivity.getClassName())) {
                bFlag = true;
                break;
            }
        }
        if (!bFlag) {
            final Intent intent = new Intent(this, DoodleDoodleFragmentActivity.class);
            intent.putExtra("from_position", 0);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only wallpapers, liveWallpapers and bells are emptied here; icons, themes, today_list
        // and casts keep their items until the activity is collected.
        if (null != wallpapers) {
            wallpapers.clear();
        }
        if (null != liveWallpapers) {
            liveWallpapers.clear();
        }
        if (null != bells) {
            bells.clear();
        }

        // The banner is destroyed before super.onDestroy, and the field is cleared so no later
        // lifecycle callback reaches a destroyed banner.
        if (mAdContainer != null) {
            mAdContainer.destroy();
            mAdContainer = null;
        }

        super.onDestroy();
    }

    // 테마
    public class ThemeAdapter extends BaseAdapter {
        /**
         * ThemeAdapter draws the themes list. Its count is fixed at construction to themes.size(),
         * and theme_category is the category number as a string, as returned by GetListAsyncTask.
         */
        private final Context mContext;
        String theme_category;
        int count = 0;
        int theme_category_number = 0;

        public ThemeAdapter(final Context context, final int count, final String theme_category) {
            mContext = context;
            this.count = count;
            this.theme_category = theme_category;
            this.theme_category_number = ThemeRequestAddressUtils.getCategoryNumber(theme_category);
        }

        /**
         * The count does not follow later changes to themes; getItem returns the position itself,
         * not the ThemeInfo at that position.
         */
        public int getCount() {
            return count;
        }

        public Object getItem(final int position) {
            return position;
        }

        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;

            // Inflation and sizing happen only for a new row; a recycled row keeps its sizes and
            // holder. On a 1080 px wide screen the preview is 1080 / 3 = 360 px wide and (int)
            // (360 * 1.6657143) = 599 px high.
            if (convertView == null) {
                convertView = View.inflate(mContext, (R.layout.gridview_custom), null);
                holder = new ViewHolder();

                holder.themePreviewImageView = (ImageView) convertView.findViewById(R.id.theme_preview);
                holder.themeTitleTextView = (TextView) convertView.findViewById(R.id.theme_title);
                holder.themNewmarkImageView = (ImageView) convertView.findViewById(R.id.newmark);

                final ViewGroup.LayoutParams params_theme = holder.themePreviewImageView.getLayoutParams();

                params_theme.width = AppContext.getScreenWidth() / 3;
                params_theme.height = (int) ((AppContext.getScreenWidth() / 3) * 1.6657143f);

                holder.themePreviewImageView.setLayoutParams(params_theme);

                FontConfigurationManager.getCustomView(mContext, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A failing image lookup, such as a position past the end of themes, is logged and the
            // row is still returned with its title set.
            try {
                final String url = themes.get(position).getFile_list_image();
                imageLoader.displayImage(url, holder.themePreviewImageView, options, imageloaderlistener);
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            // The Korean title is shown only when the app locale equals Locale.KOREAN's string
            // form "ko"; any other locale gets title_en.
            holder.themeTitleTextView.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? themes.get(position).getTitle() : themes.get(position).getTitle_en());
            // Marking the title selected lets a marquee ellipsis, if the layout sets one, scroll
            // without focus.
            holder.themeTitleTextView.setSelected(true);

            return convertView;
        }

        class ViewHolder {
            ImageView themePreviewImageView;
            TextView themeTitleTextView;
            ImageView themNewmarkImageView;
        }

    }

    // 메인
    public class WallpaperAdapter extends BaseAdapter {
        private final List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
        private final Context mContext;
        private final LayoutInflater mInflater;

        int count = 0;

        /**
         * Building this adapter replaces the activity-wide options with LoadImageBuilder's
         * options, which changes what later image loads through that field use.
         */
        public WallpaperAdapter(final Context context, final int count) {
            mContext = context;
            this.count = count;
            options = new LoadImageBuilder().getOptions();
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return count;
        }

        public Object getItem(final int position) {
            return position;
        }

        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A new row is inflated on every call, ignoring convertView. Every bind therefore
            // builds fresh views and starts a new image load.
            convertView = mInflater.inflate(R.layout.gridview_wallpaper_custom, null);

            final ViewHolder holder = new ViewHolder();
            holder.thum_fl = (FrameLayout) convertView.findViewById(R.id.theme_part);
            holder.thum_card = (ImageView) convertView.findViewById(R.id.theme_card);
            holder.thum_img = (ImageView) convertView.findViewById(R.id.thum_img);

            // Each side gets a 2 dp margin converted to pixels; at density 3.0 that is 6 px.
            final int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            final int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            final int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            final int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

            // The frame is half the screen wide and 0.9 of that high; on a 1080 px screen that is
            // 540 x 486 px, and the image fills it inside the 2 dp margins, cropped to the center.
            final int width = (AppContext.getScreenWidth()) / 2;

            FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            image_params.setMargins(left, top, right, bottom);
            holder.thum_img.setLayoutParams(image_params);
            holder.thum_fl.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (width * 0.9f), Gravity.CENTER));
            holder.thum_card.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            holder.thum_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            final String url = wallpapers.get(position).getFileListImage();
            // The fade-in runs when the image finishes loading, on the view that received it.
            imageLoader.displayImage(url, holder.thum_img, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                    view.setAnimation(anim);
                    anim.start();
                }
            });
            convertView.setTag(holder);
            return convertView;
        }

        class ViewHolder {
            ImageView thum_img;
            ImageView thum_card;
            FrameLayout thum_fl;
        }
    }

    // 오늘의 두들
    public class TodayAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        /**
         * The inflater comes from the activity, and the row count is read live from today_list, so
         * rows appended later show up on the next notifyDataSetChanged.
         */
        public TodayAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return today_list.size();
        }

        public Object getItem(final int position) {
            return position;
        }

        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.today_list_row, null);
                FontConfigurationManager.getCustomView(TaggedThemeActivity.this, convertView);

                holder = new ViewHolder();
                holder.recommend_layout = (LinearLayout) convertView.findViewById(R.id.recommend_layout);
                holder.recommend_title = (TextView) convertView.findViewById(R.id.recommend_title);
                holder.recommend_bookmark = (ImageView) convertView.findViewById(R.id.recommend_bookmark);
                holder.recommend_category = (TextView) convertView.findViewById(R.id.recommend_category);
                holder.recommend_writer = (TextView) convertView.findViewById(R.id.recommend_writer);
                holder.recommend_image = (ImageView) convertView.findViewById(R.id.recommend_image);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ViewGroup.LayoutParams params = holder.recommend_image.getLayoutParams();

            // The height is set only once the image already has a width from layout, which keeps a
            // 680:356 ratio: a 1020 px wide image gives 1020 / 680 = 1.5 and 1.5 * 356 = 534 px.
            // On the first bind the width is 0 and the layout's own height stays.
            if (holder.recommend_image.getWidth() != 0) {
                final float mPer = holder.recommend_image.getWidth() / 680f;

                params.height = (int) (mPer * 356);

                holder.recommend_image.setLayoutParams(params);
            }

            holder.recommend_title.setSelected(true);
            final Today themePackage = today_list.get(position);

            holder.recommend_title.setText(themePackage.getTitle());

            // For the "뉴스" category the row shows the item's news category instead of the category
            // itself.
            if (themePackage.getCategory().equals("뉴스")) {
                holder.recommend_category.setText(themePackage.getNewsCategory());
            } else {
                holder.recommend_category.setText(themePackage.getCategory());
            }

            holder.recommend_writer.setText(themePackage.getWriter());

            // A bookmark value of "0" means off; any other value, including null, shows the on
            // icon.
            if ("0".equals(themePackage.getMy_bookmark())) {
                holder.recommend_bookmark.setBackgroundResource(R.drawable.bookmark_off);
            } else {
                holder.recommend_bookmark.setBackgroundResource(R.drawable.bookmark_on);
            }

            final String url = themePackage.getImage();

            imageLoader.displayImage(url, holder.recommend_image, options, new Animations.AnimateFirstDisplayListener());

            // The whole row opens a screen chosen by the category string: "풀셋" opens
            // FullsetListActivity with the fullset number, "두들스타일" opens StylePackDetailActivity
            // with position "-1", and "뉴스" opens the news Uri with ACTION_VIEW. Any other category
            // ignores the click.
            holder.recommend_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    if ("풀셋".equals(themePackage.getCategory())) {
                        final Intent intent = new Intent(TaggedThemeActivity.this, FullsetListActivity.class);
                        intent.putExtra("num", themePackage.getFullset());
                        startActivity(intent);
                    } else if ("두들스타일".equals(themePackage.getCategory())) {
                        final Intent intent = new Intent(TaggedThemeActivity.this, StylePackDetailActivity.class);
                        intent.putExtra("position", "-1");
                        intent.putExtra("num", themePackage.getDoodlestyle());
                        startActivity(intent);
                    } else if ("뉴스".equals(themePackage.getCategory())) {
                        final Uri uri = Uri.parse(themePackage.getNews());
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                }
            });

            holder.recommend_bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // The local state and the icon flip at once, before the server is told, and
                    // the model keeps the new value, so a rebind of the row shows it. The update
                    // posts the item number and the URL-encoded device account on a new thread,
                    // and its outcome is not read back.
                    if ("0".equals(themePackage.getMy_bookmark())) {
                        themePackage.setMy_bookmark("1");
                        v.setBackgroundResource(R.drawable.bookmark_on);
                    } else {
                        themePackage.setMy_bookmark("0");
                        v.setBackgroundResource(R.drawable.bookmark_off);
                    }
                    final Thread bookmark = new Thread(new DefaultPostRunnable("https://service.example/doodle/today/today_bookmark_update.php",
                            "num=" + themePackage.getNum() + "&u_id=" + Uri.encode(AppContext.getDeviceAccount())));
                    bookmark.start();

                }
            });

            return convertView;
        }

        class ViewHolder {
            LinearLayout recommend_layout;
            TextView recommend_title;
            ImageView recommend_bookmark;
            TextView recommend_category;
            TextView recommend_writer;
            ImageView recommend_image;
        }
    }

    // 페이스북 커버
    public class FaceBookCoverAdapter extends BaseAdapter {

        /**
         * Each cover image is scaled to the full screen width. The count is fixed at
         * wallpapers.size() when onPostExecute builds the adapter.
         */
        int count = 0;
        private final Context mContext;

        public FaceBookCoverAdapter(final Context context, final int count) {
            mContext = context;
            this.count = count;

        }

        public int getCount() {
            return count;
        }

        public Object getItem(final int position) {
            return position;
        }

        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = View.inflate(mContext, (R.layout.facebook_cover_row), null);
                holder = new ViewHolder();
                holder.facebookcover_image = (ImageView) convertView.findViewById(R.id.facebookcover_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The click listener is set on every bind, so a recycled row always captures its
            // current position. Offline clicks only show a toast.
            holder.facebookcover_image.setOnClickListener(v -> {
                if (AppContext.isOnConnection()) {

                    // The click is counted by a fire-and-forget ClickCount request before the
                    // detail screen opens with the number and the first ';'-separated category
                    // segment.
                    new ClickCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            "https://service.example/doodle/facebookcover/Development/click_list_json.php?num=" + wallpapers.get(position).getNum());
                    final Intent intent = new Intent(TaggedThemeActivity.this, FaceBookCoverDetailActivity.class);
                    intent.putExtra("num", "" + wallpapers.get(position).getNum());
                    final String category = wallpapers.get(position).getCategory();
                    intent.putExtra("category", category.indexOf(";") < 0 ? category : category.subSequence(0, category.indexOf(";")));
                    startActivity(intent);
                } else {
                    ToastUtils.ToastShow(TaggedThemeActivity.this, R.string.error_offline);
                }

            });

            // The file resolution must read "widthxheight", with no spaces around the x. For
            // "851x315" on a 1080 px screen the scale is 1080 / 851, about 1.269, giving a 1080 x
            // 399 px image. A value with no "x" fails with ArrayIndexOutOfBoundsException, and a
            // non-numeric part fails in parseFloat.
            final String[] imageSize = wallpapers.get(position).getFileResolution().trim().split("x");

            final ViewGroup.LayoutParams image_params = holder.facebookcover_image.getLayoutParams();

            final float percent = AppContext.getScreenWidth() / Float.parseFloat(imageSize[0]);

            image_params.width = AppContext.getScreenWidth();
            image_params.height = (int) (Float.parseFloat(imageSize[1]) * percent);

            holder.facebookcover_image.setLayoutParams(image_params);

            final String url = wallpapers.get(position).getFileListImage();
            imageLoader.displayImage(url, holder.facebookcover_image, options, imageloaderlistener);

            return convertView;
        }

        class ViewHolder {
            ImageView facebookcover_image;
        }

    }

    // 움짤
    public class GifAdapter extends BaseAdapter {
        private final Context mContext;

        int count = 0;

        DisplayImageOptions options;

        /**
         * GifAdapter keeps its own options field, built like the one in onCreate, so
         * WallpaperAdapter or IconAdapter replacing the activity's field does not affect it.
         */
        public GifAdapter(final Context context, final int count) {
            mContext = context;
            this.count = count;

            final BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 5;

            options = new DisplayImageOptions.Builder()
                    .decodingOptions(option)
                    .showImageOnLoading(R.drawable.ic_stub)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        public int getCount() {
            return count;
        }

        public Object getItem(final int position) {
            return position;
        }

        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                // New cells use the same gridview_custom layout and the same 1/3-width preview
                // size as ThemeAdapter, but skip the custom font.
                convertView = View.inflate(mContext, (R.layout.gridview_custom), null);
                holder = new ViewHolder();

                holder.themePreviewImageView = (ImageView) convertView.findViewById(R.id.theme_preview);
                holder.themeTitleTextView = (TextView) convertView.findViewById(R.id.theme_title);
                holder.themNewmarkImageView = (ImageView) convertView.findViewById(R.id.newmark);

                final ViewGroup.LayoutParams params_theme = holder.themePreviewImageView.getLayoutParams();

                params_theme.width = AppContext.getScreenWidth() / 3;
                params_theme.height = (int) ((AppContext.getScreenWidth() / 3) * 1.6657143f);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 움짤
            if (category == 3) {
                // The list is chosen by the activity's category: liveWallpapers for 3 and
                // wallpapers for 38. For any other category the cell is returned with whatever it
                // already showed.
                try {
                    final String url = liveWallpapers.get(position).getFileListImage();
                    imageLoader.displayImage(url, holder.themePreviewImageView, options, imageloaderlistener);
                    holder.themeTitleTextView.setText(liveWallpapers.get(position).getTitle());
                    holder.themeTitleTextView.setSelected(true);

                } catch (Exception e) {
                    BLog.e(TAG, e);
                }
            } else if (category == 38) {// 카카오 와?
                try {
                    final String url = wallpapers.get(position).getFileListImage();
                    imageLoader.displayImage(url, holder.themePreviewImageView, options, imageloaderlistener);
                    holder.themeTitleTextView.setText(wallpapers.get(position).getTitle());
                    holder.themeTitleTextView.setSelected(true);

                } catch (Exception e) {
                    BLog.e(TAG, e);
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView themePreviewImageView;
            TextView themeTitleTextView;
            ImageView themNewmarkImageView;
        }
    }

    // kakao profile
    public class KakaoProfileAdapter extends BaseAdapter {

        int count = 0;
        private final Context mContext;

        DisplayImageOptions options;

        /**
         * This adapter also builds and keeps its own options field, so it is not affected by the
         * adapters that replace the activity's shared field.
         */
        public KakaoProfileAdapter(final Context context, final int count) {
            mContext = context;
            this.count = count;

            final BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 5;

            options = new DisplayImageOptions.Builder()
                    .decodingOptions(option)
                    .showImageOnLoading(R.drawable.ic_stub)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        public int getCount() {
            return count;
        }

        public Object getItem(final int position) {
            return position;
        }

        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = View.inflate(mContext, (R.layout.kakao_profile_custom), null);
                holder = new ViewHolder();

                holder.themePreviewLayout = (LinearLayout) convertView.findViewById(R.id.theme_preview_layout);
                holder.themePreviewImageView = (ImageView) convertView.findViewById(R.id.theme_preview);

                final ViewGroup.LayoutParams params_theme = holder.themePreviewImageView.getLayoutParams();

                // Each profile cell is a square a quarter of the screen wide, 270 x 270 px on a
                // 1080 px screen, matching the 4-column grid set in onCreate.
                params_theme.width = AppContext.getScreenWidth() / 4;
                params_theme.height = AppContext.getScreenWidth() / 4;

                holder.themePreviewImageView.setLayoutParams(params_theme);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                final String url = wallpapers.get(position).getFileListImage();
                imageLoader.displayImage(url, holder.themePreviewImageView, options, imageloaderlistener);
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout themePreviewLayout;
            ImageView themePreviewImageView;
        }
    }

    // icon
    public class IconAdapter extends BaseAdapter {
        private final Context mContext;
        int count = 0;

        /**
         * Unlike GifAdapter and KakaoProfileAdapter, this constructor writes the activity's shared
         * options field, so ThemeAdapter and the others that read it also use these settings from
         * then on.
         */
        public IconAdapter(final Context context, final int count) {
            mContext = context;
            this.count = count;

            final BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 5;

            options = new DisplayImageOptions.Builder()
                    .decodingOptions(option)
                    .showImageOnLoading(R.drawable.ic_stub)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        public int getCount() {
            return count;
        }

        public Object getItem(final int position) {
            return position;
        }

        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                convertView = View.inflate(mContext, (R.layout.gridview_custom), null);
                holder = new ViewHolder();

                holder.themePreviewImageView = (ImageView) convertView.findViewById(R.id.theme_preview);
                holder.themeTitleTextView = (TextView) convertView.findViewById(R.id.theme_title);
                holder.themNewMarkImageView = (ImageView) convertView.findViewById(R.id.newmark);

                final ViewGroup.LayoutParams params_theme = holder.themePreviewImageView.getLayoutParams();

                params_theme.width = AppContext.getScreenWidth() / 3;
                params_theme.height = (int) ((AppContext.getScreenWidth() / 3) * 1.6657143f);

                holder.themePreviewImageView.setLayoutParams(params_theme);

                FontConfigurationManager.getCustomView(mContext, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows index icons, which categories 4 and 35 both fill in GetListAsyncTask; a failed
            // image lookup is logged and the title is still set.
            try {
                final String url = icons.get(position).getFileListImage();
                imageLoader.displayImage(url, holder.themePreviewImageView, options, imageloaderlistener);
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            holder.themeTitleTextView.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? icons.get(position).getTitle() : icons.get(position).getTitle_en());
            holder.themeTitleTextView.setSelected(true);

            return convertView;
        }

        class ViewHolder {
            ImageView themePreviewImageView;
            TextView themeTitleTextView;
            ImageView themNewMarkImageView;
        }
    }

    // 벨
    public class BellAdapter extends BaseAdapter {
        int count = 0;
        private final Context mContext;

        public BellAdapter(final Context context, final int count) {
            mContext = context;
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            ViewHolder holder = null;

            // New rows get the custom font and a single-line, selected, marquee title once; a
            // recycled row keeps these settings through its holder.
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                convertView = View.inflate(mContext, (R.layout.bell_list_row), null);
                FontConfigurationManager.getCustomView(mContext, convertView);

                holder = new ViewHolder();
                holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);

                holder.bookmarkCountTextView = (TextView) convertView.findViewById(R.id.bell_list_bookmark_tv);
                holder.reply_tv = (TextView) convertView.findViewById(R.id.bell_list_reply_tv);
                holder.click_tv = (TextView) convertView.findViewById(R.id.bell_list_click_tv);

                holder.title.setSingleLine(true);
                holder.title.setSelected(true);
                holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The bookmark, reply and click counts are turned into strings and passed through
            // StringUtils.toDecimalFormat before display.
            holder.bookmarkCountTextView.setText(StringUtils.toDecimalFormat(String.valueOf(bells.get(position).getBookmark_count())));
            holder.reply_tv.setText(StringUtils.toDecimalFormat(String.valueOf(bells.get(position).getReplyCount())));
            holder.click_tv.setText(StringUtils.toDecimalFormat(String.valueOf(bells.get(position).getClickCount())));

            // Only the exact locale string "ko" shows the Korean title; every other locale gets
            // title_en.
            if ("ko".equals(AppContext.localeInfo())) {
                holder.title.setText(bells.get(position).getTitle());
            } else {
                holder.title.setText(bells.get(position).getTitle_en());
            }

            return convertView;
        }

        class ViewHolder {
            RelativeLayout rl;
            ImageView icon;
            TextView title;
            TextView bookmarkCountTextView;
            TextView reply_tv;
            TextView click_tv;
        }
    }

    /**
     * Downloads the tagged list for one category and parses it into the activity's list for that
     * category on a background thread, then attaches the adapter on the UI thread. The category is
     * copied at construction, so the background work never reads the activity's field.
     */
    class GetListAsyncTask extends AsyncTask<String, Integer, String> {

        int category;

        public GetListAsyncTask(final int category) {
            this.category = category;
        }

        @Override
        protected void onPreExecute() {
            // Only wallpapers is emptied before the download; the other lists keep and append to
            // whatever they hold, which for a fresh activity is nothing.
            super.onPreExecute();
            // 데이터 초기화
            if (wallpapers != null) {
                wallpapers.clear();
            }

        }

        @Override
        protected String doInBackground(final String... params) {
            try {
                // url 접속
                final HttpConnectionHandler httpConn = new HttpConnectionHandler(params[0]);

                final String jsonResult = httpConn.doConnection();

                // Each case parses a JSON array into the model type for its category. getInt and
                // getString throw JSONException on a missing key, and the catch below keeps every
                // item added before that point.
                switch (category) {
                    case 1:
                        final JSONArray jsonArray1 = new JSONArray(jsonResult);
                        JSONObject responseJsonObject = null;
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            responseJsonObject = jsonArray1.getJSONObject(i);
                            // Every field of a Today item is read from one array element; a
                            // missing key ends the loop, keeping the items parsed so far.
                            final Today today = new Today(responseJsonObject.getInt("num"), responseJsonObject.getString("title"), responseJsonObject.getString("title_en"),
                                    responseJsonObject.getString("category"), responseJsonObject.getString("writer"), responseJsonObject.getString("image"), responseJsonObject.getString("image_en"),
                                    responseJsonObject.getInt("click_cnt"), responseJsonObject.getInt("exposure_cnt"), responseJsonObject.getString("time"),
                                    responseJsonObject.getString("doodlestyle"), responseJsonObject.getString("fullset"), responseJsonObject.getString("news_category"),
                                    responseJsonObject.getString("news"), responseJsonObject.getString("my_bookmark"), responseJsonObject.getInt("total_count"));
                            today_list.add(today);
                        }
                        break;
                    case 2:
                        final JSONArray jsonArray = new JSONArray(jsonResult);
                        JSONObject jsonObject = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            // The Wallpaper constructor gets a literal 0 and a literal "false" in
                            // two of its positions instead of values from the response.
                            final Wallpaper wallpaper = new Wallpaper(jsonObject.getInt("num"), jsonObject.getString("date"), jsonObject.getInt("download"), jsonObject.getString("category"),
                                    jsonObject.getString("title"), jsonObject.getString("title_en"), jsonObject.getString("comment"), jsonObject.getString("comment_en"),
                                    jsonObject.getString("file_image"), jsonObject.getString("file_list_image"), jsonObject.getString("file_review"),
                                    jsonObject.getString("file_resolution"), jsonObject.getInt("file_size"), jsonObject.getString("creator_image"), jsonObject.getString("creator_name"),
                                    jsonObject.getString("creator_name_en"), jsonObject.getString("creator_url"), jsonObject.getString("copyright_mark"),
                                    jsonObject.getInt("review_image_count"), 0, jsonObject.getInt("reply_count"), jsonObject.getInt("total_count"),
                                    jsonObject.getString("my_bookmark"), jsonObject.getString("authorship_content"), jsonObject.getString("authorship_url"), "false",
                                    jsonObject.getString("price_icon"), jsonObject.getString("price"), jsonObject.getString("price_state")
                            );
                            wallpapers.add(wallpaper);
                        }
                        break;
                    // Categories 38, 39 and 40 read the same keys as category 2 into the same
                    // wallpapers list; they differ only in the adapter and view attached in
                    // onPostExecute.
                    case 38:// 카카오와?
                    case 39:// kakao profile
                    case 40:// facebook cover
                        final JSONArray kakaoAndFacebookArray = new JSONArray(jsonResult);
                        JSONObject kakaoAndFacebookObject = null;
                        for (int i = 0; i < kakaoAndFacebookArray.length(); i++) {
                            kakaoAndFacebookObject = kakaoAndFacebookArray.getJSONObject(i);
                            final Wallpaper wallpaper = new Wallpaper(kakaoAndFacebookObject.getInt("num"), kakaoAndFacebookObject.getString("date"), kakaoAndFacebookObject.getInt("download"),
                                    kakaoAndFacebookObject.getString("category"), kakaoAndFacebookObject.getString("title"), kakaoAndFacebookObject.getString("title_en"),
                                    kakaoAndFacebookObject.getString("comment"), kakaoAndFacebookObject.getString("comment_en"), kakaoAndFacebookObject.getString("file_image"),
                                    kakaoAndFacebookObject.getString("file_list_image"), kakaoAndFacebookObject.getString("file_review"), kakaoAndFacebookObject.getString("file_resolution"),
                                    kakaoAndFacebookObject.getInt("file_size"), kakaoAndFacebookObject.getString("creator_image"), kakaoAndFacebookObject.getString("creator_name"),
                                    kakaoAndFacebookObject.getString("creator_name_en"), kakaoAndFacebookObject.getString("creator_url"), kakaoAndFacebookObject.getString("copyright_mark"),
                                    kakaoAndFacebookObject.getInt("review_image_count"), 0, kakaoAndFacebookObject.getInt("reply_count"), kakaoAndFacebookObject.getInt("total_count"),
                                    kakaoAndFacebookObject.getString("my_bookmark"), kakaoAndFacebookObject.getString("authorship_content"), kakaoAndFacebookObject.getString("authorship_url"),
                                    "false", kakaoAndFacebookObject.getString("price_icon"), kakaoAndFacebookObject.getString("price"), kakaoAndFacebookObject.getString("price_state"));
                            wallpapers.add(wallpaper);
                        }
                        break;
                    case 3:
                        final JSONArray jsonArray2 = new JSONArray(jsonResult);
                        JSONObject jsonObject2 = null;
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            jsonObject2 = jsonArray2.getJSONObject(i);
                            // Live wallpapers go to their own list, and only GifAdapter with
                            // category 3 reads it.
                            final LiveWallpaper liveWallpaper = new LiveWallpaper(jsonObject2.getInt("num"), jsonObject2.getString("date"), jsonObject2.getInt("download"), jsonObject2.getString("category"),
                                    jsonObject2.getString("title"), jsonObject2.getString("title_en"), jsonObject2.getString("comment"), jsonObject2.getString("comment_en"),
                                    jsonObject2.getString("file_image"), jsonObject2.getString("file_list_image"), jsonObject2.getString("file_review"), jsonObject2.getString("file_resolution"),
                                    jsonObject2.getInt("file_size"), jsonObject2.getString("creator_image"), jsonObject2.getString("creator_name"), jsonObject2.getString("creator_name_en"),
                                    jsonObject2.getString("creator_url"), jsonObject2.getInt("review_image_count"), jsonObject2.getInt("free_pay"), jsonObject2.getInt("coin"), 0,
                                    jsonObject2.getInt("reply_count"), jsonObject2.getInt("total_count"), jsonObject2.getString("my_bookmark"), "false", jsonObject2.getString("fullset")

                            );
                            liveWallpapers.add(liveWallpaper);
                        }
                        break;
                    case 5:
                        final JSONArray jsonArray3 = new JSONArray(jsonResult);
                        JSONObject jsonObject3 = null;
                        for (int i = 0; i < jsonArray3.length(); i++) {
                            jsonObject3 = jsonArray3.getJSONObject(i);
                            // The click count is not part of the Bell constructor, so it is set
                            // afterwards from the "click" key.
                            final Bell bell = new Bell(jsonObject3.getInt("num"), jsonObject3.getString("date"), jsonObject3.getInt("download"), jsonObject3.getString("category"),
                                    jsonObject3.getString("title"), jsonObject3.getString("title_en"), jsonObject3.getString("file_bell"), jsonObject3.getString("creator_image"),
                                    jsonObject3.getString("creator_name"), jsonObject3.getString("creator_name_en"), jsonObject3.getString("creator_url"), jsonObject3.getString("copyright_mark"),
                                    jsonObject3.getInt("good_count"), jsonObject3.getInt("reply_count"), jsonObject3.getInt("total_count"), jsonObject3.getInt("my_bookmark")
                            );
                            bell.setClickCount(jsonObject3.getInt("click"));
                            bells.add(bell);
                        }
                        break;

                    case 4:
                    case 35:
                        // Categories 4 and 35 share this parsing into icons; the category argument
                        // is passed as an empty string rather than read from the response.
                        final JSONArray jsonArrayIcon = new JSONArray(jsonResult);
                        JSONObject jsonObjectIcon = null;
                        for (int i = 0; i < jsonArrayIcon.length(); i++) {
                            jsonObjectIcon = jsonArrayIcon.getJSONObject(i);
                            final Icon pack = new Icon(jsonObjectIcon.getInt("num"), jsonObjectIcon.getString("date"), jsonObjectIcon.getInt("download"), "", jsonObjectIcon.getString("title"),
                                    jsonObjectIcon.getString("title_en"), jsonObjectIcon.getString("comment"), jsonObjectIcon.getString("comment_en"), jsonObjectIcon.getString("file_image_zip"),
                                    jsonObjectIcon.getString("file_list_image"), jsonObjectIcon.getString("file_review_zip"), jsonObjectIcon.getString("file_icon_zip"),
                                    jsonObjectIcon.getString("file_resolution"), jsonObjectIcon.getInt("file_size"), jsonObjectIcon.getString("creator_image"),
                                    jsonObjectIcon.getString("creator_name"), jsonObjectIcon.getString("creator_name_en"), jsonObjectIcon.getString("creator_url"),
                                    jsonObjectIcon.getInt("back_image_count"), jsonObjectIcon.getInt("review_image_count"), jsonObjectIcon.getInt("icon_image_count"), 0,
                                    jsonObjectIcon.getInt("reply_count"), jsonObjectIcon.getInt("total_count"), jsonObjectIcon.getString("my_bookmark"), jsonObjectIcon.getString("free_pay"),
                                    jsonObjectIcon.getString("coin"), jsonObjectIcon.getString("pay_image"), "false"
                            );
                            icons.add(pack);
                        }
                        break;
                    case 42:
                        final JSONArray jsonArrayCast = new JSONArray(jsonResult);
                        JSONObject jsonObjectCast =null;

                        for(int i=0; i<jsonArrayCast.length(); i++){
                            jsonObjectCast = jsonArrayCast.getJSONObject(i);

                            // Cast items are built with setters; every listed key must be present
                            // or the loop stops with the items so far.
                            final Cast cast = new Cast();
                            cast.setNum(jsonObjectCast.getInt("num"));
                            cast.setMediaType(jsonObjectCast.getString("media_type"));
                            cast.setCategory(jsonObjectCast.getString("category"));
                            cast.setViewCount(jsonObjectCast.getInt("view_count"));
                            cast.setTitle(jsonObjectCast.getString("title"));
                            cast.setDescription(jsonObjectCast.getString("description"));
                            cast.setMediaInfo(jsonObjectCast.getString("media_info"));
                            cast.setThumbnail(jsonObjectCast.getString("thumbnail"));
                            cast.setTags(jsonObjectCast.getString("tags"));

                            casts.add(cast);
                        }


                        break;
                    default:
                        // Any other category is mapped with Gson to a list of ThemeInfo, replacing
                        // themes; an empty response leaves the previous list in place.
                        if (StringUtils.isNotEmptyString(jsonResult)) {
                            themes = new Gson().fromJson(jsonResult, new TypeToken<List<ThemeInfo>>() {
                            }.getType());
                        }

                        break;
                }
            } catch (Exception e) {
                // Network and parsing failures are only logged, and the category string is
                // returned anyway, so onPostExecute still attaches an adapter over whatever items
                // were parsed.
                BLog.e(TAG, e);
            }
            return category + "";
        }

        @Override
        protected void onPostExecute(final String theme_category) {
            // Runs on the UI thread, so attaching adapters here is allowed. The string from
            // doInBackground goes back to a number; for example "42" selects the cast case.
            super.onPostExecute(theme_category);
            pb.setVisibility(View.GONE);
            switch (Integer.parseInt(theme_category)) {
                case 1:
                    final TodayAdapter mTodayAdapter = new TodayAdapter();
                    mBellListView.setAdapter(mTodayAdapter);
                    mTodayAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // The count comes from wallpapers.size() at this moment, after parsing has
                    // finished, and stays fixed for the adapter's life.
                    final WallpaperAdapter mWallpaperAdapter = new WallpaperAdapter(TaggedThemeActivity.this, wallpapers.size());
                    mWallpaperGridView.setAdapter(mWallpaperAdapter);
                    mWallpaperAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    final GifAdapter mGifAdapter = new GifAdapter(TaggedThemeActivity.this, liveWallpapers.size());
                    mThemeGridView.setAdapter(mGifAdapter);
                    mGifAdapter.notifyDataSetChanged();
                    break;
                case 4:
                case 35:
                    final IconAdapter mIconAdapter = new IconAdapter(TaggedThemeActivity.this, icons.size());
                    mThemeGridView.setAdapter(mIconAdapter);
                    mIconAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    final BellAdapter mBellAdapter = new BellAdapter(TaggedThemeActivity.this, bells.size());
                    mBellListView.setAdapter(mBellAdapter);
                    mBellAdapter.notifyDataSetChanged();
                    break;
                case 38:
                    // Category 38 reuses GifAdapter but with the wallpapers count, matching the
                    // wallpapers branch inside GifAdapter.getView.
                    final GifAdapter kakaoWallpaperAdapter = new GifAdapter(TaggedThemeActivity.this, wallpapers.size());
                    mThemeGridView.setAdapter(kakaoWallpaperAdapter);
                    kakaoWallpaperAdapter.notifyDataSetChanged();
                    break;
                case 39:
                    final KakaoProfileAdapter kakaoprofile_adapter = new KakaoProfileAdapter(TaggedThemeActivity.this, wallpapers.size());
                    mThemeGridView.setAdapter(kakaoprofile_adapter);
                    kakaoprofile_adapter.notifyDataSetChanged();
                    break;
                case 40:
                    final FaceBookCoverAdapter facebookcover_adapter = new FaceBookCoverAdapter(TaggedThemeActivity.this, wallpapers.size());
                    // Category 40 covers go into the list view, which onCreate made visible for
                    // categories 1, 5 and 40.
                    mBellListView.setAdapter(facebookcover_adapter);
                    facebookcover_adapter.notifyDataSetChanged();
                    break;
                case 42:
                    // The cast adapter receives the casts list itself and reads its live size in
                    // getCount.
                    final CastGridViewAdapter castGridViewAdapter = new CastGridViewAdapter(TaggedThemeActivity.this);
                    castGridViewAdapter.setCasts(casts);

                    mWallpaperGridView.setAdapter(castGridViewAdapter);
                    castGridViewAdapter.notifyDataSetChanged();
                    break;
                default:
                    // The adapter gets the category as the string from doInBackground, not as the
                    // integer.
                    final ThemeAdapter mThemeAdapter = new ThemeAdapter(TaggedThemeActivity.this, themes.size(), theme_category);
                    mThemeGridView.setAdapter(mThemeAdapter);
                    mThemeAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Sends a single GET to the address it is given and discards the body, since no onPostExecute
     * reads it; failures are logged and yield null.
     */
    private class ClickCount extends AsyncTask<String, Integer, String> {

        private final String TAG = getClass().getSimpleName();

        @Override
        protected String doInBackground(final String... urls) {
            String result = null;
            try {
                final HttpConnectionHandler connection = new HttpConnectionHandler(urls[0]);

                result = connection.doConnection();
            } catch (IOException ioe) {
                BLog.e(TAG, ioe);
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            return result;
        }
    }


    /**
     * Draws the casts in a two-column cell size. It keeps its own cache of views per position
     * instead of relying on convertView recycling.
     */
    public class CastGridViewAdapter extends BaseAdapter {
        private final String TAG = CastGridViewAdapter.class.getSimpleName();

        private List<Cast> casts;
        private final Activity activity;
        /**
         * Holds weak references to the view last returned for each position, so cached cells can
         * be garbage-collected when nothing else holds them.
         */
        private final SparseArray<WeakReference<View>> viewArray = new SparseArray<WeakReference<View>>();

        public void setCasts(final List<Cast> casts) {
            this.casts = casts;
        }

        public CastGridViewAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * A null list counts as empty; every call is logged with the current size.
         */
        @Override
        public int getCount() {
            if (casts != null) {
                BLog.d(TAG, "getCount" + " : " + casts.size());
                return casts.size();
            } else {
                BLog.d(TAG, "getCount" + " : " + 0);
                return 0;
            }
        }

        @Override
        public Cast getItem(final int position) {
            return casts != null ? casts.get(position) : null;
        }

        /**
         * The item id is the cast's num when an item exists at that position, and the position
         * otherwise.
         */
        @Override
        public long getItemId(final int position) {
            if (casts != null && casts.get(position) != null) {
                return casts.get(position).getNum();
            }

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                CastView castView = null;

                // A cell still alive in the cache is returned as it is, without rebinding, so
                // changes to a Cast after its first draw do not show on that cell.
                if (viewArray != null && viewArray.get(position) != null) {
                    convertView = viewArray.get(position).get();
                    if (convertView != null) {
                        return convertView;
                    }
                }



                convertView = View.inflate(activity, R.layout.gridview_cast, null);
                castView = new CastView();
                castView.itemLayout = (LinearLayout)convertView.findViewById(R.id.layout_cast_wrapper);
                castView.thumbnailImageView = (ImageView)convertView.findViewById(R.id.image_cast_thumbnail);
                castView.mediaInfoTextView = (TextView)convertView.findViewById(R.id.text_cast_media_info);
                castView.titleTextView = (TextView)convertView.findViewById(R.id.text_cast_gridview_item_title);

                // Each cell is half the screen wide and 1.05 times that high: 540 x 567 px on a
                // 1080 px screen.
                final int itemWidth = AppContext.getScreenWidth() / 2;
                final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, (int)(itemWidth * 1.05f));

                castView.itemLayout.setLayoutParams(layoutParams);
                castView.thumbnailImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                FontConfigurationManager.getCustomView(activity, convertView);
                convertView.setTag(castView);

                BLog.d(TAG, "position : " + position);
                final Cast cast = casts.get(position);

                if (cast != null) {
                    // The thumbnail uses the activity's shared options at the time of binding,
                    // with no loading listener.
                    imageLoader.displayImage(cast.getThumbnail(), castView.thumbnailImageView, options);

                    // An empty media info hides its text view but keeps its space, so titles stay
                    // aligned across cells.
                    if (StringUtils.isNotEmptyString(cast.getMediaInfo())) {
                        castView.mediaInfoTextView.setText(cast.getMediaInfo());
                    } else {
                        castView.mediaInfoTextView.setVisibility(View.INVISIBLE);
                    }


                    castView.titleTextView.setText(cast.getTitle());
                }

                return convertView;

            } finally {
                // The finally block records whichever view this call returns, including a cached
                // one; if an exception was thrown, it records the convertView value at that
                // moment.
                viewArray.put(position, new WeakReference<View>(convertView));
            }
        }

        private class CastView {
            LinearLayout itemLayout;
            ImageView thumbnailImageView;
            TextView mediaInfoTextView;
            TextView titleTextView;
        }
    }

}
