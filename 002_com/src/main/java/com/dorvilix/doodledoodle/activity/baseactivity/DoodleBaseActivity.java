/*
 * Forwards activity pause, resume and destroy to an optional ad banner that subclasses assign to
 * mAdContainer.
 */
package com.dorvilix.doodledoodle.activity.baseactivity;

import android.support.v7.app.AppCompatActivity;

import com.dorvilix.doodledoodle.common.ad.component.BannerView;

public class DoodleBaseActivity extends AppCompatActivity {
	protected BannerView mAdContainer;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdContainer != null) {
			mAdContainer.destroy();
			// Dropping the reference releases the destroyed banner and stops any further calls to
			// it.
			mAdContainer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAdContainer != null) {
			mAdContainer.onPauseApp();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdContainer != null) {
			mAdContainer.onResumeApp();
		}
	}
}
