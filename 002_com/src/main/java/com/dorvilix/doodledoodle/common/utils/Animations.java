package com.dorvilix.doodledoodle.common.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Image-loading animations shared by the list screens.
 */
public class Animations {

    /** How long the first-display fade takes, in milliseconds. */
    private static final int FADE_IN_DURATION = 500;

    /**
     * Fades an image in the first time its URI is shown in this process; later displays of the
     * same URI (a recycled row, a cache hit) appear at once.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null && view instanceof ImageView) {
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(view, FADE_IN_DURATION);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
