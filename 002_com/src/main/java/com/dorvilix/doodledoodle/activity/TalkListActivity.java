/*
 * Shows a vertical list of talks, either for category 9 or 10 or for a search keyword taken from
 * the launching intent, and asks for more search results as the user nears the end. onCreate binds
 * the views, reads the intent extras, sets up the adapter and scroll listener, and then sends the
 * first request. onScrolled keeps lastItemVisible current, and onScrollStateChanged reads it
 * together with isLastPage and isDataLoading to request a larger batch. Results build up in
 * doodleTalks, which is handed to the adapter after each load. The progress bar is shown when each
 * request is sent and hidden in each of its callbacks.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.adapter.CommunityRecyclerAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Talk;
import com.dorvilix.doodledoodle.model.service.TalkService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TalkListActivity extends ActionbarActivityBase {
    /**
     * Used both as the log tag and as the screen name sent to analytics in onStart.
     */
    public static final String TAG = TalkListActivity.class.getSimpleName();

    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private CommunityRecyclerAdapter talkRecyclerAdapter;

    private LinearLayoutManager linearLayoutManager;

    private int categoryCode;

    private String searchKeyWord;

    /**
     * Holds every talk shown so far; its size also decides which rows of a search response count
     * as new.
     */
    private List<Talk> doodleTalks = new ArrayList<>();
    /**
     * Passed as the limit of the first request in onCreate; nothing changes it afterwards.
     */
    private int startIndex = 0;

    private TalkService talkService;

    /**
     * Set just before a scroll-triggered request and cleared in both callbacks, so at most one
     * such request is pending at a time.
     */
    private boolean isDataLoading;

    /**
     * Recomputed on every onScrolled call and only read when the scroll state changes.
     */
    private boolean lastItemVisible;

    /**
     * Once true, scrolling requests nothing more. Category requests set it before they are sent, a
     * search sets it when no new rows arrive, and any failure sets it.
     */
    private boolean isLastPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_list);

        // Must come before initValue, which uses recyclerView, and before getTalkInfo, which uses
        // progressBar.
        ButterKnife.bind(this);

        talkService = ServiceHandler.getHandler(TalkService.class, false);
        getBackButton().setOnClickListener(v -> onBackPressed());

        // Runs first because initValue picks the title from categoryCode and searchKeyWord.
        initIntent();
        initValue();
        getTalkInfo(categoryCode, startIndex);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // A missing "category" extra gives 0, which takes the search path in both initValue and
        // getTalkInfo.
        categoryCode = intent.getIntExtra("category", 0);
        searchKeyWord = intent.getStringExtra("search");
    }

    private void initValue() {

        talkRecyclerAdapter = new CommunityRecyclerAdapter(TalkListActivity.this, "01", false, null);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(talkRecyclerAdapter);

        // Codes 9 and 10 get fixed titles; any other code is a search, titled with the keyword.
        if (categoryCode == 9) {
            setTitle(getString(R.string.doodle_list_title));
        } else if (categoryCode == 10) {
            setTitle(getString(R.string.issue_list_title));
        } else {
            setTitle(searchKeyWord);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                BLog.d(TAG,"onScrollStateChanged - scrollState  : " + newState);
                // Requests more only when the user is near the end, paging is not finished and no
                // scroll-triggered request is pending. Offline, a toast is shown and no flag
                // changes.
                if (lastItemVisible && !isLastPage && !isDataLoading) {
                    if (AppContext.isOnConnection()) {
                        isDataLoading = true;
                        // The second argument is a limit, not an offset: the current size plus 30
                        // is requested, and only rows beyond those already loaded are appended.
                        // With 30 items loaded the next call asks for 60 and adds the last 30.
                        getTalkInfo(categoryCode, doodleTalks.size() + 30);
                    } else {
                        ToastUtils.ToastShow(TalkListActivity.this, R.string.msg_network_error);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // Below, with 40 items and 8 rows on screen starting at position 21, 21 + 8 = 29
                // reaches 40 - 11 = 29, so the flag turns true while 11 rows are still unseen. An
                // empty list never sets it.
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Treat the list end as reached a few items early so the next page loads ahead of time
                lastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount -11);
            }
        });

    }



    /**
     * Sends one request whose limit is the total number of talks wanted. The search path appends
     * only the part of the response beyond what is already held; the category path appends the
     * whole response.
     */
    private void getTalkInfo(int categoryCode, int limit) {
        showProgressBar();

        if (categoryCode != 9 && categoryCode != 10) {
            talkService.getSearchTalks(
                        searchKeyWord,
                        limit,
                        SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(),
                        AppContext.getDeviceAccount(),
                    new Callback<List<Talk>>() {
                        @Override
                        public void success(List<Talk> talks, Response response) {
                            // The first doodleTalks.size() rows of a search response are treated
                            // as already shown. With 30 held and 45 returned, rows 30 to 44 are
                            // added. A response no longer than the held list ends paging.
                            if (talks != null && talks.size() > doodleTalks.size()) {
                                doodleTalks.addAll(talks.subList(doodleTalks.size(), talks.size()));
                                talkRecyclerAdapter.setTalkList(doodleTalks);

                                talkRecyclerAdapter.notifyDataSetChanged();

                                isLastPage = false;
                            } else {
                                isLastPage = true;
                            }

                            BLog.d(TAG, "doodleTalks.size : " + doodleTalks.size());

                            isDataLoading = false;

                            hideProgressBar();                        }

                        @Override
                        public void failure(RetrofitError error) {
                            BLog.d(TAG, "failure");
                            // A failed search ends paging for this screen, so later scrolling does
                            // not retry.
                            isLastPage = true;
                            isDataLoading = false;

                            hideProgressBar();
                        }
                    }
            );
        } else {
            // Because the flag is set before sending, the scroll check never passes for categories
            // 9 and 10, and they are fetched only once.
            isLastPage = true;
            talkService.getSelectTalks(
                    categoryCode,
                    limit,
                    SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(),
                    AppContext.getDeviceAccount(),
                    new Callback<List<Talk>>() {
                        @Override
                        public void success(List<Talk> talks, Response response) {
                            if (talks != null && talks.size() > 0) {
                                // The whole response is appended: for categories this runs only
                                // once per screen, so the list starts empty.
                                doodleTalks.addAll(talks);
                                talkRecyclerAdapter.setTalkList(doodleTalks);
                                talkRecyclerAdapter.notifyDataSetChanged();

                            }

                            BLog.d(TAG, "doodleTalks.size : " + doodleTalks.size());

                            isDataLoading = false;

                            hideProgressBar();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            BLog.d(TAG, "failure");
                            // Repeats the flag already set before the request; clearing
                            // isDataLoading and hiding the bar are what matter here.
                            isLastPage = true;
                            isDataLoading = false;

                            hideProgressBar();
                        }
                    }
            );

        }
    }

    /**
     * Called at the start of every request; both callbacks of each request call hideProgressBar,
     * so the bar stays up while a request is pending.
     */
    private void showProgressBar() {
        if (!progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
