package com.telredex.lock.viewhelper.shimmer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/** Moves the reflection band of a {@link ShimmerTextView} across its text, again and again. */
public class Shimmer {

    public static final long DEFAULT_DURATION = 1000;

    private long mDuration = DEFAULT_DURATION;
    private ObjectAnimator mAnimator;

    /** Time of one pass in ms; zero or less keeps the default. */
    public Shimmer setDuration(long duration) {
        mDuration = duration > 0 ? duration : DEFAULT_DURATION;
        return this;
    }

    private boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public void start(final ShimmerTextView view) {
        if (view == null || isAnimating()) {
            return;
        }
        if (view.getWidth() == 0) {
            // not laid out yet: the band needs the width
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    if (r - l > 0) {
                        v.removeOnLayoutChangeListener(this);
                        start(view);
                    }
                }
            });
            return;
        }
        float band = view.getWidth() / 3f;
        view.setShimmering(true);
        mAnimator = ObjectAnimator.ofFloat(view, "gradientX", 0f, view.getWidth() + band);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setDuration(mDuration);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                view.setShimmering(false);
            }
        });
        view.mAnimator = mAnimator;
        mAnimator.start();
    }
}
