/*
 * Turns clicks into calls to _lambda$onReceive$4 on the FlowconFragment.FlowconReceiver captured
 * at creation, passing the clicked view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;


final class FlowconFragment$FlowconReceiver$$Lambda$5 implements View.OnClickListener {
    private final FlowconFragment.FlowconReceiver arg$1;

    private FlowconFragment$FlowconReceiver$$Lambda$5(FlowconFragment.FlowconReceiver flowconReceiver) {
        this.arg$1 = flowconReceiver;
    }

    /**
     * Returns a new listener per call; the receiver reference is final, so it cannot be re-pointed
     * later.
     */
    public static View.OnClickListener lambdaFactory$(FlowconFragment.FlowconReceiver flowconReceiver) {
        return new FlowconFragment$FlowconReceiver$$Lambda$5(flowconReceiver);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$onReceive$4(view);
    }
}
