// Replacement for the chiralcode colour-picker widget: a hue/saturation wheel inside a brightness ring; touch picks the colour.
package com.chiralcode.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {
    private static final float WHEEL = 0.8f, RING_INNER = 0.86f;

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 0f, 1f};
    private float cx, cy, radius;
    private boolean touchOnRing;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ringPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3f);
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    /**
     * The wheel is square: a side the layout does not fix follows the other one. A height left open
     * (wrap_content) takes at most two thirds of the room offered, so the views below it keep theirs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec), hMode = MeasureSpec.getMode(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        int fallback = (int) (300 * getResources().getDisplayMetrics().density);
        int across = wMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : w;
        int down = hMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : hMode == MeasureSpec.AT_MOST ? h * 2 / 3 : h;
        int side = Math.min(across, down);
        if (side == Integer.MAX_VALUE) side = fallback;
        setMeasuredDimension(wMode == MeasureSpec.EXACTLY ? w : side, hMode == MeasureSpec.EXACTLY ? h : side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        cx = w / 2f;
        cy = h / 2f;
        radius = Math.max(1f, Math.min(w, h) / 2f - 4f);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{(i * 60) % 360, 1f, 1f});
        }
        wheelPaint.setShader(new ComposeShader(new SweepGradient(cx, cy, hues, null),
                new RadialGradient(cx, cy, radius * WHEEL, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP),
                PorterDuff.Mode.SRC_OVER));
        ringPaint.setStrokeWidth(radius * (1f - RING_INNER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float wheel = radius * WHEEL;
        canvas.drawCircle(cx, cy, wheel, wheelPaint);
        shadePaint.setColor(Color.argb((int) ((1f - hsv[2]) * 255), 0, 0, 0));
        canvas.drawCircle(cx, cy, wheel, shadePaint);
        float[] bright = {hsv[0], hsv[1], 1f};
        ringPaint.setShader(new SweepGradient(cx, cy, new int[]{Color.BLACK, Color.HSVToColor(bright)}, null));
        canvas.drawCircle(cx, cy, radius * (1f + RING_INNER) / 2f, ringPaint);

        double hue = Math.toRadians(hsv[0]);
        markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + (float) (Math.cos(hue) * hsv[1] * wheel), cy + (float) (Math.sin(hue) * hsv[1] * wheel), 8f, markerPaint);
        double value = Math.toRadians(hsv[2] * 359f);
        float mid = radius * (1f + RING_INNER) / 2f;
        markerPaint.setColor(Color.GRAY);
        canvas.drawCircle(cx + (float) (Math.cos(value) * mid), cy + (float) (Math.sin(value) * mid), 8f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (radius == 0f) return false;
        float dx = event.getX() - cx, dy = event.getY() - cy;
        float distance = (float) Math.hypot(dx, dy);
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360.0) % 360.0);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchOnRing = distance > radius * (WHEEL + RING_INNER) / 2f;
        } else if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        if (touchOnRing) {
            hsv[2] = angle / 359f > 1f ? 1f : angle / 359f;
        } else {
            hsv[0] = angle;
            hsv[1] = Math.min(1f, distance / (radius * WHEEL));
        }
        invalidate();
        return true;
    }
}
