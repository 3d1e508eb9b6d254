/*
 * Lists Fan entries for a user, loaded with the isFollower flag, and opens MypageFragmentActivity
 * for the tapped row. The three-argument constructor sets the user, the mode and the origin, and
 * onSaveInstanceState and onViewStateRestored carry these across recreation. onViewStateRestored
 * schedules getFan through testHandler, which runs FanAsyncTask on the thread pool with this
 * fragment as its completion listener. onHttpCompleteListener appends each result both to mFanList
 * and to the adapter.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.MypageFragmentActivity;
import com.dorvilix.doodledoodle.adapter.FanAdapter;
import com.dorvilix.doodledoodle.asynctask.FanAsyncTask;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.model.Fan;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import java.util.ArrayList;
import java.util.List;

public class FanFragment extends Fragment implements OnHttpCompleteListener {
    public static final String TAG = FanFragment.class.getSimpleName();

    private ObservableListView mListView;
    private FanAdapter mAdapter;
    private List<Fan> mFanList = new ArrayList<>();
    private boolean isFollower = false;
    private String mUserId;
    private boolean isFromMyPage = false;
    private boolean mLoadStarted = false;

    public FanFragment() {
    }

    /**
     * These values live only in fields; onSaveInstanceState stores them so that an instance
     * recreated through the empty constructor gets them back in onViewStateRestored.
     */
    public FanFragment(boolean isFollower, String userid, boolean isFromMyPage) {

        this.isFollower = isFollower;
        this.mUserId = userid;
        this.isFromMyPage = isFromMyPage;

    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFollower", isFollower);
        outState.putString("mUserId", mUserId);
        outState.putBoolean("isFromMyPage", isFromMyPage);
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Each default is the current field value, so a missing key leaves that field
            // unchanged.
            isFollower = savedInstanceState.getBoolean("isFollower", isFollower);
            mUserId = savedInstanceState.getString("mUserId", mUserId);
            isFromMyPage = savedInstanceState.getBoolean("isFromMyPage", isFromMyPage);
        }

        // Loading is started here with a one-second delay, once for this fragment instance.
        if (!mLoadStarted) {
            mLoadStarted = true;
            testHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Bound to the thread that constructs the fragment. The message content is ignored, and each
     * message simply calls getFan.
     */
    private Handler testHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            getFan();
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_0019_fan, container,
                false);
        FontConfigurationManager.getCustomView(getActivity(), view);
        mListView = (ObservableListView) view
                .findViewById(R.id.list_fanlist_fanscastfragment);
        // An adapter kept from an earlier view is reattached; no new load starts because
        // mLoadStarted is still true.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent,
                                    View view, int position, long id) {
                Intent intent = new Intent(getActivity(),
                        MypageFragmentActivity.class);
                // mFanList grows in step with the adapter in onHttpCompleteListener, so position
                // maps to the same Fan the row shows.
                intent.putExtra("id",
                        mFanList.get(position).getId());
                getActivity().startActivity(intent);
                // When the fragment was not opened from my page, the current activity closes so
                // the new page replaces it.
                if (!isFromMyPage) {
                    getActivity().finish();
                }
            }
        });
        return view;
    }

    /**
     * get a list of fan or follow who user follows
     */
    private void getFan() {
        // With no id from the constructor or from saved state, the id stored in
        // SharedPreferencesHandler is used.
        if (mUserId == null) {
            mUserId = SharedPreferencesHandler.getUserId();
        }
        // The thread-pool executor lets this task run in parallel with other AsyncTasks rather
        // than queueing behind them.
        new FanAsyncTask(getActivity(), this, isFollower, mUserId, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onHttpCompleteListener(final AsyncTask asyncTask, final Object object) {
        if (asyncTask instanceof FanAsyncTask) {
            BLog.i(TAG, "FanAsyncTask complete.");
            List<Fan> fanList = (List<Fan>) object;
            // A null result is ignored, leaving both the list and the adapter as they were.
            if (fanList != null) {
                mFanList.addAll(fanList);
                BLog.d(TAG, "adapter : " + mAdapter);
                // The first result builds the adapter from that page; later results go through
                // addList. mFanList also takes every page, which keeps row positions aligned.
                if (mAdapter == null) {
                    mAdapter = new FanAdapter(getActivity(),
                            fanList, mUserId, this, isFollower);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.addList(fanList);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
