package com.peldatia.utillity.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.peldatia.utillity.FileSystemUtils;
import com.peldatia.utillity.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();


    /**
     * Fills only outWidth and outHeight without decoding pixels; on exception inJustDecodeBounds
     * stays true.
     */
    public static BitmapFactory.Options getBitmapOption(String filePath, BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeFile(filePath, options);
            options.inJustDecodeBounds = false;
        } catch (Exception e) {
            Log.e("ERROR", "error", e);
        }

        return options;
    }

	/**
	 * 최대 크기가 넘을 경우 resize
	 * 
	 * @param context
	 * @param filePath
	 *            원본 이미지 경로
	 * @return 저장된 file path, decode 또는 저장 실패 시 null, 예외 발생 시 원본 filePath
	 */
	public static String resizeTempBitmapFile(Context context, String filePath) {
		String resultBitmapFileUri = filePath;

		try {

			// bitmap option 구하기
			BitmapFactory.Options options = getBitmapOption(filePath, new BitmapFactory.Options());

			// 원본 width height 저장
			final int originWidth = options.outWidth;
			final int originHeight = options.outHeight;

			// resize 해야 할 필요가 있을경우 resize 처리하고 다시 file 로 저장
			int resizeWidth = originWidth;
			int resizeHeight = originHeight;

            // 원본의 propotion 유지하며 리사이징
			if (originWidth > 620) {
				resizeWidth = 620;
				// Keeps proportion: 1240x800 becomes 620x400.
				resizeHeight = (int) (originHeight * ((double) 620 / (double) originWidth));
			}

			// bitmap resize
			options.inSampleSize = Math.max(originWidth / resizeWidth, 1);
			options.outWidth = resizeWidth;
			options.outHeight = resizeHeight;
			Bitmap resizedBitmap = BitmapFactory.decodeFile(filePath, options);
			if (resizedBitmap != null) {
				// Rescales when either dimension differs from the target size.
				if (resizedBitmap.getWidth() != resizeWidth || resizedBitmap.getHeight() != resizeHeight) {
					resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, resizeWidth, resizeHeight, false);
				}
			}

			if (resizedBitmap == null) {
				resultBitmapFileUri = null;
			} else {
				// A failed rotation returns null, in which case the original path is returned.
				resizedBitmap = ImageUtil.rotateBitmap(resizedBitmap, filePath);
				if (resizedBitmap == null) {
					return resultBitmapFileUri;
				}
				final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date());
				final String imageFileName = "kin" + timeStamp + ImageUtil.getFileSuffix(filePath);
                resultBitmapFileUri = saveBitmap(FileSystemUtils.getExternalTemporaryDirPath(context), imageFileName, resizedBitmap,
						100, ImageUtil.getImageCompressFormat(filePath));
            }
		} catch (OutOfMemoryError e) {
			Log.e("ERROR", "error", e);
		} catch (Exception e) {
			Log.e("ERROR", "error", e);
		}

		return resultBitmapFileUri;
	}

	/**
	 * jpg or png file extention 에 맞는 compress format 생성
	 * 
	 * @param filePath
	 * @return
	 */
	public static CompressFormat getImageCompressFormat(String filePath) {
		CompressFormat compressFormat = CompressFormat.JPEG;

		// Any name ending in png or PNG counts, even without a dot; everything else is treated as
		// JPEG.
		if (!StringUtils.isEmpty(filePath) && (filePath.endsWith("png") || filePath.endsWith("PNG"))) {
			compressFormat = CompressFormat.PNG;
		}

		return compressFormat;
	}

	/**
	 * jpg or png file extention
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileSuffix(String filePath) {
		String suffix = ".jpg";

		if (!StringUtils.isEmpty(filePath) && (filePath.endsWith("png") || filePath.endsWith("PNG"))) {
			suffix = ".png";
		}

		return suffix;
	}

	public static int getExifOrientation(String imagePath) {
		int degree = ExifInterface.ORIENTATION_NORMAL;

		try {
			ExifInterface exif = new ExifInterface(imagePath);
			// Returns the raw EXIF orientation code, not degrees; unreadable files fall back to
			// normal.
			degree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			Log.e("ERROR", "error", e);
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Util.exifOrientationToDegrees(<orientation>)
	 * 
	 * @param exifOrientation
	 * @return
	 */
	public static int exifOrientationToDegrees(int exifOrientation) {
		// Flip orientations and unknown codes map to 0 degrees.
		int rotate = 0;
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotate = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotate = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotate = 270;
			break;
		}
		return rotate;
	}

	/**
	 * 입력 bitmap 에 대해서 filePath 의 exif orientation을 따른 회전 처리
	 * (회전 실패 시 null)
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, String filePath) {
		Bitmap rotateBitmap = bitmap;
		int orientation = getExifOrientation(filePath);

		if (orientation != ExifInterface.ORIENTATION_NORMAL) {
			// 입력 bitmap 에 대해서 필요한 회전 처리
			int degree = exifOrientationToDegrees(orientation);
			Matrix matrix = new Matrix();

			// Rotating about the centre inside createBitmap; the result's bounds are recomputed,
			// so 90 and 270 swap width and height.
			matrix.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

			Bitmap converted = null;
			try {
				converted = Bitmap.createBitmap(rotateBitmap, 0, 0, rotateBitmap.getWidth(), rotateBitmap.getHeight(),
						matrix, true);
			} catch (OutOfMemoryError e) {
				Log.e("ERROR", "error", e);
			}
			rotateBitmap = converted;
		}

		return rotateBitmap;
	}

	/**
	 * imagefile createTempFile
	 */
	public static File createImageFile(Context context) {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date());
		String imageFileName = "kin" + timeStamp + "_";
		File file = new File(FileSystemUtils.getExternalDirPath(context));

		if (!file.exists()) {
			file.mkdirs();
		}

		File image = null;
		try {
			image = File.createTempFile(imageFileName, /* prefix */
					getFileSuffix(file.getAbsolutePath()), /* suffix */
					file /* directory */
			);
			Log.d("LOG4", "image : " + image);
		} catch (IOException e) {
            // The failure is logged and null is returned.
            Log.e("ERROR", "error", e);
		}

		return image;
	}

	/**
	 * bitmap 저장
	 * 
	 * @param path
	 *            저장할 때 폴더 경로
	 * @param name
	 *            저장하는 이미지 이름
	 * @param bmp
	 *            저장하고자 하는 이미지 bitmap
	 * @param quality
	 *            이미지 원본화질이 jpg 이고, compress 포멧이 jpg 일 경우 90~100 정도 추천. 다른 경우에는 100 추천
	 * @param format
	 *            compress 포멧
	 * @return path + name, or null if saving fails
	 */
	public static String saveBitmap(String path, String name, Bitmap bmp, int quality, CompressFormat format) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		FileOutputStream fos = null;
		try {
			// path must end with a separator, since it is joined directly to name.
			fos = new FileOutputStream(path + name, false);

			// 이미지 저장
			if (!bmp.compress(format, quality, fos)) {
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				// stream 닫기
				try {
					fos.close();
					fos = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		// Reached only when the bitmap was written.
		return path + name;
	}

}
