package com.telredex.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battery ring of the lock screen. From the outside in: an outer circle line, a gap, the
 * rim (the empty track) with the progress bar drawn over it from 12 o'clock clockwise, a gap and
 * an inner circle line. An optional arrow image sits at the end of the bar, turned with it if
 * setUseImageRotate(true).
 */
public class CircleProgressWheel extends View {

    private int mPadding = 0;
    private int mBarWidth = 20;
    private int mRimWidth = 20;
    private int mCircleGab = 0;
    private int mOutCircleWidth = 0;
    private int mInCircleWidth = 0;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOutCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Bitmap mArrow;
    private boolean mUseImageRotate = false;
    private int mProgress = 0;

    private final RectF mRect = new RectF();
    private final Matrix mMatrix = new Matrix();

    public CircleProgressWheel(Context context) {
        this(context, null);
    }

    public CircleProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(mBarPaint, 0xFF00D2FF);
        initPaint(mRimPaint, 0x33FFFFFF);
        initPaint(mOutCirclePaint, Color.TRANSPARENT);
        initPaint(mInCirclePaint, Color.TRANSPARENT);
    }

    private static void initPaint(Paint p, int color) {
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
    }

    /** The same padding on all four sides. */
    public void setPadding(int padding) {
        mPadding = padding;
        invalidate();
    }

    public void setRimColor(int color) {
        mRimPaint.setColor(color);
        invalidate();
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    public void setOutCircleColor(int color) {
        mOutCirclePaint.setColor(color);
        invalidate();
    }

    public void setInCircleColor(int color) {
        mInCirclePaint.setColor(color);
        invalidate();
    }

    public void setUseImageRotate(boolean rotate) {
        mUseImageRotate = rotate;
        invalidate();
    }

    public void setBarWidth(int width) {
        mBarWidth = Math.max(0, width);
        invalidate();
    }

    public void setRimWidth(int width) {
        mRimWidth = Math.max(0, width);
        invalidate();
    }

    public void setCircleGab(int gab) {
        mCircleGab = Math.max(0, gab);
        invalidate();
    }

    public void setOutCircleWidth(int width) {
        mOutCircleWidth = Math.max(0, width);
        invalidate();
    }

    public void setInCircleWidth(int width) {
        mInCircleWidth = Math.max(0, width);
        invalidate();
    }

    /** The arrow image at the end of the bar, scaled to size x size px; null removes it. */
    public void setBitmapArrow(Bitmap bitmap, int size) {
        if (bitmap != null && size > 0) {
            mArrow = Bitmap.createScaledBitmap(bitmap, size, size, true);
        } else {
            mArrow = bitmap;
        }
        invalidate();
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight()) - 2f * mPadding;
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f;

        if (mOutCircleWidth > 0) {
            drawCircle(canvas, cx, cy, radius - mOutCircleWidth / 2f, mOutCircleWidth, mOutCirclePaint);
            radius -= mOutCircleWidth + mCircleGab;
        }

        int track = Math.max(mBarWidth, mRimWidth);
        float trackRadius = radius - track / 2f;
        if (mRimWidth > 0) {
            drawCircle(canvas, cx, cy, trackRadius, mRimWidth, mRimPaint);
        }
        float sweep = 360f * mProgress / 100f;
        if (mBarWidth > 0 && sweep > 0) {
            mBarPaint.setStrokeWidth(mBarWidth);
            mRect.set(cx - trackRadius, cy - trackRadius, cx + trackRadius, cy + trackRadius);
            canvas.drawArc(mRect, -90, sweep, false, mBarPaint);
        }
        radius -= track + mCircleGab;

        if (mInCircleWidth > 0) {
            drawCircle(canvas, cx, cy, radius - mInCircleWidth / 2f, mInCircleWidth, mInCirclePaint);
        }

        if (mArrow != null) {
            double angle = Math.toRadians(sweep - 90);
            float ax = cx + (float) (trackRadius * Math.cos(angle));
            float ay = cy + (float) (trackRadius * Math.sin(angle));
            mMatrix.reset();
            mMatrix.postTranslate(-mArrow.getWidth() / 2f, -mArrow.getHeight() / 2f);
            if (mUseImageRotate) {
                mMatrix.postRotate(sweep);
            }
            mMatrix.postTranslate(ax, ay);
            canvas.drawBitmap(mArrow, mMatrix, mBitmapPaint);
        }
    }

    private static void drawCircle(Canvas canvas, float cx, float cy, float r, int width, Paint paint) {
        if (r <= 0) {
            return;
        }
        paint.setStrokeWidth(width);
        canvas.drawCircle(cx, cy, r, paint);
    }
}
