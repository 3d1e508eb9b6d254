package com.dorvilix.doodledoodle.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.LoginActivity;
import com.dorvilix.doodledoodle.activity.TalkListActivity;
import com.dorvilix.doodledoodle.activity.TalkNotifyActivity;
import com.dorvilix.doodledoodle.activity.TalkWriteActivity;
import com.dorvilix.doodledoodle.adapter.CommunityRecyclerAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Talk;
import com.dorvilix.doodledoodle.model.WebLink;
import com.dorvilix.doodledoodle.model.service.TalkService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Main screen's talk tab. The header switches between the doodle-talk feed ("01", all categories,
 * asked for with a limit that grows by 30 near the end) and community links ("02"). Buttons open
 * the writer, the notifications, the doodle and issue lists and a search.
 */
public class TalkFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = TalkFragment.class.getSimpleName();

    private RecyclerView mTalkListView;
    private ProgressBar mProgressBar;
    private CommunityRecyclerAdapter mAdapter;
    private TalkService talkService;

    private String selectTalk = "01";
    private final List<Talk> mTalks = new ArrayList<Talk>();
    private boolean isDataLoading;
    private boolean isLastPage;
    private boolean lastItemVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_talk, null);
        talkService = ServiceHandler.getHandler(TalkService.class, false);
        mTalkListView = (RecyclerView) view.findViewById(R.id.list_talk_talkfragment);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mTalkListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mTalkListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if ("01".equals(selectTalk) && lastItemVisible && !isLastPage && !isDataLoading) {
                    loadTalks(mTalks.size() + 30);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                lastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 11);
            }
        });

        view.findViewById(R.id.talk_write_button).setOnClickListener(v -> {
            if (StringUtils.isEmptyString(SharedPreferencesHandler.getUserId())) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), TalkWriteActivity.class));
            }
        });
        view.findViewById(R.id.talk_notify_button).setOnClickListener(v -> startActivity(new Intent(getActivity(), TalkNotifyActivity.class)));
        view.findViewById(R.id.talk_doodle_list_button).setOnClickListener(v -> openList(9, null));
        view.findViewById(R.id.talk_issue_list_button).setOnClickListener(v -> openList(10, null));
        EditText search = (EditText) view.findViewById(R.id.search);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            String keyword = v.getText().toString().trim();
            if (keyword.length() > 0) {
                openList(0, keyword);
            }
            return true;
        });

        setAdapter();
        initList();
        return view;
    }

    private void openList(int category, String search) {
        Intent intent = new Intent(getActivity(), TalkListActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("search", search);
        startActivity(intent);
    }

    /** Reloads the shown tab from the start. */
    public void initList() {
        if (mTalkListView == null) {
            return;
        }
        if ("01".equals(selectTalk)) {
            mTalks.clear();
            isLastPage = false;
            loadTalks(30);
        } else {
            loadCommunity();
        }
    }

    private void setAdapter() {
        mAdapter = new CommunityRecyclerAdapter(getActivity(), selectTalk, true, this);
        mAdapter.setTalkList(mTalks);
        mTalkListView.setAdapter(mAdapter);
    }

    /** The feed is asked for with a limit and replaces the list; a reply no longer than before ends paging. */
    private void loadTalks(int limit) {
        if (!AppContext.isOnConnection()) {
            ToastUtils.ToastShow(getActivity(), R.string.msg_network_error);
            return;
        }
        isDataLoading = true;
        mProgressBar.setVisibility(View.VISIBLE);
        talkService.getSelectTalks(0, limit, SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), AppContext.getDeviceAccount(),
                new Callback<List<Talk>>() {
                    @Override
                    public void success(List<Talk> talks, Response response) {
                        int before = mTalks.size();
                        if (talks != null) {
                            mTalks.clear();
                            mTalks.addAll(talks);
                        }
                        isLastPage = mTalks.size() <= before;
                        mAdapter.setTalkList(mTalks);
                        mAdapter.notifyDataSetChanged();
                        isDataLoading = false;
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        BLog.d(TAG, "talk list failure");
                        isLastPage = true;
                        isDataLoading = false;
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    private void loadCommunity() {
        if (!AppContext.isOnConnection()) {
            ToastUtils.ToastShow(getActivity(), R.string.msg_network_error);
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        talkService.getCommunity("01", 30, new Callback<List<WebLink>>() {
            @Override
            public void success(List<WebLink> webLinks, Response response) {
                mAdapter.setCommunityList(webLinks != null ? webLinks : new ArrayList<WebLink>());
                mAdapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /** Header tabs: doodle talk, community. */
    @Override
    public void onClick(View v) {
        String select = v.getId() == R.id.talk_header_community_textview ? "02" : "01";
        if (!select.equals(selectTalk)) {
            selectTalk = select;
            setAdapter();
            initList();
        }
    }
}
