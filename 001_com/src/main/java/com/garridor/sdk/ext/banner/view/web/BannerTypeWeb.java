package com.garridor.sdk.ext.banner.view.web;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garridor.sdk.ext.banner.GarriDorBanner;
import com.garridor.sdk.ext.banner.view.AdBannerView;
import com.garridor.sdk.ext.common.WebViewConfigurator;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.util.MarketUtils;
import com.garridor.sdk.ext.util.ReportUtils;
import com.garridor.sdk.ext.util.ScreenUtils;

import java.util.ArrayList;

/**
 * Web banner showing the ad's page (320x50 dp unless a size is given); it is ready once the page
 * has loaded, and a link tap reports the click and opens in the browser.
 */
public class BannerTypeWeb extends WebView implements AdBannerView {
	private final AdBasicDTO ad;
	private final long createdAt = System.currentTimeMillis();
	private final ArrayList<Runnable> loadCallbacks = new ArrayList<Runnable>();
	private boolean ready;
	private View.OnClickListener clickListener;
	private View.OnClickListener closeListener;
	private Animation.AnimationListener animationListener;

	public BannerTypeWeb(GarriDorBanner banner, AdBasicDTO ad) {
		this(banner, ad, 320, 50);
	}

	public BannerTypeWeb(GarriDorBanner banner, AdBasicDTO ad, int width, int height) {
		super(banner.getContext());
		this.ad = ad;
		setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getDipToPixel(getContext(), width),
				ScreenUtils.getDipToPixel(getContext(), height)));
		setVisibility(View.INVISIBLE);
		WebViewConfigurator.configure(this, new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				ReportUtils.reportClick(getContext(), BannerTypeWeb.this.ad, "");
				MarketUtils.startWithDefaultWebBrowser(getContext(), url);
				if (clickListener != null) {
					clickListener.onClick(BannerTypeWeb.this);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				ready = true;
				for (Runnable r : loadCallbacks) {
					r.run();
				}
				loadCallbacks.clear();
			}
		}, new WebChromeClient());
		addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void close() {
				post(new Runnable() {
					@Override
					public void run() {
						if (closeListener != null) {
							closeListener.onClick(BannerTypeWeb.this);
						}
					}
				});
			}
		}, "GarriDor");
		loadUrl(ad.getWebViewUrl());
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void setAnimationListener(Animation.AnimationListener listener) {
		animationListener = listener;
	}

	@Override
	public void addLoadCallback(Runnable callback) {
		if (ready) {
			post(callback);
		} else {
			loadCallbacks.add(callback);
		}
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(300);
		fadeIn.setAnimationListener(animationListener);
		startAnimation(fadeIn);
		ReportUtils.reportShowBanner(getContext(), ad, "", System.currentTimeMillis() - createdAt);
	}

	/** A web banner has no close button: its page closes it through window.GarriDor.close(). */
	@Override
	public void setOnCloseClickListener(View.OnClickListener listener) {
		closeListener = listener;
	}

	@Override
	public AdBasicDTO getAdInfo() {
		return ad;
	}

	@Override
	public View getView() {
		return this;
	}
}
