package com.dorvilix.doodledoodle.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.dorvilix.doodledoodle.activity.WebtoonListActivity;
import com.dorvilix.doodledoodle.adapter.WebtoonRecyclerAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Webtoon;
import com.dorvilix.doodledoodle.model.service.WebtoonService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Main screen's webtoon tab: one tab per weekday (today's first shown), a 3-column grid under the
 * banner header; the subscribe button and the search open WebtoonListActivity.
 */
public class WebtoonFragment extends Fragment {
    public static final String TAG = WebtoonFragment.class.getSimpleName();

    // webtoon_week codes as the server gives wtDayOfWeek: Calendar days, 1 Sunday ... 7 Saturday; 9 asks for subscriptions
    private static final String[] WEEKS = {"2", "3", "4", "5", "6", "7", "1"};
    private static final int[] WEEK_TAB_IDS = {R.id.webtoon_week_mon, R.id.webtoon_week_tue, R.id.webtoon_week_wed,
            R.id.webtoon_week_thu, R.id.webtoon_week_fri, R.id.webtoon_week_sat, R.id.webtoon_week_sun};

    private RecyclerView mWebtoonListView;
    private ProgressBar mProgressBar;
    private WebtoonRecyclerAdapter mAdapter;
    private WebtoonService webtoonService;
    private final View[] weekTabs = new View[WEEKS.length];
    private final List<Webtoon> mWebtoons = new ArrayList<Webtoon>();
    private int mSelectedWeek = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_webtoon, null);
        webtoonService = ServiceHandler.getHandler(WebtoonService.class, false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mWebtoonListView = (RecyclerView) view.findViewById(R.id.list_webtoon_webtoonfragment);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // the banner header spans the row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 3 : 1;
            }
        });
        mWebtoonListView.setLayoutManager(layoutManager);

        // Calendar.MONDAY is 2: Monday gives index 0, Sunday (1) gives 6
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        mAdapter = new WebtoonRecyclerAdapter(getActivity(), today + 1);
        mAdapter.setList(mWebtoons);
        mWebtoonListView.setAdapter(mAdapter);

        for (int i = 0; i < WEEKS.length; i++) {
            final int index = i;
            weekTabs[i] = view.findViewById(WEEK_TAB_IDS[i]);
            weekTabs[i].setOnClickListener(v -> selectWeek(index));
        }
        view.findViewById(R.id.webtoon_subscribe_button).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebtoonListActivity.class);
            intent.putExtra("subscribe", true);
            startActivity(intent);
        });
        EditText search = (EditText) view.findViewById(R.id.search);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            String title = v.getText().toString().trim();
            if (title.length() > 0) {
                Intent intent = new Intent(getActivity(), WebtoonListActivity.class);
                intent.putExtra("title", title);
                startActivity(intent);
            }
            return true;
        });
        selectWeek(today);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter.destroy();
    }

    private void selectWeek(int index) {
        mSelectedWeek = index;
        for (int i = 0; i < weekTabs.length; i++) {
            weekTabs[i].setSelected(i == index);
        }
        if (!AppContext.isOnConnection()) {
            ToastUtils.ToastShow(getActivity(), R.string.err_txt_no_networkconnection);
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        webtoonService.getSelectWebToons(WEEKS[index], SharedPreferencesHandler.getUserId(), new Callback<List<Webtoon>>() {
            @Override
            public void success(List<Webtoon> webtoons, Response response) {
                if (index != mSelectedWeek) {
                    return;
                }
                mWebtoons.clear();
                if (webtoons != null) {
                    mWebtoons.addAll(webtoons);
                }
                mAdapter.setTodayWeek(index + 1);
                mAdapter.setList(mWebtoons);
                mAdapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                BLog.d(TAG, "webtoon list failure");
                if (index != mSelectedWeek) {
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }
}
