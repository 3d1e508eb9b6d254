/*
 * Shows a YouTube player for a Cast, but only when the cast's media type is "2001" and it has at
 * least one media entry; otherwise the player view is hidden. Nothing is inflated until setCast
 * stores the cast and runs init, which picks the video id and starts player initialization with
 * this view as the listener. onInitializationSuccess attaches the three listeners, cues the chosen
 * id and keeps the player. From then on the fullscreen listener keeps isYoutubeFullscreen in step
 * with the player, which isFullScreenYoutube reads and clears, and release frees the player.
 */
package com.dorvilix.doodledoodle.view.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Cast;
import com.dorvilix.doodledoodle.model.Media;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class CastMediaLayout extends LinearLayout implements YouTubePlayer.OnInitializedListener {
	public static final String TAG = CastMediaLayout.class.getSimpleName();
	
	private YouTubePlayerView youTubePlayerView;
	private YouTubePlayer youTubePlayer;

	/**
	 * Written by init and read later in onInitializationSuccess, so it must be set before
	 * initialization completes.
	 */
	public String youtubeVideoId;
	/**
	 * Set only through fullscreenListener and cleared by isFullScreenYoutube.
	 */
	private boolean isYoutubeFullscreen;
	private Context context;
	
	/**
	 * Every callback is empty; the listener is still registered on the player in
	 * onInitializationSuccess.
	 */
	private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {

		@Override
		public void onBuffering(boolean isBuffering) {
			
		}

		@Override
		public void onPaused() {
			
		}

		@Override
		public void onPlaying() {
			
		}

		@Override
		public void onSeekTo(int newPositionMillis) {
			
		}

		@Override
		public void onStopped() {
			
		}
	};
	
	private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

		@Override
		public void onAdStarted() {
			
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason errorReason) {
			
		}

		@Override
		public void onLoaded(String videoId) {
		
		}

		@Override
		public void onLoading() {
			
		}

		@Override
		public void onVideoEnded() {
			
		}

		@Override
		public void onVideoStarted() {
			
		}
	};
	
	private YouTubePlayer.OnFullscreenListener fullscreenListener = new YouTubePlayer.OnFullscreenListener() {
		
		@Override
		public void onFullscreen(boolean isYoutubeFullscreen) {
			CastMediaLayout.this.isYoutubeFullscreen = isYoutubeFullscreen;
		}
	};


	public CastMediaLayout(Context context) {
		super(context);
		this.context = context;
	}

	public CastMediaLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CastMediaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Each call inflates and attaches the layout again into this view, so a second call adds a
	 * second copy of the children.
	 */
	public void setCast(Cast cast){
		this.cast = cast;
		init();
	}
	
	/**
	 * Assigned only by setCast; init dereferences it, so init cannot run before a cast is given.
	 */
	private Cast cast;

	
	private void init() {
		inflate(getContext(), R.layout.cast_media_layout, this);
		FontConfigurationManager.getCustomView(context, this);
		
		youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
		
		// Any other media type, or an empty or null media list, hides the player with GONE so it
		// takes no space.
		if("2001".equals(cast.getMediaType())) {
			if(cast.getMediaList() != null && cast.getMediaList().size() > 0) {
				// Each pass overwrites the id, so the last entry wins: with three media entries
				// the third one's id is cued.
				for (Media media : cast.getMediaList()) {
					youtubeVideoId = StringUtils.getYoutubeMediaId(media.getMedia());
				}
				
				youTubePlayerView.setVisibility(View.VISIBLE);
				// Initialization is asynchronous; the outcome arrives later in
				// onInitializationSuccess or onInitializationFailure on this instance.
				youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
				
			}else {
				youTubePlayerView.setVisibility(View.GONE);
			}
		}else {
			youTubePlayerView.setVisibility(View.GONE);
		}
		
	}

	/**
	 * On failure youTubePlayer stays null, which release checks before use.
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
		
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean was_restored) {
		player.setPlayerStateChangeListener(playerStateChangeListener);
		player.setPlaybackEventListener(playbackEventListener);
		player.setOnFullscreenListener(fullscreenListener);
		
		// A restored player keeps its earlier video; otherwise cueVideo loads the video without
		// starting playback.
		if(!was_restored) {
			player.cueVideo(youtubeVideoId);
		}
		
		// Kept so isFullScreenYoutube and release can reach the player after initialization.
		youTubePlayer = player;
	}
	
	/**
	 * Returns true after leaving fullscreen, and false when not in fullscreen; the flag only
	 * becomes true through a listener registered on the stored player.
	 */
	public boolean isFullScreenYoutube() {
		if(true == isYoutubeFullscreen) {
			isYoutubeFullscreen = false;
			youTubePlayer.setFullscreen(false);
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Null when setCast was never called or the player never initialized.
	 */
	public void release() {
		if(youTubePlayer != null)
			youTubePlayer.release();
	}


}
