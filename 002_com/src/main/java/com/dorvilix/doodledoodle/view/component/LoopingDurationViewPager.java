package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.dorvilix.doodledoodle.common.utils.BLog;

import java.lang.reflect.Field;

/**
 * ViewPager for rotating banners whose page changes scroll more slowly: every scroll the pager
 * starts (swipe settle or setCurrentItem) lasts the given factor times its normal duration.
 */
public class LoopingDurationViewPager extends ViewPager {

	private static final String TAG = LoopingDurationViewPager.class.getSimpleName();

	private DurationScroller mScroller;

	public LoopingDurationViewPager(Context context) {
		super(context);
		postInitViewPager();
	}

	public LoopingDurationViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		postInitViewPager();
	}

	/**
	 * ViewPager keeps its Scroller in a private field; it is replaced by one that stretches the
	 * duration. The pager keeps its own interpolator.
	 */
	private void postInitViewPager() {
		try {
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);

			mScroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
			scroller.set(this, mScroller);
		} catch (Exception e) {
			BLog.e(TAG, e);
		}
	}

	/**
	 * 2.0 doubles the scroll time, 0.5 halves it.
	 */
	public void setScrollDurationFactor(double scrollFactor) {
		if (mScroller != null) {
			mScroller.setScrollDurationFactor(scrollFactor);
		}
	}

	private static class DurationScroller extends Scroller {

		private double mScrollFactor = 1;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		void setScrollDurationFactor(double scrollFactor) {
			mScrollFactor = scrollFactor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
		}
	}
}
