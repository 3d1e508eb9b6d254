/*
 * Shows a vertically scrolling, paged list of curation entries. onCreateView inflates the layout,
 * init prepares the RecyclerView, and initValue requests the first page and installs a scroll
 * listener that asks for the next page as the user nears the end. Each successful page goes
 * through setAdapter, which appends it to mMainCurationList and pushes the whole list into one
 * adapter. isDataLoading, isLastPage and startIndex are shared by the listener and the callbacks,
 * so scroll requests run one at a time and paging stops after an empty or failed page.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.DecorRecyclerAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.MainCuration;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DecorFragment extends Fragment {
    public static final String TAG = DecorFragment.class.getSimpleName();

    private RecyclerView mDecorListView;
    private DecorRecyclerAdapter mDecorAdapter;
    /**
     * True from the moment a scroll-triggered request is sent until its callback returns; while
     * true, no further scroll request is made.
     */
    private boolean isDataLoading;
    /**
     * Set by a null, empty or failed page and cleared by any non-empty page; while true, scrolling
     * loads nothing more.
     */
    private boolean isLastPage;
    /**
     * Offset of the most recently requested page. It grows by 30 before each scroll request,
     * giving 0, 30, 60 and so on.
     */
    private int startIndex;
    /**
     * Written by onScrolled and read by onScrollStateChanged.
     */
    private boolean lastItemVisible;

    private List<MainCuration> mMainCurationList = new ArrayList<MainCuration>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_0004_decor, null);
        init(view);
        initValue();
        return view;
    }

    private void init(View view) {
        mDecorListView = (RecyclerView) view.findViewById(R.id.list_decor_decorfragment);
        mDecorListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // A view rebuilt on the same instance gets the adapter that holds the pages loaded so far.
        mDecorListView.setAdapter(mDecorAdapter);
    }

    private void initValue() {
        // The first page uses startIndex 0 and is sent without a connectivity check, unlike later
        // pages. It is sent only until a page has loaded, not again when the view is rebuilt.
        if (mDecorAdapter == null) AppContext.getDoodleNetworkService().getCuration("01", startIndex, new Callback<List<MainCuration>>() {
            @Override
            public void success(List<MainCuration> list, Response response) {
                BLog.d(TAG, "data loading success.");
                setAdapter(list);
            }

            @Override
            public void failure(RetrofitError error) {
                isLastPage = true;
                isDataLoading = false;
            }
        });
        // The listener is added to the RecyclerView just created in init, so each rebuilt view
        // gets exactly one.
        mDecorListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only on scroll state changes, using the near-end flag that
                // onScrolled last computed.
                if (lastItemVisible && !isLastPage && !isDataLoading) {
                    // Offline, only a toast is shown and startIndex does not advance, so the same
                    // page is tried on the next state change.
                    if (AppContext.isOnConnection()) {
                        isDataLoading = true;
                        startIndex = startIndex + 30;
                        AppContext.getDoodleNetworkService().getCuration("01", startIndex, new Callback<List<MainCuration>>() {
                            @Override
                            public void success(List<MainCuration> list, Response response) {
                                BLog.d(TAG, "data loading success.");
                                setAdapter(list);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // After a failure isLastPage stays true, so this instance requests
                                // no further pages.
                                isLastPage = true;
                                isDataLoading = false;
                            }
                        });
                    } else {
                        ToastUtils.ToastShow(getActivity(), R.string.no_network_message_short);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Near-end test with a margin of 11. For example, with 60 items, first visible 45
                // and 5 visible, 50 >= 49 is true. With no items, it is always false.
                lastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 11);
            }
        });
    }

    /**
     * The adapter always receives the whole accumulated list, not just the new page. isDataLoading
     * is cleared on every path so that scrolling can request again.
     */
    private void setAdapter(List<MainCuration> list) {
        if (list != null && list.size() > 0) {
            mMainCurationList.addAll(list);
            BLog.d(TAG, "mCasts size : " + mMainCurationList.size());
            if (mDecorAdapter == null) {
                mDecorAdapter = new DecorRecyclerAdapter(getActivity(), true);
                // The adapter is made once; init attaches it to a rebuilt view, later pages only
                // replace its list and notify.
                mDecorListView.setAdapter(mDecorAdapter);
            }
            mDecorAdapter.setList(mMainCurationList);
            mDecorAdapter.notifyDataSetChanged();
            isLastPage = false;
        } else {
            isLastPage = true;
        }
        isDataLoading = false;
    }
}
