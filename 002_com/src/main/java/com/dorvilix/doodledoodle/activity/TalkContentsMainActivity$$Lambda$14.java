/*
 * Binds a TalkContentsMainActivity to one list entry as a click listener: the row view, list and
 * position are fixed at creation, and each click hands them, plus the clicked view, to
 * _lambda$null$9.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;

import java.util.ArrayList;

final /* synthetic */ class TalkContentsMainActivity$$Lambda$14 implements View.OnClickListener {
    private final TalkContentsMainActivity activity;
    private final View itemView;
    private final ArrayList list;
    /**
     * Position within list, fixed when the listener is made; the list is kept by reference, not
     * copied, so the method sees its contents as they are at click time.
     */
    private final int index;

    private TalkContentsMainActivity$$Lambda$14(TalkContentsMainActivity talkContentsMainActivity, View view, ArrayList arrayList, int index) {
        this.activity = talkContentsMainActivity;
        this.itemView = view;
        this.list = arrayList;
        this.index = index;
    }

    public static View.OnClickListener lambdaFactory$(TalkContentsMainActivity talkContentsMainActivity, View view, ArrayList arrayList, int index) {
        return new TalkContentsMainActivity$$Lambda$14(talkContentsMainActivity, view, arrayList, index);
    }

    public void onClick(View view) {
        this.activity._lambda$null$9(this.itemView, this.list, this.index, view);
    }
}
