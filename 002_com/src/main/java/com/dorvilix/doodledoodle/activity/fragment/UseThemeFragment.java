/*
 * Loads the themes of one user with UseThemeAsyncTask and shows them in a scrollable list. Tapping
 * a theme opens FullsetListActivity with that theme's number. Each result is appended to the local
 * list and to the adapter, and the first non-null result creates the adapter. The fetch starts
 * only while no adapter exists, so a rebuilt view reuses the themes already loaded.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.FullsetListActivity;
import com.dorvilix.doodledoodle.adapter.UseThemeAdapter;
import com.dorvilix.doodledoodle.asynctask.UseThemeAsyncTask;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.model.UseTheme;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import java.util.ArrayList;
import java.util.List;

public class UseThemeFragment extends Fragment implements OnHttpCompleteListener {
	public static final String TAG = UseThemeFragment.class.getSimpleName();
	private ObservableListView mListView;
	private String mUserId;
	/**
	 * Grows with every result; click positions are looked up here, so its order must match the
	 * adapter's rows.
	 */
	private List<UseTheme> mUseThemeList = new ArrayList<UseTheme>();
	private UseThemeAdapter mAdapter;

	/**
	 * The framework needs the no-arg constructor to re-create the fragment; onCreateView then takes
	 * mUserId back from the arguments.
	 */
	public UseThemeFragment() {}

	/**
	 * The id goes into the arguments, so a fragment re-created through the no-arg constructor
	 * still finds it.
	 */
	public UseThemeFragment(String userId) {
		Bundle args = new Bundle();
		args.putString("userId", userId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mUserId = getArguments() != null ? getArguments().getString("userId") : null;
		View view = inflater.inflate(R.layout.layout_use_theme, container, false);
		FontConfigurationManager.getCustomView(getActivity(), view);
		mListView = (ObservableListView) view.findViewById(R.id.list_view_use_theme);
		// A view rebuilt on the same instance gets the adapter that holds the themes loaded so far.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener((parent, itemView, position, id) -> {
            Intent intent = new Intent(getActivity(), FullsetListActivity.class);
            intent.putExtra("num", mUseThemeList.get(position).getNum());
            startActivity(intent);
        });

		
		// The themes are fetched only until they have loaded, not again when the view is rebuilt.
		if (mAdapter == null) {
			getMyTheme();
		}
		
		return view;
	}
	
	/**
	 * Getting My Theme
	 */
	private void getMyTheme() {
		// This fragment is the listener, so the task's result arrives in onHttpCompleteListener.
		UseThemeAsyncTask myTheme = new UseThemeAsyncTask(getActivity(), this, mUserId,  null);
		myTheme.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	@Override
	public void onHttpCompleteListener(AsyncTask asyncTask, Object object) {
		if (asyncTask instanceof UseThemeAsyncTask) {
			if (object != null) {
				@SuppressWarnings("unchecked")
				List<UseTheme> mUseTheme = (List<UseTheme>) object;
				// Results are appended, not replaced, so several deliveries build up one list.
				mUseThemeList.addAll(mUseTheme);
				if (mAdapter == null) {
					// The first non-null result seeds the adapter; later ones go through addList.
					mAdapter = new UseThemeAdapter(getActivity(), mUseTheme, mUserId, this);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.addList(mUseTheme);
				}
				mAdapter.notifyDataSetChanged();
			} else if (mAdapter != null) {
				// A null result is passed to the adapter as addList(null). With no adapter yet, it
				// is ignored, so the fetch runs again on the next view build.
				mAdapter.addList(null);
			}
			
		}
	}

}
