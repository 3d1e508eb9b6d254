package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ringdroid.soundfile.CheapSoundFile;

/**
 * Waveform of an opened sound file for the ringtone maker (MakeBellFragment): one vertical line per
 * pixel whose height is the gain of the frame(s) under it, the range between the start and end
 * markers drawn stronger, a tick per second and the playback position as a line. Positions are
 * pixels of the whole waveform at the current zoom level; the owner scrolls it with an offset.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void waveformTouchStart(float x);
        void waveformTouchMove(float x);
        void waveformTouchEnd();
    }

    /** Pixels per frame of each zoom level, from zoomed out to zoomed in. */
    private static final double[] ZOOM = {0.0625, 0.125, 0.25, 0.5, 1, 2, 4};

    private final Paint mSelectedPaint = new Paint();
    private final Paint mUnselectedPaint = new Paint();
    private final Paint mGridPaint = new Paint();
    private final Paint mPlaybackPaint = new Paint();

    private WaveformListener mListener;
    private CheapSoundFile mSoundFile;
    private int[] mGains = new int[0];
    private int mMaxGain = 1;
    private double mSecondsPerFrame;
    private int mZoomLevel;
    private int mOffset;
    private int mSelectionStart;
    private int mSelectionEnd;
    private int mPlaybackPos = -1;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        mSelectedPaint.setColor(Color.rgb(0xff, 0x8a, 0x3d));
        mUnselectedPaint.setColor(Color.rgb(0x9e, 0x9e, 0x9e));
        mGridPaint.setColor(Color.rgb(0x60, 0x60, 0x60));
        mPlaybackPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
        mPlaybackPaint.setStrokeWidth(2);
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    /**
     * Takes the frames of the opened file and picks the most zoomed-in level at which the whole
     * file fits the view's width (the screen width while the view is not laid out yet).
     */
    public void setSoundFile(CheapSoundFile soundFile) {
        mSoundFile = soundFile;
        mGains = soundFile.getFrameGains();
        mMaxGain = 1;
        for (int gain : mGains) {
            mMaxGain = Math.max(mMaxGain, gain);
        }
        mSecondsPerFrame = soundFile.getSamplesPerFrame() / (double) soundFile.getSampleRate();
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        mZoomLevel = 0;
        for (int i = ZOOM.length - 1; i >= 0; i--) {
            if (mGains.length * ZOOM[i] <= width) {
                mZoomLevel = i;
                break;
            }
        }
        mOffset = 0;
        mPlaybackPos = -1;
        invalidate();
    }

    public boolean isInitialized() {
        return mSoundFile != null;
    }

    public boolean canZoomIn() {
        return mZoomLevel < ZOOM.length - 1;
    }

    public boolean canZoomOut() {
        return mZoomLevel > 0;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            mZoomLevel++;
            invalidate();
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            mZoomLevel--;
            invalidate();
        }
    }

    /** Width of the whole waveform in pixels at the current zoom level. */
    public int maxPos() {
        return (int) (mGains.length * ZOOM[mZoomLevel]);
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds / mSecondsPerFrame + 0.5);
    }

    public int secondsToPixels(double seconds) {
        return (int) (seconds / mSecondsPerFrame * ZOOM[mZoomLevel] + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / ZOOM[mZoomLevel] * mSecondsPerFrame;
    }

    public int millisecsToPixels(int msecs) {
        return secondsToPixels(msecs / 1000.0);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixelsToSeconds(pixels) * 1000 + 0.5);
    }

    public void setParameters(int start, int end, int offset) {
        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
    }

    public int getOffset() {
        return mOffset;
    }

    /** Playback position in pixels, or -1 for none. */
    public void setPlayback(int pos) {
        mPlaybackPos = pos;
    }

    /** Highest gain of the frames that the waveform pixel covers. */
    private int gainAt(int pixel) {
        double zoom = ZOOM[mZoomLevel];
        int from = (int) (pixel / zoom);
        int to = Math.max(from + 1, (int) ((pixel + 1) / zoom));
        int gain = 0;
        for (int i = from; i < to && i < mGains.length; i++) {
            gain = Math.max(gain, mGains[i]);
        }
        return gain;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSoundFile == null) {
            return;
        }
        int width = getWidth();
        int center = getHeight() / 2;
        int maxPos = maxPos();
        canvas.drawLine(0, center, Math.min(width, maxPos - mOffset), center, mGridPaint);

        // A short tick at the top for every second.
        double onePixel = pixelsToSeconds(1);
        int lastSecond = (int) pixelsToSeconds(mOffset);
        for (int x = 0; x < width && mOffset + x < maxPos; x++) {
            int i = mOffset + x;
            int second = (int) (pixelsToSeconds(i) + onePixel / 2);
            if (second != lastSecond) {
                canvas.drawLine(x, 0, x, getHeight() / 10, mGridPaint);
                lastSecond = second;
            }
            int h = gainAt(i) * (center - 1) / mMaxGain;
            Paint paint = (i >= mSelectionStart && i < mSelectionEnd) ? mSelectedPaint : mUnselectedPaint;
            canvas.drawLine(x, center - h, x, center + h + 1, paint);
        }
        if (mPlaybackPos >= mOffset && mPlaybackPos < mOffset + width) {
            int x = mPlaybackPos - mOffset;
            canvas.drawLine(x, 0, x, getHeight(), mPlaybackPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.waveformTouchEnd();
                break;
            default:
                break;
        }
        return true;
    }
}
