/*
 * Base for fragment-hosting screens that share the action-bar frame. Every setContentView path
 * installs the frame layout and adds the caller's view to its custom_container. The back, title
 * and ok widgets are ViewStubs inflated on first access and cached, while the new-mark icon is
 * looked up directly in the frame. On destroy, the search-keyword preference handler runs, and
 * then the whole view tree is passed to RecycleUtils.
 */
package com.dorvilix.doodledoodle.activity.baseactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;

public abstract class ActionbarActivityBase extends FragmentActivity {
	ImageView mBackButton;

	TextView mTitleText;

	TextView mOkText;

	ImageView menu_newmark_iv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void setContentView(int layoutResId) {
		setContentView(getLayoutInflater().inflate(layoutResId, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(R.layout.layout_action_bar_acitvity_base);

		ViewGroup allLayout = (ViewGroup) findViewById(R.id.custom_container);
		allLayout.addView(view, params);
	}

	public ImageView getNewButton() {
		if (menu_newmark_iv == null) {
			// This view is not a stub, so a plain lookup is enough. The result is null if the
			// current layout lacks menu_newmark_iv, and a null result is looked up again on the
			// next call.
			menu_newmark_iv = (ImageView) findViewById(R.id.menu_newmark_iv);
		}
		return menu_newmark_iv;
	}

	public ImageView getBackButton() {
		if (mBackButton == null) {
			mBackButton = (ImageView) ((ViewStub) findViewById(R.id.back_btn_stub)).inflate();
		}
		return mBackButton;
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

	public TextView setOk(CharSequence title) {
		if (mOkText == null) {
			mOkText = (TextView) ((ViewStub) findViewById(R.id.ok_stub)).inflate();
			FontConfigurationManager.getCustomView(this, mOkText);
		}

		mOkText.setText(title);
		mOkText.setSelected(true);
		mOkText.setVisibility(View.VISIBLE);
		return mOkText;
	}

	protected int getScreenHeight() {
		// Returns 0 until the first layout pass has measured the content root, so a call made from
		// onCreate gets no useful value.
		return findViewById(android.R.id.content).getHeight();
	}

	@Override
	protected void onDestroy() {
		// Runs on every destroy, including restarts for configuration changes such as rotation.
		// The view tree is recycled before super.onDestroy, while the window still holds it.
		SharedPreferencesHandler.removeSearchKeyword();
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		super.onDestroy();
	}
}
