/*
 * One grid card showing a cast's thumbnail, title and optional media-info line. Every constructor
 * inflates the card layout and looks up its child views, so setViewValue can be called right after
 * construction. setViewValue sizes the card from the screen width, then loads the thumbnail
 * through the shared image loader and fills the texts.
 */
package com.dorvilix.doodledoodle.view.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Cast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CastViewItem extends LinearLayout {
	private LinearLayout itemLayout;
	private ImageView thumbnailImageView;
	private TextView mediaInfoTextView;
	private TextView titleTextView;
	/**
	 * The loader is a process-wide singleton; the display options come from LoadImageBuilder and
	 * are shared by every bind of this card.
	 */
	private ImageLoader imageloader = ImageLoader.getInstance();
	private DisplayImageOptions options = new LoadImageBuilder().getOptions();

	public CastViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CastViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CastViewItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.cast_viewitem, this);
		
		itemLayout = (LinearLayout) findViewById(R.id.item_layout);
		thumbnailImageView = (ImageView) findViewById(R.id.thumbnail_imageview);
		mediaInfoTextView = (TextView) findViewById(R.id.mediainfo_textview);
		titleTextView = (TextView) findViewById(R.id.title_textview);
	}

	public void setViewValue(Cast cast) {
		// Integer division, then a 1.05 height ratio: a 1080-pixel screen gives 540 by 567, and a
		// 1081-pixel screen gives 540 as well.
		int itemWidth = AppContext.getScreenWidth()/2;
		int itemHeight = (int) (itemWidth * 1.05f);
		itemLayout.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
		thumbnailImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// A null cast still resizes the card but keeps the previous thumbnail and texts.
		if (null != cast) {
			imageloader.displayImage(cast.getThumbnail(), thumbnailImageView, options);
			titleTextView.setText(cast.getTitle());
			if (StringUtils.isNotEmptyString(cast.getMediaInfo())) {
				mediaInfoTextView.setText(cast.getMediaInfo());
				mediaInfoTextView.setVisibility(LinearLayout.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the line's space, so cards without media info
				// keep the same layout as those with it.
				mediaInfoTextView.setVisibility(LinearLayout.INVISIBLE);
			}
		}
	}
}
