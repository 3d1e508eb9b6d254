package com.garridor.sdk.ext.banner.view.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

import com.garridor.sdk.ext.util.Logger;

/** Image view that plays an animated GIF given as bytes. */
public class GifImageView extends ImageView {
	private Movie movie;
	private long startTime;
	private boolean animating;

	public GifImageView(Context context) {
		super(context);
	}

	/** Shows the GIF's first frame and starts playing it. */
	public void setBytes(byte[] bytes) {
		setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		try {
			movie = Movie.decodeByteArray(bytes, 0, bytes.length);
		} catch (Throwable t) {
			Logger.e("gif not decoded : " + t);
			movie = null;
		}
		animating = movie != null && movie.duration() > 0;
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	public boolean isAnimating() {
		return animating;
	}

	public void stopAnimation() {
		animating = false;
		movie = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!animating || movie == null) {
			super.onDraw(canvas);
			return;
		}
		movie.setTime((int) ((SystemClock.uptimeMillis() - startTime) % movie.duration()));
		canvas.save();
		canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		invalidate();
	}
}
