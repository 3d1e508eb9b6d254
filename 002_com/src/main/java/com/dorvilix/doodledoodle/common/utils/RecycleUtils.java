package com.dorvilix.doodledoodle.common.utils;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Releases what a view tree holds when its screen goes away: drawable callbacks (which keep the
 * views, and with them the Activity, alive), backgrounds and image contents. Bitmaps are not
 * recycled by hand, since the image loader's memory cache may still share them.
 */
public class RecycleUtils {

    private RecycleUtils() {
    }

    public static void recursiveRecycle(View root) {
        if (root == null) return;
        Drawable background = root.getBackground();
        if (background != null) {
            background.setCallback(null);
            root.setBackground(null);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // An AdapterView refuses removeAllViews; its adapter owns the children.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
        if (root instanceof ImageView) {
            ImageView imageView = (ImageView) root;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
        }
    }

    /** Recycles every row view an adapter cached, then empties the cache. */
    public static void recursiveRecycle(SparseArray<WeakReference<View>> views) {
        if (views == null) return;
        for (int i = 0; i < views.size(); i++) {
            WeakReference<View> ref = views.valueAt(i);
            if (ref != null) {
                recursiveRecycle(ref.get());
            }
        }
        views.clear();
    }
}
