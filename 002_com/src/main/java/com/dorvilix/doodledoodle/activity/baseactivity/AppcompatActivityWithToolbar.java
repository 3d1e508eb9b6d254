/*
 * Base for AppCompat screens with a Toolbar title bar and an optional ad banner. The boolean
 * setContentView overloads pick the layout with or without the ad and make the toolbar the action
 * bar with its built-in title hidden. They then add the caller's view to custom_container and
 * store the banner in mAdContainer, so that DoodleBaseActivity forwards pause, resume and destroy
 * to it.
 */
package com.dorvilix.doodledoodle.activity.baseactivity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.TypefaceUtil;

public abstract class AppcompatActivityWithToolbar extends DoodleBaseActivity {
	private static final String TAG = AppcompatActivityWithToolbar.class.getSimpleName();

	private TextView mTitleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied in onCreate, before subclasses build their views, using two font paths read from
		// string resources.
		TypefaceUtil.overrideFont(getApplicationContext(), getString(R.string.font_path),
				getString(R.string.font_path_alternate));
	}

	public void setContentView(int layoutResId, boolean withAdBanner) {
		setContentView(getLayoutInflater().inflate(layoutResId, null), withAdBanner);
	}

	public void setContentView(View view, boolean withAdBanner) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT), withAdBanner);
	}

	public void setContentView(View view, android.view.ViewGroup.LayoutParams params,
			boolean withAdBanner) {
		if (withAdBanner) {
			super.setContentView(R.layout.layout_title_bar_acitvity_base);
		} else {
			super.setContentView(R.layout.layout_title_bar_acitvity_base_without_ad);
		}
		// Must follow super.setContentView, because the toolbar exists only once the frame layout
		// is set. getSupportActionBar returns null until setSupportActionBar has run.
		initActionBar();

		ViewGroup allLayout = (ViewGroup) findViewById(R.id.custom_container);
		allLayout.addView(view, params);

		// If the chosen layout has no ad_container, this is null and DoodleBaseActivity skips its
		// ad lifecycle calls.
		mAdContainer = (BannerView) findViewById(R.id.ad_container);
	}

	private void initActionBar() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	/**
	 * Configures the toolbar rather than returning anything: it shows the back icon in the
	 * navigation slot and maps its click to onBackPressed.
	 */
	public void getBackButton() {
		((Toolbar) findViewById(R.id.toolbar)).setNavigationIcon(R.drawable.ic_back);
		((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		if (mTitleText == null) {
			mTitleText = (TextView) ((ViewStub) findViewById(R.id.title_stub)).inflate();
		}

		mTitleText.setText(title);
		mTitleText.setSelected(true);
		mTitleText.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onSupportNavigateUp() {
		BLog.d(TAG, "onSupportNavigateUp");
		return super.onSupportNavigateUp();
	}
}
