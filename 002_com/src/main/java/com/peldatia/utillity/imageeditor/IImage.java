/*
 * Declares one operation returning a bitmap from sampling and pixel limits.
 */
package com.peldatia.utillity.imageeditor;

import android.graphics.Bitmap;

public interface IImage {
    public Bitmap fullSizeBitmap(int sampleSize, int maxNumOfPixels);
}
