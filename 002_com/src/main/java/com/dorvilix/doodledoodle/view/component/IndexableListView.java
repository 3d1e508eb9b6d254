package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with a section index bar along its right edge. When fast scrolling is switched on and
 * the adapter is a SectionIndexer, the bar lists the adapter's sections; touching or dragging on
 * it jumps the list to the first row of the section under the finger, and that section's letter
 * is shown large in the middle of the list while the finger is down.
 */
public class IndexableListView extends ListView {

	private boolean mIndexEnabled = false;
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPreviewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBarRect = new RectF();
	private float mDensity;
	private int mCurrentSection = -1;
	private boolean mIndexing = false;

	public IndexableListView(Context context) {
		super(context);
		init(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mBarPaint.setColor(Color.argb(64, 0, 0, 0));
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mPreviewPaint.setColor(Color.WHITE);
		mPreviewPaint.setTextAlign(Paint.Align.CENTER);
		mPreviewPaint.setTextSize(50 * context.getResources().getDisplayMetrics().scaledDensity);
		mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Switches the index bar instead of the platform's fast-scroll thumb.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mIndexEnabled = enabled;
		invalidate();
	}

	private SectionIndexer getIndexer() {
		Adapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return (adapter instanceof SectionIndexer) ? (SectionIndexer) adapter : null;
	}

	private Object[] getSections() {
		SectionIndexer indexer = getIndexer();
		return (indexer != null) ? indexer.getSections() : null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float margin = 5 * mDensity;
		float width = 20 * mDensity;
		mBarRect.set(w - margin - width, margin, w - margin, h - margin);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Object[] sections = getSections();
		if (!mIndexEnabled || sections == null || sections.length == 0) return;

		canvas.drawRoundRect(mBarRect, 5 * mDensity, 5 * mDensity, mBarPaint);
		float step = mBarRect.height() / sections.length;
		float textOffset = (step - (mTextPaint.descent() + mTextPaint.ascent())) / 2f;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(String.valueOf(sections[i]), mBarRect.centerX(), mBarRect.top + step * i + textOffset, mTextPaint);
		}

		if (mIndexing && mCurrentSection >= 0 && mCurrentSection < sections.length) {
			String letter = String.valueOf(sections[mCurrentSection]);
			float size = 80 * mDensity;
			float left = (getWidth() - size) / 2f;
			float top = (getHeight() - size) / 2f;
			canvas.drawRoundRect(new RectF(left, top, left + size, top + size), 5 * mDensity, 5 * mDensity, mBarPaint);
			canvas.drawText(letter, getWidth() / 2f, top + (size - (mPreviewPaint.descent() + mPreviewPaint.ascent())) / 2f, mPreviewPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mIndexEnabled && getSections() != null && mBarRect.contains(ev.getX(), ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Object[] sections = getSections();
		if (mIndexEnabled && sections != null && sections.length > 0) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					if (mBarRect.contains(ev.getX(), ev.getY())) {
						mIndexing = true;
						jumpToSection(sections.length, ev.getY());
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (mIndexing) {
						jumpToSection(sections.length, ev.getY());
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mIndexing) {
						mIndexing = false;
						mCurrentSection = -1;
						invalidate();
						return true;
					}
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void jumpToSection(int count, float y) {
		int section = (int) ((y - mBarRect.top) / (mBarRect.height() / count));
		section = Math.max(0, Math.min(count - 1, section));
		if (section != mCurrentSection) {
			mCurrentSection = section;
			ListAdapter adapter = getAdapter();
			int position = getIndexer().getPositionForSection(section);
			if (adapter instanceof HeaderViewListAdapter) {
				position += ((HeaderViewListAdapter) adapter).getHeadersCount();
			}
			setSelection(position);
		}
		invalidate();
	}
}
