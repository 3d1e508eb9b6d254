package com.dorvilix.doodledoodle.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap building for wallpapers: a blank screen-sized canvas and an image centred on it.
 */
public class BitmapHelper {

    /** A transparent ARGB_8888 bitmap of the given size. */
    public static Bitmap createNewBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * A new bitmap the size of base, with base drawn first and overlay drawn over its centre;
     * an overlay larger than base is cropped evenly on both sides. Neither input is changed.
     */
    public static Bitmap overlayIntoCentre(Bitmap base, Bitmap overlay) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(),
                base.getConfig() != null ? base.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        float left = (base.getWidth() - overlay.getWidth()) / 2f;
        float top = (base.getHeight() - overlay.getHeight()) / 2f;
        canvas.drawBitmap(overlay, left, top, null);
        return result;
    }
}
