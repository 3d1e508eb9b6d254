/*
 * Shows an animated wallpaper preview inside a WebView, with a free badge and bookmark, reply and
 * click counts. Construction inflates the layout and caches the views. initValue picks a margin
 * and a preview size from the exact screen width and height, builds a page URL carrying those
 * numbers and the review file, and loads it. The spinner is hidden once the page finishes or
 * fails. The three webview_ fields hold the chosen values only for building that URL.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.LiveWallpaper;

public class DetailGifComponent extends LinearLayout {

	private final String TAG = DetailGifComponent.class.getSimpleName();

	LiveWallpaper mLiveWallpaper;

	FrameLayout detail_gif_layout;
	WebView detail_gif_webview;
	ImageView detail_gif_coinicon;
	ProgressBar detail_gif_loading;

	TextView detail_gif_bookmark_count_textview;
	TextView detail_gif_reply_count_textview;
	TextView detail_gif_click_count_textview;

	float webview_width;
	float webview_height;
	int webview_margin;

	public DetailGifComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	public DetailGifComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	/**
	 * Delegates to the two-argument constructor, so init runs once per instance.
	 */
	public DetailGifComponent(Context context) {
		this(context, null);
	}

	private void init() {
		inflate(getContext(), R.layout.detail_gif_component, this);
		detail_gif_layout = (FrameLayout) findViewById(R.id.detail_gif_layout);
		detail_gif_webview = (WebView) findViewById(R.id.detail_gif_webview);
		detail_gif_coinicon = (ImageView) findViewById(R.id.detail_gif_coinicon);
		detail_gif_loading = (ProgressBar) findViewById(R.id.detail_gif_loading);

		detail_gif_bookmark_count_textview = (TextView) findViewById(R.id.detail_gif_bookmark_count_textview);
		detail_gif_reply_count_textview = (TextView) findViewById(R.id.detail_gif_reply_count_textview);
		detail_gif_click_count_textview = (TextView) findViewById(R.id.detail_gif_click_count_textview);

	}

	/**
	 * Expects a non-null wallpaper: getFreePay is called on it first, with no null check.
	 */
	public void initValue(LiveWallpaper livewallpaper) {
		mLiveWallpaper = livewallpaper;

		// Only the free state 3 shows a badge. For every other value the badge view is hidden, not
		// given a price icon.
		if (mLiveWallpaper.getFreePay() == 3) { // 무료
			detail_gif_coinicon.setBackgroundResource(R.drawable.icon_detail_free);
		} else {
			detail_gif_coinicon.setVisibility(View.GONE);
		}
		int width = AppContext.getScreenWidth(); // 화면 넓이
		int height = AppContext.getScreenHeight(); // 화면 높이

		// 이미지 사이즈 변경
		if (width <= 480) {
			int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources()
					.getDisplayMetrics());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, h);
			detail_gif_layout.setLayoutParams(params);
		}

		detail_gif_webview.getSettings().setJavaScriptEnabled(true);
		// With caching off, each initValue call fetches the page afresh.
		detail_gif_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 화면 해상도별 웹뷰 여백/크기 설정
		if (width == 320) {

			webview_margin = 15;
			webview_width = width / 1.6f;
			webview_height = height / 1.6f;

		} else if (width == 480) {
			webview_margin = 12;
			webview_width = width / 2.9f;
			webview_height = height / 2.9f;

		} else if (width == 520) {
			webview_margin = 12;
			webview_width = width / 2.9f;
			webview_height = height / 2.9f;

		} else if (width == 720) {

			if (width == 720 && height == 1184) {
				webview_margin = 15;
				webview_width = width / 4f;
				webview_height = height / 4f;

			} else if (width == 720 && height == 1280) {
				webview_margin = 12;
				webview_width = width / 4.3f;
				webview_height = height / 4.3f;

			} else {
				webview_margin = 15;
				webview_width = width / 4f;
				webview_height = height / 4f;

			}

		} else if (width == 768) {

			if (width == 768 && height == 1024) {
				webview_margin = 20;
				webview_width = width / 3.5f;
				webview_height = height / 3.5f;
			} else {
				webview_margin = 20;
				webview_width = width / 3.5f;
				webview_height = height / 3.5f;

			}

		} else if (width == 800 && height == 1280) {
			webview_margin = 15;
			webview_width = width / 4.3f;
			webview_height = height / 4.3f;

		} else if (width == 960) {
			webview_margin = 15;
			webview_width = width / 4.3f;
			webview_height = height / 4.3f;

		} else if (width == 1080) {
			if (height == 1776) {

				webview_margin = 15;
				webview_width = width / 6f;
				webview_height = height / 6f;
			} else if (height == 1920) {
				

				webview_margin = 15;
				webview_width = width / 6.3f;
				webview_height = height / 6.3f;
			} else {
				webview_margin = 15;
				webview_width = width / 6f;
				webview_height = height / 6f;
				
			}
		} else if (width == 1440) {

			if (width == 1440 && height == 1920) {
				webview_margin = 15;
				webview_width = width / 7f;
				webview_height = height / 7f;

			} else if (width == 1440) {
				webview_margin = 15;
				webview_width = width / 8f;
				webview_height = height / 8f;

			} else {
				webview_margin = 15;
				webview_width = width / 7f;
				webview_height = height / 7f;
				
			}
			
		} else {
			webview_margin = 30;
			webview_width = width / 3.0f;
			webview_height = height / 3.0f;
		
		}

		// The progress callback is empty, so page progress never drives the spinner; only the
		// view-client callbacks below hide it.
		detail_gif_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		});

		detail_gif_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On a load error, a toast shows the localized prefix followed by the WebView's
				// error description, and the spinner is hidden.
				ToastUtils.ToastShow(getContext(), getResources().getString(R.string.text_webview_error)
						+ description);
				detail_gif_loading.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				detail_gif_loading.setVisibility(View.GONE);
			}
		});
		// The float sizes are appended with Java's default float-to-string formatting, so
		// fractional digits appear in the query. The review file value is appended as given.
		detail_gif_webview.loadUrl("https://api.wallpaper-service.example/doodle/gif_wallpaper/Development/webview.php?margin="
				+ webview_margin + "&width=" + webview_width + "&height=" + webview_height + "&review="
				+ livewallpaper.getFileReview());

		// Each count is first turned into a string with String.valueOf and then formatted by
		// StringUtils.toDecimalFormat.
		detail_gif_bookmark_count_textview.setText(StringUtils.toDecimalFormat(String.valueOf(mLiveWallpaper
				.getBookmark_count())));
		detail_gif_reply_count_textview
				.setText(StringUtils.toDecimalFormat(String.valueOf(mLiveWallpaper.getReplyCount())));
		detail_gif_click_count_textview.setText((StringUtils.toDecimalFormat(String.valueOf(mLiveWallpaper
				.getClickCount()))));

	}
}
