package com.dorvilix.doodledoodle.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.WritesAdapter;
import com.dorvilix.doodledoodle.asynctask.WritesAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.model.Writes;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * My page's posts tab: the user's talk posts. The first page is loaded here; WritesAdapter asks
 * for the next page itself when its last row is shown, and both land in onHttpCompleteListener.
 * The root holds the ObservableListView R.id.scrollable the page's header follows.
 */
public class WritesFragment extends Fragment implements OnHttpCompleteListener {
    public static final String TAG = WritesFragment.class.getSimpleName();

    private String mUserId = "";
    private ObservableListView mListView;
    private WritesAdapter mAdapter;

    public WritesFragment() {
    }

    public WritesFragment(String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mUserId = getArguments() != null ? getArguments().getString("userId") : "";
        View view = inflater.inflate(R.layout.fragment_writes, container, false);
        FontConfigurationManager.getCustomView(getActivity(), view);
        mListView = (ObservableListView) view.findViewById(R.id.scrollable);
        mAdapter = new WritesAdapter(getActivity(), new ArrayList<Writes>(), mUserId, this);
        mListView.setAdapter(mAdapter);
        if (AppContext.isOnConnection()) {
            new WritesAsyncTask(getActivity(), this, mUserId, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHttpCompleteListener(AsyncTask asyncTask, Object object) {
        if (asyncTask instanceof WritesAsyncTask && mAdapter != null) {
            BLog.i(TAG, "WritesAsyncTask complete.");
            List<Writes> writesList = (List<Writes>) object;
            mAdapter.addList(writesList);
            mAdapter.notifyDataSetChanged();
        }
    }
}
