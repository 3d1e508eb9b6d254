/*
 * Adapts a TalkContentsMainActivity to a View.OnTouchListener, handing every touch event and its
 * view to the activity's _lambda$initView$5 and returning that method's result.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.MotionEvent;
import android.view.View;


final /* synthetic */ class TalkContentsMainActivity$$Lambda$3 implements View.OnTouchListener {
    private final TalkContentsMainActivity activity;

    private TalkContentsMainActivity$$Lambda$3(TalkContentsMainActivity talkContentsMainActivity) {
        this.activity = talkContentsMainActivity;
    }

    public static View.OnTouchListener lambdaFactory$(TalkContentsMainActivity talkContentsMainActivity) {
        return new TalkContentsMainActivity$$Lambda$3(talkContentsMainActivity);
    }

    /**
     * The returned flag goes back to Android: true marks the event as consumed, so the view's own
     * handling, such as click detection, does not get it.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.activity._lambda$initView$5(view, motionEvent);
    }
}
