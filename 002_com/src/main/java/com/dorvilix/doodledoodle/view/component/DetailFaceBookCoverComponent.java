/*
 * Fills a detail card for a FaceBookCover: a preview image scaled to the screen width, a price
 * badge, and bookmark, reply and click counts. The constructors inflate the layout and cache the
 * child views. initValue then reads each shown value from the model and starts asynchronous loads
 * of the badge and the preview through the shared ImageLoader. A spinner follows the preview load.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.FaceBookCover;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DetailFaceBookCoverComponent extends LinearLayout {

	private final String TAG = DetailFaceBookCoverComponent.class.getSimpleName();

	private final ImageLoader imageloader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	private FaceBookCover mFaceBookCover;

	private ProgressBar detail_profile_loading;
	private ImageView detail_profile_review_image, detail_profile_coin_icon;
	private FrameLayout detail_profile_review_layout;

	private TextView detailProfileBookmarkCountTextView, detailProfileReplyCountTextview, detailProfileClickCountTextview;

	public DetailFaceBookCoverComponent(Context context) {
		super(context);
		init();
	}

	public DetailFaceBookCoverComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailFaceBookCoverComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.detail_facebookcover_component, this);
		detail_profile_review_layout = (FrameLayout) findViewById(R.id.detail_profile_review_layout);
		detail_profile_review_image = (ImageView) findViewById(R.id.detail_profile_review_image);
		detail_profile_loading = (ProgressBar) findViewById(R.id.detail_profile_loading);

		detail_profile_coin_icon = (ImageView) findViewById(R.id.detail_profile_coin_icon);

		detailProfileBookmarkCountTextView = (TextView) findViewById(R.id.detail_profile_bookmark_count_textview);
		detailProfileReplyCountTextview = (TextView) findViewById(R.id.detail_profile_reply_count_textview);
		detailProfileClickCountTextview = (TextView) findViewById(R.id.detail_profile_click_count_textview);

		options = new LoadImageBuilder().getOptions();

	}

	/**
	 * A null cover leaves every view as inflated; only mFaceBookCover changes.
	 */
	public void initValue(FaceBookCover faceBookCover) {
		mFaceBookCover = faceBookCover;
		if (mFaceBookCover != null) {

			// 이미지 사이즈 변경
			if (AppContext.getScreenWidth() <= 480) {
				int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources()
						.getDisplayMetrics());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, h);
				detail_profile_review_layout.setLayoutParams(params);
			}

			// Only the bookmark count is shown as plain String.valueOf text; the reply and click
			// counts go through StringUtils.toDecimalFormat.
			detailProfileBookmarkCountTextView.setText(String.valueOf(mFaceBookCover.getBookmark_count()));
			detailProfileReplyCountTextview.setText(StringUtils.toDecimalFormat(mFaceBookCover.getReply_count()));
			detailProfileClickCountTextview.setText(StringUtils.toDecimalFormat(mFaceBookCover.getClick()));

			// A price state of "3" shows the bundled free drawable, and any other state loads the
			// price icon URL into the same view. The state must be non-null, since equals is
			// called on it.
			if (mFaceBookCover.getPrice_state().equals("3")) {
				detail_profile_coin_icon.setBackgroundResource(R.drawable.icon_detail_free);
			} else {
				imageloader.displayImage(mFaceBookCover.getPrice_icon(), detail_profile_coin_icon, options);
				
			}
			
			// The resolution is expected as "WIDTHxHEIGHT", and the preview keeps that aspect
			// ratio at full screen width. For "851x315" on a 1080-pixel screen, scale = 1080 / 851
			// ≈ 1.269 and height = (int)(315 × 1.269) = 399. A string with no "x", or with parts
			// that are not numbers, throws here.
			String resolution[] = mFaceBookCover.getFile_resolution().trim().split("x");
			ViewGroup.LayoutParams imageParams = detail_profile_review_image.getLayoutParams();

			float scale = (float) AppContext.getScreenWidth()
					/ Float.parseFloat(resolution[0]);

			imageParams.width = AppContext.getScreenWidth();
			imageParams.height = (int) (Float.parseFloat(resolution[1]) * scale);
			detail_profile_review_image.setLayoutParams(imageParams);

			// The spinner is shown when the preview load starts and hidden when the load fails or
			// completes.
			imageloader.displayImage(mFaceBookCover.getFile_review(), detail_profile_review_image,
					options, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							detail_profile_loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							detail_profile_loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							detail_profile_loading.setVisibility(View.GONE);
						}
					});
		}
	}
}
