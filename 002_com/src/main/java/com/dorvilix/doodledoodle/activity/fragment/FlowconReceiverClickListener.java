/*
 * Forwards a view click to the held FlowconFragment.FlowconReceiver by calling its
 * _lambda$onReceive$6 with the clicked view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

final class FlowconReceiverClickListener implements View.OnClickListener {

    private final FlowconFragment.FlowconReceiver receiver;

    private FlowconReceiverClickListener(FlowconFragment.FlowconReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * This is the only factory, as the constructor is private; every call returns a new listener
     * for the given receiver.
     */
    public static View.OnClickListener create(FlowconFragment.FlowconReceiver receiver) {
        return new FlowconReceiverClickListener(receiver);
    }

    @Override
    public void onClick(View view) {
        receiver._lambda$onReceive$6(view);
    }
}
