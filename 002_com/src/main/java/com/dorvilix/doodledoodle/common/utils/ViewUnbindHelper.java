package com.dorvilix.doodledoodle.common.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Cuts the references a destroyed screen's views still hold (listeners, then what RecycleUtils
 * releases), starting from the view with the given id, so the Activity can be collected.
 */
public class ViewUnbindHelper {

    private static final String TAG = ViewUnbindHelper.class.getSimpleName();

    public static void unbindReferences(Activity activity, int viewID) {
        if (activity == null) return;
        try {
            View view = activity.findViewById(viewID);
            if (view != null) {
                unbindListeners(view);
                RecycleUtils.recursiveRecycle(view);
            }
        } catch (Throwable t) {
            // Only cleanup; a view that refuses a call is left as it is.
            BLog.e(TAG, t);
        }
    }

    private static void unbindListeners(View view) {
        // An AdapterView throws on setOnClickListener; its items carry their own listeners.
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
        view.setOnLongClickListener(null);
        view.setOnTouchListener(null);
        view.setOnFocusChangeListener(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindListeners(group.getChildAt(i));
            }
        }
    }
}
