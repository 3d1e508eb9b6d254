/*
 * Click listener bound to one FlowconFragment. Each click passes the clicked view to that
 * fragment's _lambda$onclick$72, and lambdaFactory$ returns a new instance on every call.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;


final class FlowconFragment$$Lambda$63 implements View.OnClickListener {
    private final FlowconFragment arg$1;

    private FlowconFragment$$Lambda$63(FlowconFragment flowconFragment) {
        this.arg$1 = flowconFragment;
    }

    /**
     * The constructor is private, so callers must create instances through this factory.
     */
    public static View.OnClickListener lambdaFactory$(FlowconFragment flowconFragment) {
        return new FlowconFragment$$Lambda$63(flowconFragment);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$onclick$72(view);
    }
}
