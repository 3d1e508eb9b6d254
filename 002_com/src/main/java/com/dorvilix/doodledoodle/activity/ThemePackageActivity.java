package com.dorvilix.doodledoodle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.DummyCallback;
import com.dorvilix.doodledoodle.model.Today;
import com.dorvilix.doodledoodle.model.service.ThemePackageService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * "Today" theme packages (decor menu): newest or most clicked first, a keyword search, pages loaded
 * near the end of the list. A tap opens the package (full set, style pack or news link) and counts
 * a click; the star toggles the bookmark.
 */
public class ThemePackageActivity extends ActionbarActivityBase {
    private static final String TAG = ThemePackageActivity.class.getSimpleName();

    private static final int ORDER_NEW = 0;
    private static final int ORDER_POPULAR = 1;

    private ThemePackageService themePackageService;

    private ListView listView;
    private ProgressBar progressBar;
    private TextView newTextView, popularTextView;
    private EditText searchEditText;

    private final List<Today> todays = new ArrayList<Today>();
    private TodayAdapter adapter;

    private int order = ORDER_NEW;
    private String keyword = "";
    private int page = 0;
    private boolean isDataLoading;
    private boolean isLastPage;
    private int requestGeneration;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_package);
        FontConfigurationManager.getCustomView(this, getWindow().getDecorView());
        getBackButton().setOnClickListener(v -> onBackPressed());
        setTitle(getString(R.string.theme_category_today));

        themePackageService = ServiceHandler.getHandler(ThemePackageService.class, false);

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 2;
        options = new DisplayImageOptions.Builder().decodingOptions(option).showImageOnLoading(R.drawable.init_image_display_bg)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

        listView = (ListView) findViewById(R.id.theme_package_listview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        newTextView = (TextView) findViewById(R.id.theme_package_new_textview);
        popularTextView = (TextView) findViewById(R.id.theme_package_popular_textview);
        searchEditText = (EditText) findViewById(R.id.search);

        adapter = new TodayAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 3 && !isLastPage && !isDataLoading) {
                    loadPage(page + 1);
                }
            }
        });
        newTextView.setOnClickListener(v -> changeOrder(ORDER_NEW));
        popularTextView.setOnClickListener(v -> changeOrder(ORDER_POPULAR));
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            keyword = v.getText().toString().trim();
            reload();
            return true;
        });
        changeOrder(ORDER_NEW);
    }

    private void changeOrder(int newOrder) {
        order = newOrder;
        newTextView.setSelected(order == ORDER_NEW);
        popularTextView.setSelected(order == ORDER_POPULAR);
        reload();
    }

    private void reload() {
        requestGeneration++;
        todays.clear();
        adapter.notifyDataSetChanged();
        isLastPage = false;
        loadPage(1);
    }

    /** Page 1 is the first (num counts pages from 1); an empty or failed page ends the paging. */
    private void loadPage(final int pageNo) {
        if (!AppContext.isOnConnection()) {
            ToastUtils.ToastShow(this, R.string.check_network);
            return;
        }
        isDataLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        final int generation = requestGeneration;
        Callback<List<Today>> callback = new Callback<List<Today>>() {
            @Override
            public void success(List<Today> list, Response response) {
                if (generation != requestGeneration) {
                    return;
                }
                if (list != null && list.size() > 0) {
                    page = pageNo;
                    todays.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    isLastPage = true;
                }
                isDataLoading = false;
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                if (generation != requestGeneration) {
                    return;
                }
                BLog.d(TAG, "today list failure");
                isLastPage = true;
                isDataLoading = false;
                progressBar.setVisibility(View.GONE);
            }
        };
        if (StringUtils.isEmptyString(keyword)) {
            themePackageService.list(order, SharedPreferencesHandler.getUserId(), pageNo, callback);
        } else {
            themePackageService.search(order, SharedPreferencesHandler.getUserId(), pageNo, keyword, callback);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    /** Rows as in TaggedThemeActivity's today list. */
    private class TodayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return todays.size();
        }

        @Override
        public Object getItem(int position) {
            return todays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ThemePackageActivity.this).inflate(R.layout.today_list_row, parent, false);
                FontConfigurationManager.getCustomView(ThemePackageActivity.this, convertView);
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
            final Today today = todays.get(position);
            holder.recommend_title.setSelected(true);
            holder.recommend_title.setText(today.getTitle());
            holder.recommend_category.setText("뉴스".equals(today.getCategory()) ? today.getNewsCategory() : today.getCategory());
            holder.recommend_writer.setText(today.getWriter());
            holder.recommend_bookmark.setBackgroundResource("0".equals(today.getMy_bookmark()) ? R.drawable.bookmark_off : R.drawable.bookmark_on);
            imageLoader.displayImage(today.getImage(), holder.recommend_image, options, new Animations.AnimateFirstDisplayListener());

            holder.recommend_layout.setOnClickListener(v -> openToday(today));
            holder.recommend_bookmark.setOnClickListener(v -> {
                if (StringUtils.isEmptyString(SharedPreferencesHandler.getUserId())) {
                    startActivity(new Intent(ThemePackageActivity.this, LoginActivity.class));
                    return;
                }
                today.setMy_bookmark("0".equals(today.getMy_bookmark()) ? "1" : "0");
                v.setBackgroundResource("0".equals(today.getMy_bookmark()) ? R.drawable.bookmark_off : R.drawable.bookmark_on);
                themePackageService.bookmark(today.getNum(), SharedPreferencesHandler.getUserId(), new DummyCallback());
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout recommend_layout;
            TextView recommend_title, recommend_category, recommend_writer;
            ImageView recommend_bookmark, recommend_image;
        }
    }

    private void openToday(Today today) {
        themePackageService.increaseClickCount(today.getNum(), new DummyCallback());
        Intent intent = null;
        if ("풀셋".equals(today.getCategory())) {
            intent = new Intent(this, FullsetListActivity.class);
            intent.putExtra("num", today.getFullset());
        } else if ("두들스타일".equals(today.getCategory())) {
            intent = new Intent(this, StylePackDetailActivity.class);
            intent.putExtra("position", "-1");
            intent.putExtra("num", today.getDoodlestyle());
        } else if ("뉴스".equals(today.getCategory()) && StringUtils.isNotEmptyString(today.getNews())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(today.getNews()));
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
