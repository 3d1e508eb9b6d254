package tv.pandora.prismadp_lib.data;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

/**
 * A progress bar that slides to each new progress value over the 100 ms between updates instead
 * of jumping.
 */
public class AnimatingProgressBar extends ProgressBar {
    private static final long ANIMATION_MS = 100;
    private ValueAnimator animator;

    public AnimatingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator = new ValueAnimator();
        animator.setDuration(ANIMATION_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimatingProgressBar.super.setProgress((Integer) animation.getAnimatedValue());
            }
        });
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The super constructor sets the first value before the animator exists.
        if (animator == null) {
            super.setProgress(progress);
            return;
        }
        animator.cancel();
        animator.setIntValues(getProgress(), progress);
        animator.start();
    }
}
