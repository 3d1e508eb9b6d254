/*
 * Custom LinearLayout that inflates the coin layout into itself and fills its coin text with the
 * current user's coin count, fetched asynchronously through CoinService. Every constructor runs
 * init before initValue, because the request callback writes into coinTextView, which init looks
 * up only after inflating.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Coin;
import com.dorvilix.doodledoodle.model.service.CoinService;

import java.text.DecimalFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 코인 뷰 컴포넌트 (코인 보유량을 보여준다.)
 */
public class CoinComponent extends LinearLayout {

    private final String TAG = CoinComponent.class.getSimpleName();

    private TextView coinTextView;

    private CoinService coinService;

    public CoinComponent (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initValue();
    }

    public CoinComponent (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        initValue();
    }

    public CoinComponent (Context context) {
        this(context, null);
    }

    private void init () {
        coinService = ServiceHandler.getHandler(CoinService.class, false);
        inflate(getContext(), R.layout.layout_coin, this);

        coinTextView = (TextView) findViewById(R.id.coin_value);
    }

    /**
     * Public so callers can refresh the count later; each call starts a new request for the stored
     * user id, and its callback overwrites the text. A null coin leaves the text unchanged, an
     * empty coin string shows 0, and a request failure also shows 0.
     */
    public void initValue () {
        coinService.getCoin(SharedPreferencesHandler.getUserId(), new Callback<Coin>() {
            @Override
            public void success(Coin coin, Response response) {
                if (coin != null) {
                    if (StringUtils.isNotEmptyString(coin.getCoin())) {
                        coinTextView.setText(getNumberFormat(coin.getCoin()));
                    } else {
                        coinTextView.setText("0");
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                coinTextView.setText("0");
            }
        });
    }

    /**
     * Parses the value as an int and groups thousands, so "1234567" becomes "1,234,567" in a
     * locale whose grouping separator is a comma; the "###,###" pattern adds no decimals.
     */
    private String getNumberFormat(String value) {
        // format 정의
        DecimalFormat df = new DecimalFormat("###,###");
        return df.format(Integer.parseInt(value));
    }
}
