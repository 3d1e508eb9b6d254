/*
 * Holds a FlowconFragment.FlowconReceiver and a CustomQuestionDialog; each click calls the
 * receiver's _lambda$onReceive$0 with the dialog and the clicked view, in that order.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;


final class FlowconFragment$FlowconReceiver$$Lambda$1 implements View.OnClickListener {
    private final CustomQuestionDialog arg$1;
    private final FlowconFragment.FlowconReceiver arg$2;

    /**
     * The receiver, given first, is stored in arg$2 and the dialog in arg$1; onClick uses arg$2 as
     * the call target and arg$1 as its first argument, so swapping the fields would not compile.
     */
    private FlowconFragment$FlowconReceiver$$Lambda$1(FlowconFragment.FlowconReceiver flowconReceiver, CustomQuestionDialog customQuestionDialog) {
        this.arg$2 = flowconReceiver;
        this.arg$1 = customQuestionDialog;
    }

    public static View.OnClickListener lambdaFactory$(FlowconFragment.FlowconReceiver flowconReceiver, CustomQuestionDialog customQuestionDialog) {
        return new FlowconFragment$FlowconReceiver$$Lambda$1(flowconReceiver, customQuestionDialog);
    }

    @Override
    public void onClick(View view) {
        this.arg$2._lambda$onReceive$0(this.arg$1, view);
    }
}
