package com.garridor.sdk.ext.util;

import java.io.File;

public class ImageUtils {

	public static boolean checkImageFileExist(String fileName) {
		File file = new File(StorageUtils.getMojiseImgCacheDir(), fileName);
		return file.isFile() && file.length() > 0;
	}
}
