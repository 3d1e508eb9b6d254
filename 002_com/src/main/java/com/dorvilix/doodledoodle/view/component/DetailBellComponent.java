package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Bell;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Detail body for a bell: title, counts and a preview player. The play button streams the bell
 * file on the MediaPlayer the owning screen passes in, and pauses or resumes it. A scheduled task
 * refreshes the button, the progress bar and the time text a few times a second; the owner stops
 * it through getMediaPlayerService. The owner's completion listener resets the player, which the
 * refresh shows as stopped.
 */
public class DetailBellComponent extends LinearLayout {

	private final String TAG = DetailBellComponent.class.getSimpleName();

	private Bell mBell;
	private MediaPlayer mMediaPlayer;
	private ScheduledExecutorService mMediaPlayerService;

	// Paused by this view, so the next tap resumes instead of loading the file again.
	private boolean mPaused = false;
	private boolean mPreparing = false;

	TextView detail_bell_title_textview;
	ImageView detail_bell_play_imageview;
	ProgressBar detail_bell_progressbar;
	TextView detail_bell_time_textview;

	TextView detail_bell_bookmark_count_textview;
	TextView detail_bell_reply_count_textview;
	TextView detail_bell_click_count_textview;

	public DetailBellComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailBellComponent(Context context) {
		this(context, null);
	}

	private void init() {
		inflate(getContext(), R.layout.detail_bell_component, this);
		detail_bell_title_textview = (TextView) findViewById(R.id.detail_bell_title_textview);
		detail_bell_play_imageview = (ImageView) findViewById(R.id.detail_bell_play_imageview);
		detail_bell_progressbar = (ProgressBar) findViewById(R.id.detail_bell_progressbar);
		detail_bell_time_textview = (TextView) findViewById(R.id.detail_bell_time_textview);

		detail_bell_bookmark_count_textview = (TextView) findViewById(R.id.detail_bell_bookmark_count_textview);
		detail_bell_reply_count_textview = (TextView) findViewById(R.id.detail_bell_reply_count_textview);
		detail_bell_click_count_textview = (TextView) findViewById(R.id.detail_bell_click_count_textview);
	}

	public void initValue(Bell bell, MediaPlayer mediaPlayer) {
		mBell = bell;
		mMediaPlayer = mediaPlayer;

		detail_bell_title_textview.setText("ko".equals(AppContext.localeInfo()) ? bell.getTitle() : bell.getTitle_en());
		detail_bell_bookmark_count_textview.setText(StringUtils.toDecimalFormat(String.valueOf(bell.getBookmark_count())));
		detail_bell_reply_count_textview.setText(StringUtils.toDecimalFormat(String.valueOf(bell.getReplyCount())));
		detail_bell_click_count_textview.setText(StringUtils.toDecimalFormat(String.valueOf(bell.getClickCount())));

		detail_bell_progressbar.setProgress(0);
		detail_bell_time_textview.setText(formatTime(0));
		detail_bell_play_imageview.setImageResource(R.drawable.div_song_play_button_play);
		detail_bell_play_imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlay();
			}
		});

		mMediaPlayerService = Executors.newSingleThreadScheduledExecutor();
		mMediaPlayerService.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				// Views and the player are touched on the main thread only.
				post(new Runnable() {
					@Override
					public void run() {
						refreshPlayer();
					}
				});
			}
		}, 0, 200, TimeUnit.MILLISECONDS);
	}

	/**
	 * The refresh task; null until initValue has run.
	 */
	public ScheduledExecutorService getMediaPlayerService() {
		return mMediaPlayerService;
	}

	private void togglePlay() {
		if (mMediaPlayer == null || mBell == null || mPreparing) return;
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				mPaused = true;
			} else if (mPaused) {
				mMediaPlayer.start();
				mPaused = false;
			} else {
				if (!AppContext.isOnConnection()) {
					ToastUtils.ToastShow(getContext(), R.string.no_network);
					return;
				}
				mMediaPlayer.reset();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setDataSource(mBell.getFileBell());
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mPreparing = false;
						mp.start();
						refreshPlayer();
					}
				});
				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						mPreparing = false;
						mPaused = false;
						mp.reset();
						ToastUtils.ToastShow(getContext(), R.string.toast_error_msg);
						return true;
					}
				});
				mPreparing = true;
				mMediaPlayer.prepareAsync();
			}
		} catch (Exception e) {
			// IllegalStateException after the owner released the player, or a bad file URL.
			mPreparing = false;
			mPaused = false;
			BLog.e(TAG, e);
		}
		refreshPlayer();
	}

	private void refreshPlayer() {
		if (mMediaPlayer == null) return;
		try {
			boolean playing = mMediaPlayer.isPlaying();
			detail_bell_play_imageview.setImageResource(playing || mPreparing
					? R.drawable.div_song_play_button_pause : R.drawable.div_song_play_button_play);
			if (playing || mPaused) {
				int duration = mMediaPlayer.getDuration();
				int position = mMediaPlayer.getCurrentPosition();
				detail_bell_progressbar.setMax(Math.max(duration, 1));
				detail_bell_progressbar.setProgress(position);
				detail_bell_time_textview.setText(formatTime(position) + " / " + formatTime(duration));
			} else if (!mPreparing) {
				// Stopped: finished and reset by the owner, or never started.
				detail_bell_progressbar.setProgress(0);
				detail_bell_time_textview.setText(formatTime(0));
			}
		} catch (IllegalStateException e) {
			// The owner has released the player while closing.
			mMediaPlayer = null;
		}
	}

	private static String formatTime(int millis) {
		int seconds = Math.max(millis, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
