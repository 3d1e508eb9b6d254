/*
 * Adapts a TalkContentsMainActivity to the YouTube player's OnFullscreenListener, forwarding each
 * fullscreen change to the activity's _lambda$onInitializationSuccess$18 method.
 */
package com.dorvilix.doodledoodle.activity;

import com.google.android.youtube.player.YouTubePlayer;


final /* synthetic */ class TalkContentsMainActivity$$Lambda$13 implements YouTubePlayer.OnFullscreenListener {
    private final TalkContentsMainActivity activity;

    private TalkContentsMainActivity$$Lambda$13(TalkContentsMainActivity talkContentsMainActivity) {
        this.activity = talkContentsMainActivity;
    }

    public static YouTubePlayer.OnFullscreenListener lambdaFactory$(TalkContentsMainActivity talkContentsMainActivity) {
        return new TalkContentsMainActivity$$Lambda$13(talkContentsMainActivity);
    }

    /**
     * The flag from the player, true on entering fullscreen and false on leaving it, is passed on
     * unchanged; this listener adds no logic of its own.
     */
    public void onFullscreen(boolean fullscreen) {
        this.activity._lambda$onInitializationSuccess$18(fullscreen);
    }
}
