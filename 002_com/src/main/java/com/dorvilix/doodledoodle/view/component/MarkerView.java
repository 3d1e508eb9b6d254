package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Start or end marker over the ringtone maker's waveform. It is dragged by touch (reported in
 * screen coordinates, as the marker itself moves while dragged) and moved by the left/right keys
 * when focused; the owner places it. Without an image it draws a line with a handle.
 */
public class MarkerView extends ImageView {

    public interface MarkerListener {
        void markerTouchStart(MarkerView marker, float x);
        void markerTouchMove(MarkerView marker, float x);
        void markerTouchEnd(MarkerView marker);
        void markerFocus(MarkerView marker);
        void markerLeft(MarkerView marker, int velocity);
        void markerRight(MarkerView marker, int velocity);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MarkerListener mListener;
    private int mVelocity;

    public MarkerView(Context context) {
        this(context, null);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        mPaint.setColor(Color.rgb(0xff, 0x5a, 0x1f));
        mPaint.setStrokeWidth(3);
    }

    public void setListener(MarkerListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                mListener.markerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.markerTouchEnd(this);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && mListener != null) {
            mListener.markerFocus(this);
        }
        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mListener != null && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // Holding the key speeds the marker up.
            mVelocity++;
            int velocity = (int) Math.sqrt(1 + mVelocity / 2);
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                mListener.markerLeft(this, velocity);
            } else {
                mListener.markerRight(this, velocity);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        mVelocity = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            float x = getWidth() / 2f;
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
            canvas.drawCircle(x, getHeight() - x, x * (isFocused() ? 1f : 0.7f), mPaint);
        }
    }
}
