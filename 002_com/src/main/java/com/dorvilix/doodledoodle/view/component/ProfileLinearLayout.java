/*
 * Renders a user's profile block on the content detail screen: a rounded avatar, a level badge,
 * the experience rank and a self-introduction. init inflates the layout and builds the image
 * loader options once. initValue then fills every view from a MypageUser and makes the avatar open
 * a full-size viewer through showThumbnail. All three constructors run the same init, so the view
 * behaves the same whether created from code or from XML.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.DetailContentsImageFragmentActivity;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.LevelUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.MypageUser;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ProfileLinearLayout extends LinearLayout {

	private final String TAG = ProfileLinearLayout.class.getSimpleName();

	private RoundedImageView mProfileImage;

	private TextView mLevelText;
	private TextView mLevelRankText;

	private TextView mIntroduceText;

	/**
	 * Decode settings shared by every avatar load. Sampling on decode plus RGB_565 keep the bitmap
	 * in memory small, and disk caching avoids fetching the image again on each bind.
	 */
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Context mContext;

	public ProfileLinearLayout(Context context) {
		super(context);

		mContext = context;
		init();
	}

	public ProfileLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		init();
	}

	public ProfileLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.fragment_detail_contents_component_profile_layout, this);

		mProfileImage = (RoundedImageView) findViewById(R.id.fragment_detail_profile_image);

		mLevelText = (TextView) findViewById(R.id.fragment_detail_level_text);
		mLevelRankText = (TextView) findViewById(R.id.fragment_detail_level_rank_text);

		mIntroduceText = (TextView) findViewById(R.id.fragment_detail_introduce_text);

		 // An inSampleSize above 1 makes the decoder build a bitmap smaller than the source, which
		 // is enough for a small avatar.
		 BitmapFactory.Options option = new BitmapFactory.Options();
		 option.inSampleSize=5;
		 
		options = new DisplayImageOptions.Builder().decodingOptions(option)
				.showImageOnLoading(R.drawable.image_loading).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build(); 

	}

	/**
	 * Does nothing for a null user, leaving the previous content in place.
	 */
	public void initValue(MypageUser value) {
		if (value != null) {
			// The thumb_sec address is preferred and thumb is used only when thumb_sec is empty.
			// The avatar click opens whichever address was displayed.
			if (StringUtils.isNotEmptyString(value.getThumb_sec())) {
				imageLoader.displayImage(value.getThumb_sec(), mProfileImage, options);
				mProfileImage.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						showThumbnail(value.getThumb_sec());
					}
				});

			} else if (StringUtils.isNotEmptyString(value.getThumb())) {
				imageLoader.displayImage(value.getThumb(), mProfileImage, options);
				mProfileImage.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						showThumbnail(value.getThumb());
					}
				});
			} else {
				// With neither address set, the default profile drawable becomes the background
				// and this call adds no click handler.
				mProfileImage.setBackgroundResource(R.drawable.ic_profile);
			}

			// If LevelUtils rejects the ptr value with NumberFormatException, the error is logged
			// and level 0 styles the badge, so the bind still completes.
			int level = 0;
			try {
				level = LevelUtils.getLevel(value.getPtr());
			} catch (NumberFormatException nfe) {
				BLog.e(TAG, nfe);
			}

			mLevelText.setBackgroundResource(LevelUtils.getLevelBackgroundResource(level));
			mLevelText.setTextColor(LevelUtils.getLevelTextColor(level));
			mLevelText.setText(LevelUtils.getLevelText(level));

			// An empty rank is shown as "-" inside the same format string.
			if (StringUtils.isEmptyString(value.getExp_rank())) {
				mLevelRankText.setText(getResources().getString(R.string.fragment_detail_level_rank_text, "-"));
			} else {
				mLevelRankText.setText(getResources().getString(R.string.fragment_detail_level_rank_text, value.getExp_rank()));
			}

			BLog.v(TAG, "introduce : " + value.getIntroduce());
			// An empty introduction falls back to the shared no-information text.
			if (StringUtils.isNotEmptyString(value.getIntroduce())) {
				mIntroduceText.setText(value.getIntroduce());
			} else {
				mIntroduceText.setText(getResources().getString(R.string.common_noinformation));
			}
		}
	}

	/**
	 * The viewer reads an array of addresses under "image_addr", so the single avatar address is
	 * wrapped in a one-element array.
	 */
	private void showThumbnail(String addr_image) {

		String[] items = new String[1];
		items[0] = addr_image;

		Intent intent = new Intent(mContext, DetailContentsImageFragmentActivity.class);
		intent.putExtra("image_addr", items);
		mContext.startActivity(intent);

	}
}
