/*
 * Turns a TalkContentsMainActivity into a View.OnClickListener that passes every click, with the
 * clicked view, on to the activity's _lambda$initView$2 method.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;


final /* synthetic */ class TalkContentsMainActivity$$Lambda$1 implements View.OnClickListener {
    private final TalkContentsMainActivity activity;

    private TalkContentsMainActivity$$Lambda$1(TalkContentsMainActivity talkContentsMainActivity) {
        this.activity = talkContentsMainActivity;
    }

    /**
     * The constructor is private, so this is the only way to get one; each call returns a new
     * listener bound to the given activity.
     */
    public static View.OnClickListener lambdaFactory$(TalkContentsMainActivity talkContentsMainActivity) {
        return new TalkContentsMainActivity$$Lambda$1(talkContentsMainActivity);
    }

    public void onClick(View view) {
        this.activity._lambda$initView$2(view);
    }
}
