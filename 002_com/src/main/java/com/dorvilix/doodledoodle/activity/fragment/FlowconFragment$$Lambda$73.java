/*
 * Click listener bound to one FlowconFragment. Each click passes the clicked view to that
 * fragment's _lambda$flowcon_apply1$95, and lambdaFactory$ returns a new instance on every call.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;


final class FlowconFragment$$Lambda$73 implements View.OnClickListener {
    private final FlowconFragment arg$1;

    private FlowconFragment$$Lambda$73(FlowconFragment flowconFragment) {
        this.arg$1 = flowconFragment;
    }

    /**
     * The constructor is private, so callers must create instances through this factory.
     */
    public static View.OnClickListener lambdaFactory$(FlowconFragment flowconFragment) {
        return new FlowconFragment$$Lambda$73(flowconFragment);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$flowcon_apply1$95(view);
    }
}
