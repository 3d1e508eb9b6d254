package com.dorvilix.doodledoodle.common.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.dorvilix.doodledoodle.common.utils.BLog;

import java.io.File;

/**
 * The GIF live wallpaper. LiveWallpaperDetailActivity downloads the chosen animated GIF and stores
 * its absolute path in the preference file "url" under the key "url"; each engine plays that file
 * in a loop, scaled to cover the screen and centred. A changed path, or a new download over the
 * same file, is picked up at once while visible, or when the wallpaper next becomes visible.
 */
public class LivesWallpaperService extends WallpaperService {

    public static final String PREF_NAME = "url";
    public static final String PREF_KEY_URL = "url";

    /** Pause between frames, in milliseconds (about 25 frames a second). */
    private static final long FRAME_DELAY = 40;

    @Override
    public Engine onCreateEngine() {
        return new GifEngine();
    }

    private class GifEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        private final String TAG = LivesWallpaperService.class.getSimpleName();
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Runnable mDrawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        private SharedPreferences mPrefs;
        private Movie mMovie;
        private String mLoadedPath;
        private long mLoadedModified;
        private long mStartTime;
        private boolean mVisible;
        private int mWidth;
        private int mHeight;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            mPrefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            mPrefs.registerOnSharedPreferenceChangeListener(this);
            loadMovie();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mHandler.removeCallbacks(mDrawRunnable);
            if (mPrefs != null) mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (key == null || PREF_KEY_URL.equals(key)) {
                loadMovie();
                if (mVisible) drawFrame();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                loadMovie();
                drawFrame();
            } else {
                mHandler.removeCallbacks(mDrawRunnable);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mWidth = width;
            mHeight = height;
            if (mVisible) drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            mHandler.removeCallbacks(mDrawRunnable);
        }

        /** Decodes the stored GIF unless the same file, unchanged, is already loaded. */
        private void loadMovie() {
            String path = mPrefs != null ? mPrefs.getString(PREF_KEY_URL, null) : null;
            File file = path != null ? new File(path) : null;
            if (file == null || !file.isFile()) {
                mMovie = null;
                mLoadedPath = null;
                return;
            }
            if (path.equals(mLoadedPath) && file.lastModified() == mLoadedModified && mMovie != null) {
                return;
            }
            Movie movie = null;
            try {
                movie = Movie.decodeFile(path);
            } catch (RuntimeException e) {
                BLog.e(TAG, e);
            }
            mMovie = movie;
            mLoadedPath = path;
            mLoadedModified = file.lastModified();
            mStartTime = SystemClock.uptimeMillis();
        }

        private void drawFrame() {
            mHandler.removeCallbacks(mDrawRunnable);
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawMovie(canvas);
                }
            } finally {
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (IllegalArgumentException e) {
                        BLog.e(TAG, e);
                    }
                }
            }
            // A still image (one frame, or duration 0) needs no further frames.
            if (mVisible && mMovie != null && mMovie.duration() > 0) {
                mHandler.postDelayed(mDrawRunnable, FRAME_DELAY);
            }
        }

        private void drawMovie(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            Movie movie = mMovie;
            if (movie == null || movie.width() <= 0 || movie.height() <= 0) return;
            int width = mWidth > 0 ? mWidth : canvas.getWidth();
            int height = mHeight > 0 ? mHeight : canvas.getHeight();
            int duration = movie.duration();
            movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - mStartTime) % duration) : 0);
            // Cover the screen: the larger of the two ratios, the overflow split on both sides.
            float scale = Math.max((float) width / movie.width(), (float) height / movie.height());
            canvas.save();
            canvas.translate((width - movie.width() * scale) / 2f, (height - movie.height() * scale) / 2f);
            canvas.scale(scale, scale);
            movie.draw(canvas, 0, 0);
            canvas.restore();
        }
    }
}
