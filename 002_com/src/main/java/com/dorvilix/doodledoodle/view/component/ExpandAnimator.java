package com.dorvilix.doodledoodle.view.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * Opens and closes a view by animating its height between 0 and the height its content needs.
 * The view starts closed: expand shows it, unexpand hides it (GONE) once it has shrunk. Each stage
 * is reported to the listener.
 */
public class ExpandAnimator {

	public interface OnAnimationListener {
		void onStartExpand(ExpandAnimator animator);

		void onStartUnexpand(ExpandAnimator animator);

		void onExpanded(ExpandAnimator animator);

		void onUnexpanded(ExpandAnimator animator);
	}

	private final View mTarget;
	private final OnAnimationListener mListener;
	private long mDuration = 300;
	private Interpolator mInterpolator;
	private ValueAnimator mAnimator;
	private boolean mExpand = false;

	public ExpandAnimator(View target, OnAnimationListener listener) {
		this.mTarget = target;
		this.mListener = listener;
	}

	public boolean isExpand() {
		return mExpand;
	}

	public void setDuration(long duration) {
		this.mDuration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.mInterpolator = interpolator;
	}

	public void expand() {
		if (mExpand) return;
		mExpand = true;
		if (mListener != null) mListener.onStartExpand(this);

		// A hidden view grows from 0; one caught while closing grows from where it is.
		int from = (mTarget.getVisibility() == View.VISIBLE) ? mTarget.getHeight() : 0;
		int to = measureFullHeight();
		setHeight(from);
		mTarget.setVisibility(View.VISIBLE);
		animateHeight(from, to, true);
	}

	public void unexpand() {
		if (!mExpand) return;
		mExpand = false;
		if (mListener != null) mListener.onStartUnexpand(this);

		animateHeight(mTarget.getHeight(), 0, false);
	}

	/**
	 * Height the content needs at the parent's width (or the view's own width when it has no
	 * parent yet).
	 */
	private int measureFullHeight() {
		View parent = (View) mTarget.getParent();
		int width = (parent != null) ? parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() : mTarget.getWidth();
		int widthSpec = (width > 0)
				? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mTarget.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return mTarget.getMeasuredHeight();
	}

	private void animateHeight(int from, final int to, final boolean expanding) {
		if (mAnimator != null) {
			// A running animation in the other direction is dropped without its end report.
			mAnimator.removeAllListeners();
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(from, to);
		mAnimator.setDuration(mDuration);
		if (mInterpolator != null) mAnimator.setInterpolator(mInterpolator);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeight((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (expanding) {
					// Back to wrap_content so later content changes resize the view.
					setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
					if (mListener != null) mListener.onExpanded(ExpandAnimator.this);
				} else {
					mTarget.setVisibility(View.GONE);
					if (mListener != null) mListener.onUnexpanded(ExpandAnimator.this);
				}
			}
		});
		mAnimator.start();
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams params = mTarget.getLayoutParams();
		if (params != null) {
			params.height = height;
			mTarget.setLayoutParams(params);
		}
	}
}
