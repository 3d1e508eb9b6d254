package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for the wallpaper preview. The image first covers the whole view (the smaller side
 * fits, the other overflows); the user can drag it and pinch-zoom up to MAX_ZOOM times that.
 * setScrollPosition moves a given point of the image, in 0..1 image coordinates, to the centre of
 * the view as far as the edges allow, so the owner can pan across the image. Every drag or pinch
 * is reported through OnTouchImageViewListener.onMove.
 */
public class TouchImageView extends ImageView {

	public interface OnTouchImageViewListener {
		void onMove();
	}

	private static final float MAX_ZOOM = 3f;

	private Matrix mMatrix;
	private final float[] mValues = new float[9];
	private float mBaseScale = 1f;
	private float mZoom = 1f;
	private int mViewWidth;
	private int mViewHeight;

	// Set by setScrollPosition before the view or the image has a size; applied once both do.
	private PointF mPendingFocus;

	private final PointF mLast = new PointF();
	private boolean mDragging = false;
	private ScaleGestureDetector mScaleDetector;
	private OnTouchImageViewListener mListener;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
				factor = zoom / mZoom;
				mZoom = zoom;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				notifyMove();
				return true;
			}
		});
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
		this.mListener = listener;
	}

	/**
	 * Puts the image point (focusX * width, focusY * height) at the centre of the view, keeping
	 * the current zoom. Near an edge the image stops at that edge instead.
	 */
	public void setScrollPosition(float focusX, float focusY) {
		Drawable d = getDrawable();
		if (d == null || mViewWidth == 0 || mViewHeight == 0 || d.getIntrinsicWidth() <= 0) {
			mPendingFocus = new PointF(focusX, focusY);
			return;
		}
		mPendingFocus = null;
		float scale = mBaseScale * mZoom;
		float tx = mViewWidth / 2f - focusX * d.getIntrinsicWidth() * scale;
		float ty = mViewHeight / 2f - focusY * d.getIntrinsicHeight() * scale;
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(tx, ty);
		fixTranslation();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor can set an image before init has run.
		if (mMatrix != null) fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewWidth = w;
		mViewHeight = h;
		fitImage();
	}

	/**
	 * Back to zoom 1, covering the view and centred, or at the pending scroll position.
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		if (d == null || mViewWidth == 0 || mViewHeight == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		mBaseScale = Math.max((float) mViewWidth / dw, (float) mViewHeight / dh);
		mZoom = 1f;
		PointF focus = (mPendingFocus != null) ? mPendingFocus : new PointF(0.5f, 0.5f);
		setScrollPosition(focus.x, focus.y);
	}

	/**
	 * Keeps the image over the whole view: an image wider (taller) than the view cannot leave a
	 * gap at either side, a smaller one is centred.
	 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) return;
		mMatrix.getValues(mValues);
		float scale = mValues[Matrix.MSCALE_X];
		float tx = clamp(mValues[Matrix.MTRANS_X], mViewWidth, d.getIntrinsicWidth() * scale);
		float ty = clamp(mValues[Matrix.MTRANS_Y], mViewHeight, d.getIntrinsicHeight() * scale);
		mMatrix.postTranslate(tx - mValues[Matrix.MTRANS_X], ty - mValues[Matrix.MTRANS_Y]);
		setImageMatrix(mMatrix);
		invalidate();
	}

	private static float clamp(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2f;
		}
		return Math.max(viewSize - contentSize, Math.min(0f, trans));
	}

	private void notifyMove() {
		if (mListener != null) mListener.onMove();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLast.set(event.getX(), event.getY());
				mDragging = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// No dragging while two fingers pinch.
				if (mDragging && !mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
					float dx = event.getX() - mLast.x;
					float dy = event.getY() - mLast.y;
					mMatrix.postTranslate(dx, dy);
					fixTranslation();
					notifyMove();
				}
				mLast.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger left on the screen continues the drag from where it is.
				int index = (event.getActionIndex() == 0) ? 1 : 0;
				mLast.set(event.getX(index), event.getY(index));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		return true;
	}
}
