/*
 * Lists webtoons in a three-column grid, either the user's subscribed titles or search results for
 * a title passed in the intent. onCreate binds the views with ButterKnife before initViewValues
 * and the first load, which both use those bound fields. The first load clears mWebtoons and fills
 * the adapter through setAdapter; in search mode the scroll listener then requests further pages,
 * advancing startIndex by 30 each time, as the grid nears its end. isDataLoading, isLastPage and
 * lastItemVisible are shared between onScrolled, onScrollStateChanged and the request callbacks to
 * decide when another page may be fetched.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.WebtoonRecyclerAdapter;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Webtoon;
import com.dorvilix.doodledoodle.model.service.WebtoonService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WebtoonListActivity extends Activity {

    private final String TAG = WebtoonListActivity.class.getSimpleName();

    @BindView(R.id.back_button)
    ImageView mBackButtonImageView;

    @BindView(R.id.title_text)
    TextView mTitleTextView;

    @BindView(R.id.webtoon_list)
    RecyclerView mWebToonRecyclerView;

    @BindView(R.id.webtoon_list_progress_bar)
    ProgressBar mWebToonProgressBar;

    /**
     * All items loaded so far; the paging callback hands this whole list to the adapter.
     */
    private List<Webtoon> mWebtoons = new ArrayList<Webtoon>();
    private WebtoonRecyclerAdapter mWebToonAdapter;
    /**
     * Search text from the intent extra "title"; when null or empty, setAdapter shows the
     * subscribe title instead.
     */
    private String mSearchWebToonTitle = null;
    private boolean isSubscribe;
    /**
     * Offset sent with each search request; reset to 0 by each first load and raised by 30 before
     * each further page.
     */
    private int startIndex = 0;

    /**
     * Set while a paging request is in flight, so repeated scroll-state changes start no second
     * request.
     */
    private boolean isDataLoading;
    /**
     * Set once a page comes back empty or fails; after that the scroll listener's guard blocks
     * every further request.
     */
    private boolean isLastPage;
    /**
     * Computed in onScrolled and read in onScrollStateChanged.
     */
    private boolean lastItemVisible;

    private BannerView mAdContainer;

    private WebtoonService webtoonService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched first because the first load later in this method calls the service.
        webtoonService = ServiceHandler.getHandler(WebtoonService.class, false);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webtoon_list);
        ButterKnife.bind(this);
        initIntent();
        initViewValues();

        // Subscribe mode sets its title here; in search mode setAdapter sets it only when results
        // arrive.
        if (isSubscribe) {
            getSubscribeWebToonList();
            mTitleTextView.setText(getResources().getString(R.string.drawer_item_subscribe));
        } else {
            getSearchWebToonList(mSearchWebToonTitle);
        }

        mAdContainer = (BannerView) findViewById(R.id.ad_container);
        FontConfigurationManager.getCustomView(this, getWindow().getDecorView());
    }

    private void initIntent() {
        Intent intent = getIntent();
        mSearchWebToonTitle = intent.getStringExtra("title");
        isSubscribe = intent.getBooleanExtra("subscribe", false);
    }

    private void initViewValues() {
        mBackButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebToonRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mWebToonRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on each scroll-state change rather than each scroll offset; paging needs
                // search mode, the end being near, no pending request and no empty or failed page
                // so far.
                if (!isSubscribe && lastItemVisible && !isLastPage && !isDataLoading) {
                    if (AppContext.isOnConnection()) {
                        isDataLoading = true;
                        // Advances before the request, e.g. 0 to 30; on failure it is not rolled
                        // back, but isLastPage then blocks further requests.
                        startIndex = (startIndex + 30);
                        showProgressBar();
                        // Further pages are requested with mSearchWebToonTitle; subscribe mode
                        // does not page.
                        webtoonService.getSearchWebToons("02", startIndex, mSearchWebToonTitle, SharedPreferencesHandler.getUserId(), new Callback<List<Webtoon>>() {
                            @Override
                            public void success(List<Webtoon> webtoons, Response response) {
                                BLog.d(TAG, "data loading success.");
                                // An empty or null page marks the end; a non-empty one is appended
                                // and the whole accumulated list goes to the adapter, which is
                                // created here if the first load returned nothing.
                                if (webtoons != null && webtoons.size() > 0) {
                                    mWebtoons.addAll(webtoons);
                                    BLog.d(TAG, "mCasts size : " + mWebtoons.size());
                                    if (mWebToonAdapter == null) {
                                        mWebToonAdapter = new WebtoonRecyclerAdapter(WebtoonListActivity.this);
                                        mWebToonAdapter.setList(mWebtoons);
                                        mWebToonRecyclerView.setAdapter(mWebToonAdapter);
                                        BLog.d(TAG, "adapter == null");
                                    } else {
                                        BLog.d(TAG, "adapter != null");
                                        mWebToonAdapter.setList(mWebtoons);
                                        mWebToonAdapter.notifyDataSetChanged();
                                    }
                                    isLastPage = false;
                                } else {
                                    isLastPage = true;
                                }
                                isDataLoading = false;
                                hideProgressBar();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                isLastPage = true;
                                isDataLoading = false;
                                hideProgressBar();
                            }
                        });

                    } else {
                        ToastUtils.ToastShow(WebtoonListActivity.this, R.string.err_txt_no_networkconnection);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 30 items, 9 children on screen and the first visible at position 12, 12 + 9
                // = 21 >= 30 - 11 = 19, so the end counts as near. The cast works because
                // GridLayoutManager extends LinearLayoutManager.
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                lastItemVisible = (totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) >= totalItemCount - 11);

            }
        });
    }

    /**
     * Loads the subscribed list in one request, with no paging; with no connection it only shows a
     * toast and leaves the list empty.
     */
    private void getSubscribeWebToonList() {
        startIndex = 0;
        mWebtoons.clear();

        if (AppContext.isOnConnection()) {
            showProgressBar();
            webtoonService.getSelectWebToons("9", SharedPreferencesHandler.getUserId(), new Callback<List<Webtoon>>() {
                @Override
                public void success(List<Webtoon> webtoons, Response response) {
                    BLog.d(TAG, "success");
                    hideProgressBar();
                    setAdapter(webtoons);
                }

                @Override
                public void failure(RetrofitError error) {
                    BLog.d(TAG, "failure");
                    hideProgressBar();
                }
            });
        } else {
            ToastUtils.ToastShow(this, R.string.err_txt_no_networkconnection);
        }
    }

    /**
     * Requests the first search page at offset 0 after clearing the accumulated list, so later
     * pages append to this result only.
     */
    private void getSearchWebToonList(String searchWebToonTitle) {
        startIndex = 0;
        mWebtoons.clear();

        if (AppContext.isOnConnection()) {
            showProgressBar();
            webtoonService.getSearchWebToons("02", startIndex, searchWebToonTitle, SharedPreferencesHandler.getUserId(), new Callback<List<Webtoon>>() {
                @Override
                public void success(List<Webtoon> webtoons, Response response) {
                    hideProgressBar();
                    setAdapter(webtoons);
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressBar();
                }
            });
        } else {
            ToastUtils.ToastShow(this, R.string.err_txt_no_networkconnection);
        }
    }

    /**
     * Ignores a null or empty response, leaving the adapter and title untouched. Because both
     * callers cleared mWebtoons first, after addAll it holds the same items that are passed to
     * setList.
     */
    private void setAdapter(List<Webtoon> webtoons) {
        if (webtoons != null && webtoons.size() > 0) {
            mWebtoons.addAll(webtoons);
            if (mWebToonAdapter == null) {
                mWebToonAdapter = new WebtoonRecyclerAdapter(this);
                mWebToonRecyclerView.setAdapter(mWebToonAdapter);
            }
            mWebToonAdapter.setList(webtoons);
            mWebToonAdapter.notifyDataSetChanged();

            if (StringUtils.isEmptyString(mSearchWebToonTitle)) {
                mTitleTextView.setText(getResources().getString(R.string.drawer_item_subscribe));
            } else {
                mTitleTextView.setText(mSearchWebToonTitle);
            }

        }
    }

    /**
     * isShown is also false while a parent is hidden; in that case the bar is set visible anyway.
     */
    private void showProgressBar() {
        if (!mWebToonProgressBar.isShown()) {
            mWebToonProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (mWebToonProgressBar.getVisibility() != View.GONE) {
            mWebToonProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    @Override
    public void finish() {
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdContainer != null) {
            mAdContainer.destroy();
            mAdContainer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdContainer != null) {
            mAdContainer.onResumeApp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdContainer != null) {
            mAdContainer.onPauseApp();
        }
    }
}
