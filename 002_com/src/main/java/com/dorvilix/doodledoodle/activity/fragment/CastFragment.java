package com.dorvilix.doodledoodle.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.CastRecyclerAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Cast;
import com.dorvilix.doodledoodle.model.WebLink;
import com.dorvilix.doodledoodle.model.service.CastService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Main screen's cast tab. The header switches between casts ("01", paged by page number near the
 * end of the list), portal links ("02") and today links ("03"); initList reloads the casts.
 */
public class CastFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = CastFragment.class.getSimpleName();

    private RecyclerView mCastListView;
    private ProgressBar mProgressBar;
    private CastRecyclerAdapter mCastAdapter;
    private CastService castService;

    private String selectType = "01";
    private String lType = "";
    private String category = "";
    private String keyword = "";
    private int pageNo;
    private boolean isDataLoading;
    private boolean isLastPage;
    private boolean lastItemVisible;
    private int castRequestSeq;

    private final List<Cast> mCasts = new ArrayList<Cast>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_cast, null);
        castService = ServiceHandler.getHandler(CastService.class, false);
        mCastListView = (RecyclerView) view.findViewById(R.id.list_cast_castfragment);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mCastListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mCastListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if ("01".equals(selectType) && lastItemVisible && !isLastPage && !isDataLoading) {
                    loadCasts(pageNo + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                lastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 5);
            }
        });
        setAdapter();
        loadCasts(1);
        return view;
    }

    /** Reloads the cast list from its first page with the given sort, category and keyword. */
    public void initList(String lType, String category, String keyword) {
        this.lType = lType;
        this.category = category;
        this.keyword = keyword;
        if (mCastListView == null) {
            // not created yet: onCreateView loads with these values
            return;
        }
        selectType = "01";
        setAdapter();
        loadCasts(1);
    }

    private void setAdapter() {
        // the header draws the chosen tab when it is built, so each tab gets a new adapter
        mCastAdapter = new CastRecyclerAdapter(getActivity(), selectType, this);
        mCastAdapter.setCasts(mCasts);
        mCastListView.setAdapter(mCastAdapter);
    }

    private void loadCasts(final int page) {
        if (!AppContext.isOnConnection()) {
            ToastUtils.ToastShow(getActivity(), R.string.no_network_message_short);
            return;
        }
        isDataLoading = true;
        mProgressBar.setVisibility(View.VISIBLE);
        final int seq = ++castRequestSeq;
        castService.list(lType, SharedPreferencesHandler.getUserId(), page, category, keyword, new Callback<List<Cast>>() {
            @Override
            public void success(List<Cast> casts, Response response) {
                if (seq != castRequestSeq) {
                    return;
                }
                if (page == 1) {
                    mCasts.clear();
                }
                if (casts != null && casts.size() > 0) {
                    mCasts.addAll(casts);
                    pageNo = page;
                    isLastPage = false;
                } else {
                    isLastPage = true;
                }
                mCastAdapter.setCasts(mCasts);
                mCastAdapter.notifyDataSetChanged();
                isDataLoading = false;
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                BLog.d(TAG, "cast list failure");
                if (seq != castRequestSeq) {
                    return;
                }
                isLastPage = true;
                isDataLoading = false;
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void loadLinks(final String type) {
        if (!AppContext.isOnConnection()) {
            ToastUtils.ToastShow(getActivity(), R.string.no_network_message_short);
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        castService.getWebLink(type, new Callback<List<WebLink>>() {
            @Override
            public void success(List<WebLink> links, Response response) {
                if ("02".equals(type)) {
                    mCastAdapter.setPortals(links);
                } else {
                    mCastAdapter.setTodays(links);
                }
                mCastAdapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /** Header tabs: cast, portal, today. */
    @Override
    public void onClick(View v) {
        String type = v.getId() == R.id.portalTextView ? "02" : v.getId() == R.id.todayTextView ? "03" : "01";
        if (type.equals(selectType)) {
            return;
        }
        selectType = type;
        setAdapter();
        if ("01".equals(type)) {
            loadCasts(1);
        } else {
            loadLinks(type);
        }
    }
}
