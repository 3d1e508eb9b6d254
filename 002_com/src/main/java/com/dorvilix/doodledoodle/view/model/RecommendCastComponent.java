/*
 * Shows eight recommended casts in fixed slots taken from the recommend_cast layout.
 * setRecommendCast binds casts to slots by index and gives each slot a click handler. A click
 * finishes the current activity and opens CastDetailActivity for that cast. When a connection is
 * available it also reports the view through CastService and ignores the response.
 */
package com.dorvilix.doodledoodle.view.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.CastDetailActivity;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.Cast;
import com.dorvilix.doodledoodle.model.service.CastService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecommendCastComponent extends LinearLayout {
	public static final String TAG = RecommendCastComponent.class
			.getSimpleName();

	/**
	 * Slots are added first to eighth, so slot i always shows mCasts.get(i).
	 */
	private List<CastViewItem> recommends;

	public RecommendCastComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RecommendCastComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecommendCastComponent(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.recommend_cast, this);

		recommends = new ArrayList<CastViewItem>();
		recommends.add((CastViewItem)findViewById(R.id.recommend_cast_first));
		recommends.add((CastViewItem)findViewById(R.id.recommend_cast_second));
		recommends.add((CastViewItem)findViewById(R.id.recommend_cast_third));
		recommends.add((CastViewItem)findViewById(R.id.recommend_cast_fourth));
		recommends.add((CastViewItem)findViewById(R.id.recommend_cast_fifth));
		recommends.add((CastViewItem)findViewById(R.id.recommend_cast_sixth));
		recommends.add((CastViewItem)findViewById(R.id.recommend_cast_seventh));
		recommends.add((CastViewItem)findViewById(R.id.recommend_cast_eighth));
	}
	
	
	// Fills the items only when enough casts are given for every slot
	public void setRecommendCast(List<Cast> mCasts) {
		// With seven casts or a null list, nothing is bound and earlier contents stay; with ten,
		// only the first eight are used.
		if ( null != mCasts && mCasts.size()>=recommends.size()) {
			for (int i=0; i<recommends.size(); i++) {
				CastViewItem recomCastViewItem = recommends.get(i);
				// Final so each click listener captures its own slot's cast.
				final Cast cast = mCasts.get(i);
				recomCastViewItem.setViewValue(cast);
				recomCastViewItem.setOnClickListener(new View.OnClickListener() {
					
					// The context is cast to Activity and finished before the detail screen
					// starts, so this view must sit in an Activity context.
					@Override
					public void onClick(View view) {
						((Activity)getContext()).finish();
						Intent intent = new Intent(getContext(), CastDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The detail screen receives the cast number under the key "num".
						intent.putExtra("num", cast.getNum());
						getContext().startActivity(intent);
						
						// The view report runs after navigation starts and only when online; both
						// callbacks are empty, so its outcome changes nothing.
						if(AppContext.isOnConnection()) {
							ServiceHandler.getHandler(CastService.class, false).view(cast.getNum(), SharedPreferencesHandler.getUserId(), new Callback<String>() {
								@Override
								public void success(String result, Response response) {
								}
								
								@Override
								public void failure(RetrofitError error) {
								}
							});
						}
					}
				});
			}
		}
	}
}
