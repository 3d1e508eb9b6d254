/*
 * Wraps a TalkContentsMainActivity as a View.OnClickListener that forwards each click, with the
 * clicked view, to the activity's _lambda$initView$3 method.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;


final /* synthetic */ class TalkContentsMainActivity$$Lambda$2 implements View.OnClickListener {
    private final TalkContentsMainActivity activity;

    private TalkContentsMainActivity$$Lambda$2(TalkContentsMainActivity talkContentsMainActivity) {
        this.activity = talkContentsMainActivity;
    }

    public static View.OnClickListener lambdaFactory$(TalkContentsMainActivity talkContentsMainActivity) {
        return new TalkContentsMainActivity$$Lambda$2(talkContentsMainActivity);
    }

    /**
     * The only state held is the activity, so one instance can be attached to several views.
     */
    public void onClick(View view) {
        this.activity._lambda$initView$3(view);
    }
}
