/*
 * Forwards a dialog cancel event to the held FlowconFragment.FlowconReceiver by calling its
 * _lambda$onReceive$7 with the cancelled dialog.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.content.DialogInterface;

final class FlowconReceiverCancelListener implements DialogInterface.OnCancelListener {

    private final FlowconFragment.FlowconReceiver receiver;

    private FlowconReceiverCancelListener(FlowconFragment.FlowconReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * This is the only way to build one, since the constructor is private; each call returns a
     * fresh instance.
     */
    public static DialogInterface.OnCancelListener create(FlowconFragment.FlowconReceiver receiver) {
        return new FlowconReceiverCancelListener(receiver);
    }

    @Override
    public void onCancel(DialogInterface di) {
        receiver._lambda$onReceive$7(di);
    }
}
