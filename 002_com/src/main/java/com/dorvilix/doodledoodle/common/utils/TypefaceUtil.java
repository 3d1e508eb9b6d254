package com.dorvilix.doodledoodle.common.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of the system's shared Typeface instances (DEFAULT, SANS_SERIF, SERIF, MONOSPACE)
 * with a font from the assets, so every view that uses that typeface draws with the app font.
 */
public class TypefaceUtil {

    private static final String TAG = TypefaceUtil.class.getSimpleName();

    /**
     * @param defaultFontNameToOverride name of the Typeface field to replace, e.g. "SERIF"
     * @param customFontFileNameInAssets font file path inside the assets, e.g. "fonts/app.ttf"
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            // A missing asset, an unknown field name or a runtime that forbids the write leaves
            // the system font in place.
            BLog.e(TAG, "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride, e);
        }
    }
}
