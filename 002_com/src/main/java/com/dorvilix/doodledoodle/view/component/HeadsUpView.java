/*
 * Shows a banner over other apps through the window manager, slides it in from above, and removes
 * it on a tap, a horizontal swipe or after 20 seconds. The static show posts its work to the UI
 * thread. It closes every banner still in the static map, then builds a new instance. That
 * instance's private show inflates the layout, fills the texts and icon, adds the view to the
 * window and starts the entrance slide. The touch listener, the timeout runnable and animate share
 * mRootView and mAnimator. close tears both down and calls the listener's onClose at most once per
 * banner.
 */
package com.dorvilix.doodledoodle.view.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.telredex.utility.DisplayHelper;
import com.telredex.utility.ImageManager3;

import java.util.HashMap;
import java.util.Map;

public class HeadsUpView {
    public interface Listener {
        void onCancel();

        void onClick();

        void onClose();
    }

    /**
     * Keyed by package name. Because show empties the map before each insert, it holds at most one
     * banner after any show.
     */
    private static final Map<String, HeadsUpView> headsUpViews = new HashMap<>();
    /**
     * A pixel distance converted from 100 dp. It is the off-screen slide offset, and also the
     * swipe length at which the banner is fully faded and counts as dismissed.
     */
    private static final int HEIGHT_FOR_ANIMATION = DisplayHelper.PxFromDp(DoodledoodleApplication.getContext(), 100);
    private LinearLayout mRootView = null;
    /**
     * The latest slide animation. animate and close strip its listeners, so a replaced animator no
     * longer moves the view or runs its end action.
     */
    private ValueAnimator mAnimator = null;
    private Listener mListener;

    public static void show(final String pkgName, final String iconUrl, final String title, final String message, final String action, final Listener listener) {
        DoodledoodleApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closing these first keeps one banner on screen, and each replaced banner's
                // listener gets its onClose before the new banner appears.
                for (HeadsUpView headsUpView : headsUpViews.values()) {
                    headsUpView.close();
                }
                headsUpViews.clear();

                HeadsUpView headsUpView = new HeadsUpView();
                headsUpView.show(iconUrl, title, message, pkgName, listener);
                headsUpViews.put(pkgName, headsUpView);
            }
        });
    }

    /**
     * Must run on the UI thread, which the static show ensures, because it adds a view to the
     * window manager and starts an animator.
     */
    private void show(final String iconUrl, String title, String message, String action, final Listener listener) {
        mListener = listener;
        Context context = DoodledoodleApplication.getContext();
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = (LinearLayout) vi.inflate(R.layout.ui_push_headsup_common, null);

        TextView labelTitle = (TextView) mRootView.findViewById(R.id.ui_common_headsup_title);
        labelTitle.setText(title);
        TextView labelMessage = (TextView) mRootView.findViewById(R.id.ui_common_headsup_message);
        labelMessage.setText(message);
        TextView labelAction = (TextView) mRootView.findViewById(R.id.ui_common_headsup_open);
        labelAction.setText(DoodledoodleApplication.getContext().getResources().getString(R.string.detail_view));

        ImageView imageViewLarge = (ImageView) mRootView.findViewById(R.id.ui_headsup_big_icon);
        ImageManager3 imageManager = ImageManager3.getInstance(context);
        imageManager.displayImage(iconUrl, imageViewLarge);

        mRootView.setOnTouchListener(onTouchListener);
        // Auto-dismiss after 20 seconds. ACTION_DOWN removes this callback, and a swipe that falls
        // short posts it again.
        DoodledoodleApplication.getHandler().postDelayed(runnableTimeout, 20 * 1000);
        // and on top of everything
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        // The window is not focusable and not touch-modal, so key input stays with the app below
        // and touches outside the banner pass through. TOP gravity with WRAP_CONTENT height pins
        // the banner to the top edge.
        windowParams.gravity = Gravity.TOP;

        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mRootView,
                windowParams);

        // Slides the first child from -HEIGHT_FOR_ANIMATION down to 0 over 300 ms. No end action
        // is needed on entry.
        animate(true, -HEIGHT_FOR_ANIMATION, 0, mRootView.getChildAt(0), null);
    }

    /**
     * Drives translation Y when vertical is true, otherwise translation X, from start to end over
     * 300 ms, then runs runnable when the animation ends. Listeners are first removed from any
     * earlier animator, so only the newest call moves the view.
     */
    private void animate(final boolean vertical, int start, int end, final View view, final Runnable runnable) {
        if (mAnimator != null) {
            mAnimator.removeAllUpdateListeners();
            mAnimator.removeAllListeners();
            mAnimator = null;
        }

        mAnimator = ValueAnimator.ofInt(start, end);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (vertical)
                    view.setTranslationY(value);
                else
                    view.setTranslationX(value);
            }
        });
        // The end action is attached only when a runnable is given, whether or not the banner has
        // a listener.
        if (runnable != null) {
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        mAnimator.start();
    }

    /**
     * Each step checks its field before clearing it, so a second call does nothing and the
     * listener gets onClose at most once. Errors from removeView are swallowed, so the animator
     * and listener are still cleared.
     */
    private void close() {
        if (mRootView != null) {
            try {
                mRootView.removeCallbacks(runnableTimeout);
                WindowManager mWindowManager = (WindowManager) DoodledoodleApplication.getContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.removeView(mRootView);
            } catch (Throwable e) {
            }
            mRootView = null;
        }
        if (mAnimator != null) {
            mAnimator.removeAllUpdateListeners();
            mAnimator.removeAllListeners();
            mAnimator = null;
        }
        if (mListener != null) {
            mListener.onClose();
            mListener = null;
        }
    }

    /**
     * Slides the frame up off screen and then closes the banner. The mRootView check skips all of
     * this once the banner is already gone.
     */
    private Runnable runnableTimeout = new Runnable() {
        @Override
        public void run() {
            if (mRootView != null) {
                animate(true, 0, -HEIGHT_FOR_ANIMATION, mRootView.findViewById(R.id.ui_head_frame), new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });
            }
        }
    };

    /**
     * Sorts each gesture into a tap, a dismiss swipe or a swipe that snaps back. While the finger
     * moves, the first child follows it horizontally and fades.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        final ViewConfiguration configuration = ViewConfiguration.get(DoodledoodleApplication.getContext());
        final int pagingTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        final int touchSlop = configuration.getScaledTouchSlop();
        // Squared so the tap test can compare dx*dx+dy*dy without a square root. With a slop of 8
        // px the bound is 64.
        final int touchSlopSquare = touchSlop * touchSlop;
        final float SCROLL_LIMIT_DISTANCE = HEIGHT_FOR_ANIMATION;
        final long PAGING_TIMEOUT = 500L;

        float downX, downY;
        long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (null == mRootView) return false;

            View targetView = mRootView.getChildAt(0);

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    downX = event.getX();
                    downY = event.getY();
                    // Stops auto-dismiss while a finger is down, so the banner cannot disappear
                    // mid-gesture.
                    DoodledoodleApplication.getHandler().removeCallbacks(runnableTimeout);
                    break;
                case MotionEvent.ACTION_UP:
                    int dx = (int) (event.getX() - downX);
                    int scrollX = Math.abs(dx);
                    int dy = (int) (event.getY() - downY);
                    int compute = dx * dx + dy * dy;

                    // Example: dx 3 and dy 4 give 25, which is within a bound of 64, so this is a
                    // tap. onClick runs first, then close triggers onClose.
                    if (compute <= touchSlopSquare) { // click
                        if (mListener != null)
                            mListener.onClick();
                        close();
                    } else if (scrollX >= pagingTouchSlop && (downTime + PAGING_TIMEOUT >= System.currentTimeMillis() || scrollX >= SCROLL_LIMIT_DISTANCE)) {
                        // A dismiss swipe needs horizontal travel of at least the paging slop. It
                        // must also be either quick (lifted within 500 ms of the down) or long (at
                        // least SCROLL_LIMIT_DISTANCE).
                        if (mListener != null)
                            mListener.onCancel();
                        close();
                    } else { // cancel swipe
                        // Neither a tap nor a dismiss: restore full opacity, slide back to X 0,
                        // and rearm the 20-second timeout.
                        targetView.setAlpha(1);
                        animate(false, (int) targetView.getTranslationX(), 0, mRootView.getChildAt(0), null);
                        DoodledoodleApplication.getHandler().postDelayed(runnableTimeout, 20 * 1000);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float distance = event.getX() - downX;
                    // The fade is linear with horizontal drag. With a 200 px limit, a 50 px drag
                    // gives alpha 0.75, and 200 px or more is clamped to 0.
                    float alpha = (SCROLL_LIMIT_DISTANCE - Math.abs(distance)) / SCROLL_LIMIT_DISTANCE;
                    if (alpha < 0) alpha = 0;
                    targetView.setAlpha(alpha);
                    targetView.setTranslationX(distance);
                    break;
                default:
                    break;
            }
            return true;
        }
    };
}
