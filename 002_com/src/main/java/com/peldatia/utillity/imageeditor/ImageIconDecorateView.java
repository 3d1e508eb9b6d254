/*
 * Draws a colored frame over the ImageView's image: a circle for shape 3, and a rounded-rectangle
 * band for any other shape. The band's corner radius comes from ShapeHelper. Each setter stores
 * its value and calls invalidate, so onDraw repaints from the four fields on the next frame.
 */
package com.peldatia.utillity.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageIconDecorateView extends ImageView {
    int shape = 0;
    int strokeWidth = 10;
    /**
     * Defaults to 0, a fully transparent color, until setStrokeColor is called.
     */
    int strokeColor;
    /**
     * Initial opacity 102 applies until setStrokeAlpha is first called.
     */
    int strokeAlpha = 102;

    public ImageIconDecorateView(Context context) {
        super(context);
    }

    public ImageIconDecorateView(Context cotext, AttributeSet attr) {
        super(cotext, attr);
    }

    public ImageIconDecorateView(Context cotext, AttributeSet attr, int defStyle) {
        super(cotext, attr, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super class draw
        super.onDraw(canvas);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setFilterBitmap(true);
        p.setStrokeWidth(strokeWidth);
        p.setColor(strokeColor);
        p.setAlpha(strokeAlpha);

        p.setStyle(Paint.Style.STROKE);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // A width of zero or less skips the frame entirely.
        if (strokeWidth > 0) {
            // shape 3: circle
            if (shape == 3) {
                // The radius is pulled in by half the stroke so the stroke's outer edge lands on
                // the view's half-height. Example: h=200 and width 10 give a radius of 95.2, so
                // the stroke spans 90.2 to 100.2.
                canvas.drawCircle(w * 0.5f, h * 0.5f, h * 0.5f - strokeWidth / 2.0f + 0.2f, p);
            } else {
                // A new w-by-h band bitmap is built on every draw, from the current color, alpha,
                // width and shape.
                canvas.drawBitmap(getRectangleOverDraw(), 0, 0, p);
            }
        }

        p.setStrokeWidth(0);
        p.setColor(0x00000000);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        if (shape == 3) {
            canvas.drawCircle(w * 0.5f, h * 0.5f, h * 0.5f, p);
        } else {
            float roundFactor = ShapeHelper.getRoundFactor(w, shape) * 0.95f;
            canvas.drawRoundRect(new RectF(0, 0, w, h), roundFactor, roundFactor, p);
        }

        canvas.save();
    }

    /**
     * Builds the band: the whole bitmap is filled with the stroke color, then cleared outside the
     * outer rounded rectangle and inside an inset one. Only a ring of strokeWidth remains.
     */
    private Bitmap getRectangleOverDraw() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // Example: w=200 with shape 2 gives 200 * 0.2 * 0.95 = 38. Shape 1, or any unknown code,
        // gives 0, which means square corners.
        float roundFactor = ShapeHelper.getRoundFactor(w, shape) * 0.95f;

        Bitmap overdraw = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas tempCanvas = new Canvas(overdraw);

        Paint clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setDither(true);
        clearPaint.setFilterBitmap(true);
        clearPaint.setColor(strokeColor);
        clearPaint.setAlpha(strokeAlpha);
        clearPaint.setStyle(Paint.Style.FILL);

        tempCanvas.drawPaint(clearPaint);

        Path outer = new Path();
        outer.addRoundRect(new RectF(0, 0, w, h), roundFactor, roundFactor, Path.Direction.CW);
        tempCanvas.clipPath(outer, Region.Op.DIFFERENCE);
        tempCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

        float defaultStroke = 40;
        float strokeFactor = strokeWidth / defaultStroke;

        float inbentFactor = 0.6f;
        // The inner radius shrinks as the stroke widens: width 10 gives a factor of 0.25, so 38 -
        // 38 * 0.25 * 0.6 = 32.3.
        roundFactor = roundFactor - roundFactor * strokeFactor * inbentFactor;

        Path inner = new Path();
        inner.addRoundRect(new RectF(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth), roundFactor,
                roundFactor, Path.Direction.CW);
        // REPLACE drops the earlier outside clip, so this clear touches only the inset rectangle.
        tempCanvas.clipPath(inner, Region.Op.REPLACE);
        tempCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

        return overdraw;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;

        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;

        invalidate();
    }

    public void setStrokeAlpha(int strokeAlpha) {
        this.strokeAlpha = strokeAlpha;

        invalidate();
    }

    public void setShape(int shape) {
        this.shape = shape;

        invalidate();
    }

    public int getShape() {
        return shape;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeAlpha() {
        return strokeAlpha;
    }

}//end of class
