/*
 * Turns the cancelling of a dialog into a call on one captured FlowconFragment, and passes it the
 * cancelled DialogInterface.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.content.DialogInterface;

final class FlowconFragment$$Lambda$104 implements DialogInterface.OnCancelListener {
    private final FlowconFragment arg$1;

    private FlowconFragment$$Lambda$104(FlowconFragment flowconFragment) {
        this.arg$1 = flowconFragment;
    }

    public static DialogInterface.OnCancelListener lambdaFactory$(FlowconFragment $this) {
        return new FlowconFragment$$Lambda$104($this);
    }

    /**
     * Android calls this only when the dialog is cancelled, for example with back or an outside
     * touch, not on every dismiss.
     */
    public void onCancel(DialogInterface dialogInterface) {
        this.arg$1._lambda$null$71(dialogInterface);
    }
}
