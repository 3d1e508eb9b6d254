/*
 * Maps an image path to a file of the same name in the cache directory from
 * StorageUtils.getMojiseImgCacheDir, then returns that file's path or decodes the file into a
 * Bitmap. Only the part after the last slash picks the file. Decoding reads the image bounds first
 * to pick a sample size. Any failure, out of memory included, returns null.
 */
package com.garridor.sdk.ext.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class MojiseBitmapLoader {
	/**
	 * The context is not kept; every lookup goes through StorageUtils.
	 */
	public MojiseBitmapLoader(Context context) {}
	
	public Bitmap load(String path) {
		return decodeCachedBitmap(extractFileName(path));
	}
	
	public String loadName(String path) {
		return getCachedFilePath(extractFileName(path));
	}
	
	/**
	 * A null path throws inside the try and so also gives an empty name, and a path that ends in a
	 * slash gives an empty name too.
	 */
	private String extractFileName(String path) {
        try {
            // A path with no slash yields an empty name, not the whole string.
            int slashIndex = path.lastIndexOf('/');
            String filename = "";
            if(slashIndex >= 0) {
            	filename = path.substring(slashIndex + 1);
            }
                   
            return filename;
        } catch (Exception e) {
        	return "";
        }
    }
	
	private String getCachedFilePath(String imageFileName) {
		File imgCacheDir = StorageUtils.getMojiseImgCacheDir();
		String cachedPath = null;
		
		// Only the directory is checked, so the path is returned even when no such file exists; a
		// missing directory gives null.
		if(imgCacheDir.exists()) {
			cachedPath = new File(imgCacheDir, imageFileName).getPath();
		}
		
		return cachedPath;
	}
	
	private Bitmap decodeCachedBitmap(String imageFileName) {
		File imgCacheDir = StorageUtils.getMojiseImgCacheDir();
		String cachedPath;
		Bitmap bitmap = null;
		
		if(imgCacheDir.exists()) {
			cachedPath = new File(imgCacheDir, imageFileName).getPath();
			int sampleSize = this.calcSampleSize(cachedPath);
			
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 stores two bytes per pixel and has no alpha channel.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = sampleSize;
				bitmap = BitmapFactory.decodeFile(cachedPath, options);
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
		}
		
		return bitmap;
	}
	
	private int calcSampleSize(String cachedPath) {
		// If either side is above 2000 pixels, both sides are halved: a 2400x1200 image decodes as
		// 1200x600, while 2000x2000 stays full size.
		return this.getImageHeight(cachedPath) > 2000 || this.getImageWidth(cachedPath) > 2000?2:1;
	}
	
	private int getImageHeight(String imageUrl) {
		int h;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageUrl, options);
			h = options.outHeight;
		} catch (Exception e) {
			return 0;
		}
		
		return h;
	}
	
	private int getImageWidth(String imageUrl) {
		int w;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageUrl, options);
			w = options.outWidth;
		} catch (Exception e) {
			return 0;
		}
		
		return w;
	}
}
