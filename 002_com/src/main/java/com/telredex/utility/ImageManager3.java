package com.telredex.utility;

import com.dorvilix.doodledoodle.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class ImageManager3 {

	private Context mContext;

	private static ImageManager3 mInstance;

	/**
	 * Lazy singleton without synchronization; the first caller's context is kept for the life of
	 * the process.
	 */
	public static ImageManager3 getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ImageManager3(context);
		}
		return mInstance;
	}

	private ImageLoader uImageLoader;
	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	private DisplayImageOptions fullSizeImage;

	private ImageManager3(Context context) {

		// ImageLoader is itself a process-wide singleton, so init below configures it for every
		// user.
		uImageLoader = ImageLoader.getInstance();

		/** maxMemory() Returns the maximum amount of memory that the
		 *  VM will attempt to use, measured in bytes
		 */

		int maxMemory = (int) Math.min( Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE );

		/** down calibrate pool cache size. **/
		maxMemory /= 16;
		// The cache gets one sixteenth of the heap measured in bytes; with a 256 MB heap that is
		// 16 MB.
		int cacheSize = maxMemory;

		config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCacheSize(cacheSize)
		.memoryCache(new LruMemoryCache(cacheSize))
		.diskCache(new UnlimitedDiskCache(getDefaultCacheFile(context)))
		.diskCacheFileCount(5000)
		.diskCacheSize(100 * 1024 * 1024)
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.threadPoolSize( 3 )        		// default
		.build();


		// List options use RGB_565, two bytes per pixel, half the memory of the full-size options
		// below.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.banner_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)  				// default is false

		// default 0, usually only applies on viewpager views, else use view pager cached option.
		.delayBeforeLoading(250)

		.considerExifParams(true)

		// below will have better visual quality with enough memory capable
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		fullSizeImage = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.banner_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)

		.delayBeforeLoading(0)
		.considerExifParams(true)

		// below will have better visual quality with enough memory available.
		.bitmapConfig(Bitmap.Config.ARGB_8888 )
		.build();

		// final setting for manager init.
		uImageLoader.init(config);


		mContext = context;
	}




	/**
	 * Loads asynchronously with the list options, showing banner_default until the image arrives.
	 */
	public void displayImage(String url, ImageView imageview) {
		uImageLoader.displayImage(url, imageview, options);
	}


	/**
	 * Blocks until loaded, so call it off the main thread; returns null on failure.
	 */
	public Bitmap getBitmap( String imgUrl ) {

		Bitmap bitmap = null;

		try {
			bitmap = uImageLoader.loadImageSync(imgUrl, fullSizeImage );
		} catch (Exception e) {

		}

		return bitmap;
	}

	/**
	 * Prefers external storage when mounted, otherwise falls back to the internal cache directory.
	 */
	public File getDefaultCacheFile(Context context)
	{
		File ret;
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			File sdDir = Environment.getExternalStorageDirectory();
			ret = new File(sdDir, "data/" + context.getPackageName() + "/cache");
			// The mkdirs result is ignored, so the returned directory may not exist.
			if (!ret.exists()) ret.mkdirs();
		} else
		{
			ret = context.getCacheDir();
		}
		return ret;
	}


}
