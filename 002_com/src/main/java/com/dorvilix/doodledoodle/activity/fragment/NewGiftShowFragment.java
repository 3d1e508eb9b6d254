/*
 * Shows a list of gift items for one category and lets an online user pick one. On a click the
 * item is stored, and a CashState is built with this fragment as its GetCoin listener. onGetCoin
 * then compares the user's coins with the item's price. If there are enough coins, a gift dialog
 * opens; if not, a dialog offers to leave the screen. The list comes from the network service, and
 * only category "4" loads it automatically.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.GiftShowAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.CashState;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.GiftItem;
import com.dorvilix.doodledoodle.model.listener.GetCoin;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.dorvilix.doodledoodle.view.dialog.CustomGiftShowDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Custom gift show fragment
 */
public class NewGiftShowFragment extends Fragment implements GetCoin {
	public static final String TAG = NewGiftShowFragment.class.getSimpleName();
	/**
	 * Replaced wholesale by each non-empty response; click positions index into this list.
	 */
	private List<GiftItem> giftItems = new ArrayList<GiftItem>();
	private GiftShowAdapter adapter;
	private ListView mGiftShowListView;
	private ProgressBar mProgressBar;
	private boolean isLoaded;
	/**
	 * The clicked item, held until onGetCoin runs; cleared when the gift dialog closes or when the
	 * user lacks coins.
	 */
	private GiftItem giftItem;
	private String mCategory = "4";
	
	/**
	 * create NewGiftShowFragment object
	 * @param category gift show category
	 */
	public static NewGiftShowFragment newInstance(String category) {
		// The category goes into the arguments so it is still there when the framework re-creates
		// the fragment.
		NewGiftShowFragment fragment = new NewGiftShowFragment();
		Bundle args = new Bundle();
		args.putString("category", category);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the "4" default; if the arguments hold no "category", mCategory becomes null.
		mCategory = getArguments().getString("category");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.page_gift_show, null);
		init(view);
		initView();
		// Other categories show nothing until initList is called from outside, which is why it is
		// public.
		if ("4".equals(mCategory)) {
			initList();
		}
		return view;
	}

	/**
	 * Init View.
	 * @param view
	 */
	private void init(View view) {
		mGiftShowListView = (ListView)view.findViewById(R.id.lv_gift_show);
		mProgressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
	}

	/**
	 * Checks the user's coins when a gift is clicked.
	 */
	private void initView() {
		mGiftShowListView
				.setOnItemClickListener((parent, view, position, id) -> {
                    // Clicks made while offline are ignored.
                    if (AppContext.isOnConnection()) {
                        giftItem = giftItems.get(position);
                        new CashState(getActivity(), NewGiftShowFragment.this);
                    }
                });
	}

	/**
	 * Init ListView
	 */
	public void initList() {
		BLog.d(TAG, "initList start.");
		// isLoaded is set before the request returns and is cleared again if the request fails,
		// so a later call can retry on this instance.
		if (!isLoaded) {
			// The bar is shown before the connection check and hidden on every outcome: success,
			// failure and offline.
			mProgressBar.setVisibility(View.VISIBLE);
			if (AppContext.isOnConnection()) {
				isLoaded = true;
				AppContext.getDoodleNetworkService().getGiftShows(mCategory,  new Callback<List<GiftItem>>() {
					@Override
					public void success(List<GiftItem> giftShows, Response arg1) {
						BLog.d(TAG, "initList success.");
						mProgressBar.setVisibility(View.GONE);
						// A null or empty response leaves the current list and adapter unchanged,
						// and isLoaded stays true, so no retry follows.
						if (giftShows != null 
								&& giftShows.size() > 0) {
							giftItems = giftShows;
							// A reused adapter is reset with init before it gets the new list;
							// setAdapter runs in both cases.
							if (adapter != null) {
								adapter.init();
								adapter.notifyDataSetChanged();
							} else {
								adapter = new GiftShowAdapter(getActivity());
							}
							adapter.setGiftShows(giftItems);
							mGiftShowListView.setAdapter(adapter);
						}
					}
					
					@Override
					public void failure(RetrofitError arg0) {
						// The progress bar is hidden and loading may be retried on failure.
						isLoaded = false;
						mProgressBar.setVisibility(View.GONE);
						ToastUtils.ToastShow(getActivity(), getString(R.string.check_network_state));
					}
				});
			} else {
				// isLoaded was not set on this path, so a later call can try again.
				mProgressBar.setVisibility(View.GONE);
				ToastUtils.ToastShow(getActivity(), R.string.check_connect_state);
			}
		}
	}

	@Override
	public void onGetCoin(String thumb, String name, int getCoin) {
		// The item's contents hold its price in coins. For example, a price of "300" with 250
		// coins opens the shortage dialog, while 300 coins opens the gift dialog because the check
		// is >=. A non-numeric value throws NumberFormatException.
		int coin = Integer.parseInt(giftItem.getContents());
		if (getCoin >= coin) {
			CustomGiftShowDialog customGiftShowDialog = new CustomGiftShowDialog(getActivity());
			if (!customGiftShowDialog.isShowing()) {
				customGiftShowDialog.show();
			}
			// The dialog is shown first and filled with the item afterwards.
			customGiftShowDialog.initVlaue(giftItem);
			customGiftShowDialog
					.setOnDismissListener(dialog -> giftItem = null);
		} else {
			giftItem = null;
			final CustomQuestionDialog customQuestionDialog = new CustomQuestionDialog(getActivity());
			if (!customQuestionDialog.isShowing()) {
				customQuestionDialog.show();
			}
			customQuestionDialog.setContent(getActivity().getString(R.string.alert_lack));
			customQuestionDialog.setButtonText1(getActivity().getString(R.string.exit_ok));
			customQuestionDialog.getButton1()
					.setOnClickListener(view -> {
                        // Confirming closes the dialog and finishes the hosting activity; the
                        // second button only closes the dialog.
                        customQuestionDialog.dismiss();
                        getActivity().finish();
                    });
			customQuestionDialog.setButtonText2(getActivity().getString(R.string.exit_cancel));
			customQuestionDialog.getButton2()
					.setOnClickListener(view -> customQuestionDialog.dismiss());
		}
	}
}
