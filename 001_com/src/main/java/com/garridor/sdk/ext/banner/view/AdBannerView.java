/*
 * Contract for a banner ad view. Callers attach click, close, animation and load callbacks, check
 * isReady, then call show, and can read its AdBasicDTO and underlying View.
 */
package com.garridor.sdk.ext.banner.view;

import android.view.View;
import android.view.animation.Animation;

import com.garridor.sdk.ext.model.AdBasicDTO;

public interface AdBannerView {

	void setOnClickListener(View.OnClickListener onClickListener);

	void setAnimationListener(Animation.AnimationListener listener);

	void addLoadCallback(Runnable object);

	boolean isReady();

	void show();

	void setOnCloseClickListener(View.OnClickListener onCloseListener);

	AdBasicDTO getAdInfo();
	
	View getView();

}
