package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;

/**
 * TextView that draws in the app font as soon as it is made, keeping the style (bold/italic) the
 * layout gives it. When no app font is loaded it keeps the system font.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
		applyFont();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	private void applyFont() {
		if (FontConfigurationManager.mTypeface != null) {
			int style = (getTypeface() != null) ? getTypeface().getStyle() : 0;
			setTypeface(FontConfigurationManager.mTypeface, style);
		}
	}
}
