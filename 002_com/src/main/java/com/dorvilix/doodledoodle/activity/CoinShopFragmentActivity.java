/*
 * Hosts the coin shop screen: a title bar with a back button and a title, around one
 * CoinShopFragment placed in the content layout. onCreate builds the views and the fragment, and
 * onStart reports the screen to analytics each time it becomes visible.
 */
package com.dorvilix.doodledoodle.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.fragment.CoinShopFragment;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;

/**
 * 获取金币
 */
public class CoinShopFragmentActivity extends FragmentActivity{

	private final String TAG = CoinShopFragmentActivity.class.getSimpleName();
	private ImageView top_back, top_fullset;
	private TextView top_title;
	private FragmentTransaction fragmentTransaction;
	private CoinShopFragment coinShopFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coinshop);
		// Passes the whole inflated view tree to FontConfigurationManager, so this call must come
		// after setContentView.
		FontConfigurationManager.getCustomView(this, getWindow().getDecorView());
		
		top_back = (ImageView) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_fullset = (ImageView) findViewById(R.id.top_fullset);
		
		// Only a fresh start adds the fragment. After recreation the fragment manager restores it
		// by itself, so adding it again would stack a second copy, and only the reference is
		// looked up.
		if (savedInstanceState == null) {
			coinShopFragment = new CoinShopFragment();
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.coinshop_content_layout, coinShopFragment);
			fragmentTransaction.commit();
		} else {
			coinShopFragment = (CoinShopFragment) getSupportFragmentManager().findFragmentById(R.id.coinshop_content_layout);
		}
		
		// BACK
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The icon is hidden but still takes its space, so the title stays in place.
		top_fullset.setVisibility(View.INVISIBLE);
		top_title.setText(getString(R.string.coin_shop));
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The class's simple name is sent as the screen tag.
		AppContext.sendAnalytics(TAG);
	}
	
}
