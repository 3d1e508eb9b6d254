package com.garridor.sdk.ext.banner.view.image;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garridor.sdk.ext.banner.GarriDorBanner;
import com.garridor.sdk.ext.banner.view.AdBannerView;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.util.MarketUtils;
import com.garridor.sdk.ext.util.MojiseBitmapLoader;
import com.garridor.sdk.ext.util.ReportUtils;
import com.garridor.sdk.ext.util.ScreenUtils;
import com.garridor.sdk.ext.util.StoragedImageUtil;

/**
 * Image banner from the ad's cached image; a tap reports the click and opens the landing, the X
 * (when the ad uses one) calls the close listener.
 */
public class BannerTypeImage extends FrameLayout implements AdBannerView, View.OnClickListener {
	private final AdBasicDTO ad;
	private final Bitmap bitmap;
	private final long createdAt = System.currentTimeMillis();
	private View.OnClickListener clickListener;
	private View.OnClickListener closeListener;
	private Animation.AnimationListener animationListener;

	public BannerTypeImage(GarriDorBanner banner, AdBasicDTO ad) {
		super(banner.getContext());
		this.ad = ad;
		String image = ad.getImageArray() != null && !ad.getImageArray().isEmpty() ? ad.getImageArray().get(0) : ad.getImage();
		bitmap = image == null ? null : new MojiseBitmapLoader(getContext()).load(image);
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(this);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (ad.isUseXBtn()) {
			ImageView close = new ImageView(getContext());
			close.setImageBitmap(StoragedImageUtil.getInnerAssetImage("x_btn.png"));
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (closeListener != null) {
						closeListener.onClick(v);
					}
				}
			});
			int size = ScreenUtils.getDipToPixel(getContext(), 24);
			addView(close, new LayoutParams(size, size, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
		}
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		ReportUtils.reportClick(getContext(), ad, "");
		MarketUtils.startGoMarketProcess(getContext(), ad);
		if (clickListener != null) {
			clickListener.onClick(this);
		}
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
		if (isReady()) {
			post(callback);
		}
	}

	@Override
	public boolean isReady() {
		return bitmap != null;
	}

	/** Fades the banner in and reports the show. */
	@Override
	public void show() {
		setVisibility(View.VISIBLE);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(300);
		fadeIn.setAnimationListener(animationListener);
		startAnimation(fadeIn);
		ReportUtils.reportShowBanner(getContext(), ad, "", System.currentTimeMillis() - createdAt);
	}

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
