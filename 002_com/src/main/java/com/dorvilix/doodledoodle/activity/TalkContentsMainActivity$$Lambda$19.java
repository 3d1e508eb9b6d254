/*
 * Wraps a TalkContentsMainActivity as a View.OnClickListener that forwards each click, with the
 * clicked view, to the activity's _lambda$null$1 method.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;


final /* synthetic */ class TalkContentsMainActivity$$Lambda$19 implements View.OnClickListener {
    private final TalkContentsMainActivity activity;

    private TalkContentsMainActivity$$Lambda$19(TalkContentsMainActivity talkContentsMainActivity) {
        this.activity = talkContentsMainActivity;
    }

    public static View.OnClickListener lambdaFactory$(TalkContentsMainActivity talkContentsMainActivity) {
        return new TalkContentsMainActivity$$Lambda$19(talkContentsMainActivity);
    }

    /**
     * No other values are captured, so the same listener behaves alike on any view it is set on.
     */
    public void onClick(View view) {
        this.activity._lambda$null$1(view);
    }
}
