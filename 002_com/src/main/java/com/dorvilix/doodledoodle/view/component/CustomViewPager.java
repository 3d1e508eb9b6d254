package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, e.g. while a page scans files or while the user
 * drags on a colour wheel inside a page. The switch is static, so it holds for every
 * CustomViewPager at once; setCurrentItem still works while swiping is off.
 */
public class CustomViewPager extends ViewPager {

	private static boolean pagingEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setPagingEnabled() {
		pagingEnabled = true;
	}

	public static void setPagingDisabled() {
		pagingEnabled = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}
}
