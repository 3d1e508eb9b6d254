/*
 * Wraps a TalkContentsMainActivity as a Runnable whose run method calls the activity's
 * _lambda$onGetReplyComplete$15, so that call can be handed to anything that accepts a Runnable.
 */
package com.dorvilix.doodledoodle.activity;


final /* synthetic */ class TalkContentsMainActivity$$Lambda$10 implements Runnable {
    private final TalkContentsMainActivity activity;

    private TalkContentsMainActivity$$Lambda$10(TalkContentsMainActivity talkContentsMainActivity) {
        this.activity = talkContentsMainActivity;
    }

    public static Runnable lambdaFactory$(TalkContentsMainActivity talkContentsMainActivity) {
        return new TalkContentsMainActivity$$Lambda$10(talkContentsMainActivity);
    }

    /**
     * Nothing is captured but the activity, and the call runs on whatever thread invokes run.
     */
    public void run() {
        this.activity._lambda$onGetReplyComplete$15();
    }
}
