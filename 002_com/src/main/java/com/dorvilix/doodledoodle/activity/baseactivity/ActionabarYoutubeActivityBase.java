/*
 * Base for screens that host a YouTube player inside a shared action-bar frame. Every
 * setContentView path installs the frame layout and adds the caller's view to its
 * custom_container. The bar widgets are ViewStubs that are inflated on first use and cached. When
 * the player fails to initialize with a recoverable error, a dialog opens with request code 1, and
 * onActivityResult answers that code by re-initializing the provider the subclass supplies. Other
 * failures show a toast.
 */
package com.dorvilix.doodledoodle.activity.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class ActionabarYoutubeActivityBase extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {
	ImageView mBackButton;
	ImageView mFanListButton;
	TextView mTitleText;
	TextView mOkText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so subclasses need to call
		// super.onCreate before their own setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void setContentView(int layoutResId) {
		// Inflating with a null parent drops the layout_ attributes of the layout's root. The view
		// is then placed with the MATCH_PARENT params that the next overload supplies.
		setContentView(getLayoutInflater().inflate(layoutResId, null));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(R.layout.layout_action_bar_acitvity_base);
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(R.layout.layout_action_bar_acitvity_base);

		ViewGroup allLayout = (ViewGroup) findViewById(R.id.custom_container);
		allLayout.addView(view, params);
	}

	public ImageView getBackButton() {
		if (mBackButton == null) {
			// A ViewStub can be inflated only once and then leaves the hierarchy, so findViewById
			// returns null for its id afterwards. The cached field is what keeps later calls from
			// failing.
			mBackButton = (ImageView) ((ViewStub) findViewById(R.id.back_btn_stub)).inflate();
		}
		return mBackButton;
	}

	public ImageView getFanListButton() {
		if (mFanListButton == null) {
			mFanListButton = (ImageView) ((ViewStub) findViewById(R.id.fan_btn_stub)).inflate();
		}
		return mFanListButton;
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

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
		if (error.isUserRecoverableError()) {
			error.getErrorDialog(this, 1).show();
		} else {
			String errorMessage = String.format(getString(R.string.error_player), error.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// Retry initialization if user performed a recovery action
			getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
		}
	}

	/**
	 * Supplies the provider that onActivityResult re-initializes, with this activity as the
	 * listener.
	 */
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
