package com.dorretec.android.view;

import android.content.Context;

/**
 * Exit-screen ad: one ad of the asked kind, no rotation. A tap is also reported to the listener as
 * onFailedToReceive(AD_CLICKED), which the host does not count as a failure.
 */
public class EndingAdView extends AdView {

	public EndingAdView(Context context) {
		super(context, "", 0, 0, 0);
		mRotate = false;
		mReportClick = true;
	}

	/** @param serverUrl ad request URL; "" for the ad server's own */
	public void initalize(String serverUrl) {
		useServer(serverUrl);
	}

	/** @param kind ad kind the server picks from, e.g. "flexible" */
	public void startEndingAdView(String kind) {
		mAdKind = kind;
		StopService();
		StartService();
	}
}
