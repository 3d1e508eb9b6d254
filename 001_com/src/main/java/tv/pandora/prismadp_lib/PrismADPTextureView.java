package tv.pandora.prismadp_lib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.MediaController;

import java.io.IOException;

/**
 * Video view of the ad: a TextureView that shows the shared MediaPlayer (MyMediaPlayer). The
 * player is opened at once and gets the view's surface whenever the surface exists.
 * setVideoURIAsync prepares in the background and starts when prepared; setVideoURI prepares at
 * once so that start() plays right away. Once the shared player has been released and cleared
 * (PrismADPLayout.clearMediaPlayer), this view has no player: it reports not playing, position 0,
 * duration -1, until it opens a video again.
 */
public class PrismADPTextureView extends TextureView implements MediaController.MediaPlayerControl {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private int mState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private int mBufferPercent;
    private int mForceWidth;
    private int mForceHeight;
    private MediaController mMediaController;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;

    public PrismADPTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                if (player() != null) player().setSurface(mSurface);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (player() != null) player().setSurface(null);
                mSurface.release();
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                // The player scales its frames to the texture by itself.
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                // Each new frame needs no work here.
            }
        });
    }

    /** Forces the measured size in pixels (both nonzero) from the next layout pass on. */
    public void setDimensions(int width, int height) {
        mForceWidth = width;
        mForceHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mForceWidth != 0 && mForceHeight != 0) {
            setMeasuredDimension(mForceWidth, mForceHeight);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    /** A controller shows on touch; null leaves the video without one. */
    public void setMediaController(MediaController controller) {
        if (mMediaController != null) mMediaController.hide();
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMediaController != null && isInPlaybackState() && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mMediaController.isShowing()) mMediaController.hide(); else mMediaController.show();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setVideoURIAsync(String url) {
        openVideo(url, true);
    }

    public void setVideoURI(String url) {
        openVideo(url, false);
    }

    private void openVideo(String url, boolean async) {
        MediaPlayer mp = MyMediaPlayer.getMediaPlayer();
        if (mp == null) {
            mp = new MediaPlayer();
            MyMediaPlayer.setMediaPlayer(mp);
        } else {
            mp.reset();
        }
        mMediaPlayer = mp;
        mTargetState = async ? STATE_PLAYING : STATE_IDLE;
        mBufferPercent = 0;
        mp.setOnPreparedListener(mPreparedListener);
        mp.setOnCompletionListener(mCompletionListener);
        mp.setOnErrorListener(mErrorListener);
        mp.setOnBufferingUpdateListener(mBufferingListener);
        if (mSurface != null) mp.setSurface(mSurface);
        try {
            mp.setDataSource(url);
            mState = STATE_PREPARING;
            if (async) {
                mp.prepareAsync();
            } else {
                mp.prepare();
                mState = STATE_PREPARED;
            }
        } catch (IOException | RuntimeException e) {
            mState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mState == STATE_PREPARING) mState = STATE_PREPARED;
            if (mMediaController != null) mMediaController.setEnabled(true);
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mp);
            if (mTargetState == STATE_PLAYING) start();
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mState = STATE_COMPLETED;
            mTargetState = STATE_COMPLETED;
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(mp);
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            return mOnErrorListener == null || mOnErrorListener.onError(mp, what, extra);
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener mBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercent = percent;
        }
    };

    /** This view's player while it is still the shared one (not cleared), else null. */
    private MediaPlayer player() {
        return mMediaPlayer != null && mMediaPlayer == MyMediaPlayer.getMediaPlayer() ? mMediaPlayer : null;
    }

    private boolean isInPlaybackState() {
        return player() != null && mState >= STATE_PREPARED;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            player().start();
            mState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && player().isPlaying()) {
            player().pause();
            mState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /** Stops the video; the stopped player stays shared until clearMediaPlayer releases it. */
    public void stopPlayback() {
        MediaPlayer mp = player();
        if (mp != null) {
            if (isInPlaybackState()) mp.stop(); else mp.reset();
        }
        mState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && player().isPlaying();
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) player().seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? player().getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? player().getDuration() : -1;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercent;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player() != null ? player().getAudioSessionId() : 0;
    }
}
