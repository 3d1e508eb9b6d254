/*
 * Builds one set of Universal Image Loader display options per instance and returns it through a
 * getter. Callers pass these options when they load images, and each instance shares its single
 * options object.
 */
package com.dorvilix.doodledoodle.common.imageloader;

import android.graphics.Bitmap;

import com.dorvilix.doodledoodle.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class LoadImageBuilder {
	DisplayImageOptions displayImageOptions;
	{
		// RGB_565 stores two bytes per pixel instead of four, and power-of-two sampling decodes
		// large images at reduced size, so both keep decoded bitmaps small.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_bg_recommend_def)
				// 设置图片下载期间显示的图片
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public DisplayImageOptions getOptions() {
		return displayImageOptions;
	}
}
