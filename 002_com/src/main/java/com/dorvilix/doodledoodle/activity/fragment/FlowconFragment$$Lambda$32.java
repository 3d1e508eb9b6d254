/*
 * Forwards clicks on the view it is attached to onto a handler on one FlowconFragment captured at
 * creation.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

final class FlowconFragment$$Lambda$32 implements View.OnClickListener {
    private final FlowconFragment arg$1;

    private FlowconFragment$$Lambda$32(FlowconFragment flowconFragment) {
        this.arg$1 = flowconFragment;
    }

    public static View.OnClickListener lambdaFactory$(FlowconFragment $this) {
        return new FlowconFragment$$Lambda$32($this);
    }

    /**
     * Only delegation happens here; the fragment's handler is responsible for everything the click
     * causes.
     */
    public void onClick(View view) {
        this.arg$1._lambda$flowcon_setting_dialog$31(view);
    }
}
