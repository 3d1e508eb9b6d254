package com.dorvilix.doodledoodle.common.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Cuts the references a destroyed screen's views still hold (listeners, drawable callbacks,
 * images), starting from the view with the given id, so the Activity can be collected.
 */
public class ViewUnbindHelper {

    private static final String TAG = ViewUnbindHelper.class.getSimpleName();

    public static void unbindReferences(Activity activity, int viewID) {
        if (activity == null) return;
        try {
            View view = activity.findViewById(viewID);
            if (view != null) {
                unbindViewReferences(view);
                if (view instanceof ViewGroup) {
                    unbindViewGroupReferences((ViewGroup) view);
                }
            }
        } catch (Throwable t) {
            // Only cleanup; a view that refuses a call is left as it is.
            BLog.e(TAG, t);
        }
    }

    private static void unbindViewGroupReferences(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            unbindViewReferences(child);
            if (child instanceof ViewGroup) {
                unbindViewGroupReferences((ViewGroup) child);
            }
        }
        if (!(viewGroup instanceof AdapterView)) {
            viewGroup.removeAllViews();
        }
    }

    private static void unbindViewReferences(View view) {
        // An AdapterView throws on setOnClickListener; its items carry their own listeners.
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
        view.setOnLongClickListener(null);
        view.setOnTouchListener(null);
        view.setOnFocusChangeListener(null);
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (imageView.getDrawable() != null) {
                imageView.getDrawable().setCallback(null);
            }
            imageView.setImageDrawable(null);
        }
    }
}
