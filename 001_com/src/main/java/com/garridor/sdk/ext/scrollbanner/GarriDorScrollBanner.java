package com.garridor.sdk.ext.scrollbanner;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.co.garridor.sdk.api.GarriDorScrollBanner.GarriDorListener;
import com.co.garridor.sdk.api.GarriDorScrollBanner.wrapperScrollBannerWork;
import com.garridor.sdk.ext.banner.model.dto.ImageInfo;
import com.garridor.sdk.ext.config.AdRuntimeConfig;
import com.garridor.sdk.ext.interstitial.AdContentUtil;
import com.garridor.sdk.ext.interstitial.model.InterstitialAdConfig;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.model.ResultListener;
import com.garridor.sdk.ext.request.AdRequester;
import com.garridor.sdk.ext.request.JsonApiClient;
import com.garridor.sdk.ext.request.JsonRequestTask;
import com.garridor.sdk.ext.request.image.ImageDownloadTask;
import com.garridor.sdk.ext.request.image.ImageDownloader;
import com.garridor.sdk.ext.util.CheckUtill;
import com.garridor.sdk.ext.util.MarketUtils;
import com.garridor.sdk.ext.util.MojiseBitmapLoader;
import com.garridor.sdk.ext.util.ReportUtils;
import com.garridor.sdk.ext.util.ScreenUtils;
import com.garridor.sdk.ext.util.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Strip of banner images that scrolls sideways, one per scroll-banner ad the user may see. The
 * listener hears (true, 99) once the strip is shown, (false, 1) when there is no ad, and onClick
 * when an ad is tapped.
 */
public class GarriDorScrollBanner extends LinearLayout implements wrapperScrollBannerWork {
	private GarriDorListener listener;

	public GarriDorScrollBanner(Context context) {
		super(context);
	}

	/** ReportUtils type of this banner's reports. */
	protected int getReportType() {
		return ReportUtils.TYPE_SCROLL_BANNER;
	}

	@Override
	public LinearLayout showScrollBanner(GarriDorListener listener) {
		this.listener = listener;
		if (!CheckUtill.checkManifest(getContext())) {
			listener.onScrollBanner(false, 1);
			return this;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("appKey", Utils.getAppKeyFormManifest(getContext()));
		} catch (Exception e) {
			listener.onScrollBanner(false, 1);
			return this;
		}
		new JsonRequestTask(2, JsonApiClient.TYPE_GET, AdRuntimeConfig.getScrollBannerUrl(getContext()), params, new ResultListener() {
			@Override
			public void onResult(JSONObject result) {
				onConfig(result);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return this;
	}

	private void onConfig(JSONObject result) {
		InterstitialAdConfig config = result == null ? null : new Gson().fromJson(result.toString(), InterstitialAdConfig.class);
		if (config == null || !CheckUtill.isAvrableAdService(getContext(), config.getSettings(), false)) {
			listener.onScrollBanner(false, 1);
			return;
		}
		final ArrayList<AdBasicDTO> ads = config.getAdList();
		AdContentUtil.filterAdList(getContext(), ads);
		ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
		for (AdBasicDTO ad : ads) {
			if (!ad.getImageArray().isEmpty()) {
				ImageInfo image = new ImageInfo();
				image.setImageUrl(ad.getImageArray().get(0));
				image.setChecksum(ad.getImgCheckSumArray().isEmpty() ? "" : ad.getImgCheckSumArray().get(0));
				images.add(image);
			}
		}
		if (images.isEmpty()) {
			listener.onScrollBanner(false, 1);
			return;
		}
		ImageDownloader downloader = new ImageDownloader();
		downloader.setListener(new ImageDownloadTask.ImageDownloadListener() {
			@Override
			public void onSuccess(String returnMsg) {
				showAds(ads);
			}

			@Override
			public void onFailure(String returnMsg) {
				listener.onScrollBanner(false, 1);
			}
		});
		downloader.downloadList(images);
	}

	private void showAds(ArrayList<AdBasicDTO> ads) {
		Context context = getContext();
		MojiseBitmapLoader loader = new MojiseBitmapLoader(context);
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		LinearLayout strip = new LinearLayout(context);
		int height = ScreenUtils.getDipToPixel(context, 50);
		int gap = ScreenUtils.getDipToPixel(context, 4);
		AdRequester requester = new AdRequester(context);
		for (final AdBasicDTO ad : ads) {
			if (ad.getImageArray().isEmpty() || loader.load(ad.getImageArray().get(0)) == null) {
				continue;
			}
			ImageView image = new ImageView(context);
			image.setAdjustViewBounds(true);
			image.setImageBitmap(loader.load(ad.getImageArray().get(0)));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReportUtils.reportClick(getContext(), ad, "");
					MarketUtils.startGoMarketProcess(getContext(), ad);
					listener.onClick();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
			lp.setMargins(gap, 0, gap, 0);
			strip.addView(image, lp);
			ad.setViewType(getReportType());
			requester.sendAdRequest(AdRuntimeConfig.getScrollUrl(context), ad, "", false);
		}
		if (strip.getChildCount() == 0) {
			listener.onScrollBanner(false, 1);
			return;
		}
		scroll.addView(strip);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		listener.onScrollBanner(true, 99);
	}
}
