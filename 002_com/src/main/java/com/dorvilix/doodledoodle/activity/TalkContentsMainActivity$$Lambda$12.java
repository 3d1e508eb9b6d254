/*
 * Wraps a TalkContentsMainActivity as a View.OnClickListener that forwards each click, with the
 * clicked view, to the activity's _lambda$picker$17 method.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;


final /* synthetic */ class TalkContentsMainActivity$$Lambda$12 implements View.OnClickListener {
    private final TalkContentsMainActivity activity;

    private TalkContentsMainActivity$$Lambda$12(TalkContentsMainActivity talkContentsMainActivity) {
        this.activity = talkContentsMainActivity;
    }

    public static View.OnClickListener lambdaFactory$(TalkContentsMainActivity talkContentsMainActivity) {
        return new TalkContentsMainActivity$$Lambda$12(talkContentsMainActivity);
    }

    /**
     * The clicked view is passed through unchanged as the method's only argument.
     */
    public void onClick(View view) {
        this.activity._lambda$picker$17(view);
    }
}
