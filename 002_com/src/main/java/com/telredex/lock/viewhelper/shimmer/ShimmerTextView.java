package com.telredex.lock.viewhelper.shimmer;

import android.animation.Animator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with a band of reflection colour that a {@link Shimmer} moves across the text
 * ("slide to unlock"). Without a running Shimmer it draws as a plain TextView.
 */
public class ShimmerTextView extends TextView {

    private int mReflectionColor = 0xFFFFFFFF;
    private int mPrimaryColor;
    private LinearGradient mGradient;
    private final Matrix mMatrix = new Matrix();
    private float mGradientX;
    private boolean mShimmering;
    Animator mAnimator;

    public ShimmerTextView(Context context) {
        this(context, null);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPrimaryColor = getCurrentTextColor();
    }

    public void setReflectionColor(int color) {
        mReflectionColor = color;
        resetGradient();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        mPrimaryColor = color;
        resetGradient();
    }

    /** Position of the reflection band, 0 (left edge) to the view width. */
    public void setGradientX(float x) {
        mGradientX = x;
        invalidate();
    }

    void setShimmering(boolean shimmering) {
        mShimmering = shimmering;
        if (!shimmering) {
            getPaint().setShader(null);
        } else {
            resetGradient();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetGradient();
    }

    private void resetGradient() {
        if (!mShimmering || getWidth() == 0) {
            return;
        }
        float band = getWidth() / 3f;
        mGradient = new LinearGradient(-band, 0, 0, 0,
                new int[]{mPrimaryColor, mReflectionColor, mPrimaryColor},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        getPaint().setShader(mGradient);
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (mShimmering && mGradient != null) {
            mMatrix.setTranslate(mGradientX, 0);
            mGradient.setLocalMatrix(mMatrix);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
