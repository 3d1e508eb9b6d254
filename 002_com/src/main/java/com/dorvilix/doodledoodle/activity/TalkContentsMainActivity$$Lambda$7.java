/*
 * Binds a TalkContentsMainActivity to a list and a position as a View.OnClickListener; each click
 * passes both, then the clicked view, to the activity's _lambda$onGetReplyComplete$12.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;

import java.util.ArrayList;

final /* synthetic */ class TalkContentsMainActivity$$Lambda$7 implements View.OnClickListener {
    private final TalkContentsMainActivity activity;
    private final ArrayList list;
    /**
     * Fixed at creation; the list is kept by reference, so a click after the list changes still
     * uses this same position against the list's current contents.
     */
    private final int index;

    private TalkContentsMainActivity$$Lambda$7(TalkContentsMainActivity talkContentsMainActivity, ArrayList arrayList, int index) {
        this.activity = talkContentsMainActivity;
        this.list = arrayList;
        this.index = index;
    }

    public static View.OnClickListener lambdaFactory$(TalkContentsMainActivity talkContentsMainActivity, ArrayList arrayList, int index) {
        return new TalkContentsMainActivity$$Lambda$7(talkContentsMainActivity, arrayList, index);
    }

    public void onClick(View view) {
        this.activity._lambda$onGetReplyComplete$12(this.list, this.index, view);
    }
}
