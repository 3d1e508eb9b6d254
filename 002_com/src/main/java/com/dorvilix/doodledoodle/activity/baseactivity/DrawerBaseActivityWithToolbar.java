/*
 * Base for drawer-based screens with a Toolbar title bar. The three setContentView overloads
 * funnel into one that sets the layout, with or without an ad area, through the parent's
 * activity-taking setContentView. That method makes the toolbar the action bar with its built-in
 * title hidden, attaches the drawer to that toolbar and adds the caller's view to
 * custom_container. The title text and title image are ViewStubs inflated on first use and cached.
 */
package com.dorvilix.doodledoodle.activity.baseactivity;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;

public abstract class DrawerBaseActivityWithToolbar extends DrawerBaseActivity {
	private static final String TAG = DrawerBaseActivityWithToolbar.class.getSimpleName();

	private TextView mTitleText;
	private ImageView mTitleImage;

	public void setContentView(Activity activity, int layoutResId, boolean withAdBanner) {
		// Inflating with a null parent drops the root's layout_ attributes, and the next overload
		// applies MATCH_PARENT params instead.
		setContentView(activity, getLayoutInflater().inflate(layoutResId, null), withAdBanner);
	}

	public void setContentView(Activity activity, View view, boolean withAdBanner) {
		setContentView(activity, view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT), withAdBanner);
	}

	public void setContentView(Activity activity, View view,
			android.view.ViewGroup.LayoutParams params, boolean withAdBanner) {
		if (withAdBanner) {
			super.setContentView(activity, R.layout.layout_title_bar_acitvity_base);
		} else {
			super.setContentView(activity, R.layout.layout_title_bar_acitvity_base_without_ad);
		}
		initActionBar();
		// Runs after the layout is set and after initActionBar, since both steps need the toolbar
		// from that layout.
		attachDrawerLayout((Toolbar) findViewById(R.id.toolbar));

		ViewGroup allLayout = (ViewGroup) findViewById(R.id.custom_container);
		allLayout.addView(view, params);
	}

	private void initActionBar() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	public ImageView getTitleImage() {
		if (mTitleImage == null) {
			// After inflation, findViewById returns null for the stub id, so only the cached field
			// keeps repeat calls working.
			mTitleImage = (ImageView) ((ViewStub) findViewById(R.id.title_image_stub)).inflate();
		}
		return mTitleImage;
	}

	@Override
	public void setTitle(CharSequence title) {
		if (mTitleText == null) {
			mTitleText = (TextView) ((ViewStub) findViewById(R.id.title_stub)).inflate();
			FontConfigurationManager.getCustomView(this, mTitleText);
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
