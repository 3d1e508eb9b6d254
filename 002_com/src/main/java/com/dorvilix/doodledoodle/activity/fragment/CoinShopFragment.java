/*
 * Shows a grid of coin-shop advertisements fetched from the network service. onCreateView binds
 * the views, sets up a 4-column grid whose first item fills a whole row, reattaches any existing
 * adapter and calls initList. initList shows the progress bar and, when connected, requests the
 * coin shop list. On success it keeps only entries whose package name is listed in COINSHOPMENU
 * and hands them to an adapter created on the first success. A failed or skipped request leaves
 * isLoaded false, so the next initList tries again. onResume asks the adapter to refresh coins,
 * and onDestroyView releases the bindings.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.CoinShopRecyclerAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Advertisement;
import com.zenvitec.buzzad.sdk.BuzzAd;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CoinShopFragment extends Fragment {
    public static final String TAG = CoinShopFragment.class.getSimpleName();
    /**
     * Package names that removeMenu lets through; matching uses String.equals, so it is exact and
     * case-sensitive.
     */
    private final String[] COINSHOPMENU = {"TNK", "ADPOPCORN", "NASWALL",
            "DORVILIX", "USAGE", "ZENVITEC", "COINSTORE", "ATTENDANCE", "GIFT"};

    @BindView(R.id.gv_coinshop_coinshopfragment)
    RecyclerView mCoinShopGridView;

    @BindView(R.id.pb_listview_generalcontent)
    ProgressBar mProgressBar;
    /**
     * Set before the request is sent and reset only on failure, so a request in flight or a
     * finished load is not repeated when the view is rebuilt on this instance.
     */
    private boolean isLoaded;

    private GridLayoutManager gridLayoutManager;
    private CoinShopRecyclerAdapter adapter;
    private List<Advertisement> advertisements = new ArrayList<Advertisement>();
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_0033_coinshop, container, false);
        unbinder = ButterKnife.bind(this, view);

        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        // With 4 spans, position 0 takes all 4 and sits alone on its row; positions 1 to 4 then
        // share the next row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ((position == 0) ? gridLayoutManager.getSpanCount() : 1);
            }
        });
        mCoinShopGridView.setLayoutManager(gridLayoutManager);
        // An adapter kept from an earlier view is reattached here, since initList sends no new
        // request once isLoaded is true.
        if (adapter != null) {
            mCoinShopGridView.setAdapter(adapter);
        }
        initList();
        // buzzvilsdk 초기화
        BuzzAd.init("YOUR_BUZZAD_APP_KEY", getActivity());

        return view;
    }

    private void initList() {
        if (!isLoaded) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            if (AppContext.isOnConnection()) {
                isLoaded = true;
                AppContext.getDoodleNetworkService().getCoinShop("01", new Callback<List<Advertisement>>() {
                    @Override
                    public void success(List<Advertisement> list, Response response) {
                        // The callback can arrive after onDestroyView has unbound the views, which
                        // is why each bound view is null-checked.
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        BLog.d(TAG, "initList success.");
                        // A null or empty list leaves the grid unchanged, with only the progress
                        // bar hidden.
                        if (list != null) {
                            if (list.size() > 0) {
                                // The filtered list replaces the previous one rather than being
                                // appended to it.
                                advertisements = removeMenu(list);
                                if (adapter == null) {
                                    adapter = new CoinShopRecyclerAdapter(getActivity());
                                }
                                adapter.setList(advertisements);
                                if (mCoinShopGridView != null) {
                                    mCoinShopGridView.setAdapter(adapter);
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Clearing the flag lets the next initList, for example from a rebuilt
                        // view, send the request again.
                        isLoaded = false;
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        ToastUtils.ToastShow(getActivity(),
                                getString(R.string.move_to_url_errorabend));
                    }
                });
            } else {
                // isLoaded stays false here, so the next view creation retries the request.
                ToastUtils.ToastShow(getActivity(),
                        R.string.no_network_message_short);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Returns a new list that holds, in input order, each advertisement whose package name equals
     * an entry of COINSHOPMENU; the input list is not changed. For example, names TNK, OTHER, GIFT
     * give TNK, GIFT. A null package name throws NullPointerException at equals.
     */
    public List<Advertisement> removeMenu(List<Advertisement> advertisements) {
        List<Advertisement> arrayAdvertisements = new ArrayList<Advertisement>();
        for (int i = 0; i < advertisements.size(); i++) {
            boolean flag = false;
            for (String string : COINSHOPMENU) {
                if (advertisements.get(i).getPackage_name().equals(string)) {
                    flag = true;
                }
            }
            if (flag) {
                arrayAdvertisements.add(advertisements.get(i));
            }

        }
        return arrayAdvertisements;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after a first successful load, so coinRefresh is skipped until
        // then.
        if (adapter != null) {
            adapter.coinRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields. Setting unbinder to null keeps a second onDestroyView
        // from calling unbind again, which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
