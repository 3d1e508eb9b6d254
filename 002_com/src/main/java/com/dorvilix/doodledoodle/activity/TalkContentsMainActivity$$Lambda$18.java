/*
 * Binds a TalkContentsMainActivity and one list into a View.OnClickListener; each click passes
 * that list and the clicked view to the activity's _lambda$null$0 method.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;

import java.util.ArrayList;

final /* synthetic */ class TalkContentsMainActivity$$Lambda$18 implements View.OnClickListener {
    private final TalkContentsMainActivity activity;
    /**
     * Kept by reference rather than copied, so the method receives the list as it stands at click
     * time, including any changes made after this listener was built.
     */
    private final ArrayList list;

    private TalkContentsMainActivity$$Lambda$18(TalkContentsMainActivity talkContentsMainActivity, ArrayList arrayList) {
        this.activity = talkContentsMainActivity;
        this.list = arrayList;
    }

    public static View.OnClickListener lambdaFactory$(TalkContentsMainActivity talkContentsMainActivity, ArrayList arrayList) {
        return new TalkContentsMainActivity$$Lambda$18(talkContentsMainActivity, arrayList);
    }

    public void onClick(View view) {
        this.activity._lambda$null$0(this.list, view);
    }
}
