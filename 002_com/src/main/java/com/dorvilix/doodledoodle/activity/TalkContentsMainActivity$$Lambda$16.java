/*
 * Wraps a TalkContentsMainActivity as a Runnable whose run method calls the activity's
 * _lambda$null$6, letting that call be posted or scheduled wherever a Runnable is accepted.
 */
package com.dorvilix.doodledoodle.activity;


final /* synthetic */ class TalkContentsMainActivity$$Lambda$16 implements Runnable {
    private final TalkContentsMainActivity activity;

    private TalkContentsMainActivity$$Lambda$16(TalkContentsMainActivity talkContentsMainActivity) {
        this.activity = talkContentsMainActivity;
    }

    public static Runnable lambdaFactory$(TalkContentsMainActivity talkContentsMainActivity) {
        return new TalkContentsMainActivity$$Lambda$16(talkContentsMainActivity);
    }

    /**
     * Runs on whichever thread calls run; no arguments are passed.
     */
    public void run() {
        this.activity._lambda$null$6();
    }
}
