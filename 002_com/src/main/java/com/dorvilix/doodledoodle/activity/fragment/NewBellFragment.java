package com.dorvilix.doodledoodle.activity.fragment;

import android.net.Uri;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.BellDetailActivity;
import com.dorvilix.doodledoodle.adapter.NewBellAdapter;
import com.dorvilix.doodledoodle.asynctask.BellListAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Bell;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Newest bells of the bell store (tab of BellListFragmentActivity): pages of the bell list from the
 * server in a list, more when the end is reached, pull-to-refresh; a tap opens BellDetailActivity.
 */
public class NewBellFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnHttpCompleteListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    public static final String TAG = NewBellFragment.class.getSimpleName();

    /** Same host and folder as the bell detail, download and recommend calls of BellDetailActivity. */
    private static final String LIST_URL = "https://api.bellstore.example/app/bell/Development/wallpaper_list_json_V2.php";

    private ListView mListView;
    private SwipeRefreshLayout mSwipeLayout;
    private NewBellAdapter mAdapter;
    // The adapter does not hand out its items, so the rows are kept here too for the taps.
    private final List<Bell> mBells = new ArrayList<>();
    private boolean mLoading = false;
    private boolean mLastPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_new_bell, container, false);
        mSwipeLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.refresh_progress_3);
        mListView = (ListView) mainView.findViewById(R.id.new_bell_list);
        mAdapter = new NewBellAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mBells.clear();
        mLastPage = false;
        loadPage(0);
        return mainView;
    }

    /** Asks for the page of bells that starts at offset. */
    private void loadPage(int offset) {
        if (mLoading) {
            return;
        }
        if (!AppContext.isOnConnection()) {
            ToastUtils.ToastShow(getActivity(), R.string.no_network);
            mSwipeLayout.setRefreshing(false);
            return;
        }
        mLoading = true;
        new BellListAsyncTask(getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                LIST_URL + "?length_count=" + offset + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
    }

    @Override
    public void onRefresh() {
        if (mLoading) {
            mSwipeLayout.setRefreshing(false);
            return;
        }
        mBells.clear();
        mAdapter.initList();
        mLastPage = false;
        loadPage(0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onHttpCompleteListener(AsyncTask asyncTask, Object object) {
        mLoading = false;
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        if (!(asyncTask instanceof BellListAsyncTask) || object == null || getActivity() == null) {
            return;
        }
        List<Bell> page = (List<Bell>) object;
        if (page.isEmpty()) {
            mLastPage = true;
            return;
        }
        mBells.addAll(page);
        mAdapter.addList(page);
        mAdapter.update();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= mBells.size()) {
            return;
        }
        Intent intent = new Intent(getActivity(), BellDetailActivity.class);
        intent.putExtra("num", String.valueOf(mBells.get(position).getNum()));
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page once the last row shows.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !mLastPage && !mLoading) {
            loadPage(mBells.size());
        }
    }
}
