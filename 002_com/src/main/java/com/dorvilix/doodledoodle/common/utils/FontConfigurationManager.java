package com.dorvilix.doodledoodle.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;

/**
 * Applies the app font to every TextView (buttons and edit texts included) of a view tree. The
 * font is loaded once from the asset named by R.string.font_path; when that asset cannot be
 * loaded the system default is used.
 */
public class FontConfigurationManager {

    private static final String TAG = FontConfigurationManager.class.getSimpleName();

    /** The app font; adapters pass it to setTypeface with their own style. */
    public static Typeface mTypeface;

    public static View getCustomView(Context context, View view) {
        if (context == null || view == null) return view;
        if (mTypeface == null) {
            mTypeface = loadTypeface(context);
        }
        applyFont(view);
        return view;
    }

    private static Typeface loadTypeface(Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_path));
        } catch (RuntimeException e) {
            BLog.e(TAG, e);
            return Typeface.DEFAULT;
        }
    }

    private static void applyFont(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            // Keeps a bold or italic style that the layout set.
            textView.setTypeface(mTypeface, current != null ? current.getStyle() : Typeface.NORMAL);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i));
            }
        }
    }
}
