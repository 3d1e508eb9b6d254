package com.garridor.sdk.ext.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Pages of the given image views; a page still without a picture gets its bitmap, if given. */
public class ImagePagerAdapter extends PagerAdapter {
	private final ImageView[] views;
	private final Bitmap[] bitmaps;

	public ImagePagerAdapter(Context context, ImageView[] views) {
		this(context, views, null);
	}

	public ImagePagerAdapter(Context context, ImageView[] views, Bitmap[] bitmaps) {
		this.views = views;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = views[position];
		if (view.getDrawable() == null && bitmaps != null && bitmaps[position] != null) {
			view.setImageBitmap(bitmaps[position]);
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
