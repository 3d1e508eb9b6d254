/*
 * Captures a CustomQuestionDialog and forwards each click, with that dialog and the clicked view,
 * to the static FlowconFragment.FlowconReceiver._lambda$onReceive$3.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;


final class FlowconFragment$FlowconReceiver$$Lambda$4 implements View.OnClickListener {
    private final CustomQuestionDialog arg$1;

    private FlowconFragment$FlowconReceiver$$Lambda$4(CustomQuestionDialog customQuestionDialog) {
        this.arg$1 = customQuestionDialog;
    }

    /**
     * Every call makes a separate listener, so each one stays tied to the dialog it was created
     * with.
     */
    public static View.OnClickListener lambdaFactory$(CustomQuestionDialog customQuestionDialog) {
        return new FlowconFragment$FlowconReceiver$$Lambda$4(customQuestionDialog);
    }

    @Override
    public void onClick(View view) {
        FlowconFragment.FlowconReceiver._lambda$onReceive$3(this.arg$1, view);
    }
}
