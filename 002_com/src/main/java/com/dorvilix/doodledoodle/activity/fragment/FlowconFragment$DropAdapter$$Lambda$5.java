/*
 * Calls _lambda$null$0 on the FlowconFragment.DropAdapter captured at creation whenever a click
 * arrives, supplying the clicked view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;


final class FlowconFragment$DropAdapter$$Lambda$5 implements View.OnClickListener {
    private final FlowconFragment.DropAdapter arg$1;

    private FlowconFragment$DropAdapter$$Lambda$5(FlowconFragment.DropAdapter dropAdapter) {
        this.arg$1 = dropAdapter;
    }

    public static View.OnClickListener lambdaFactory$(FlowconFragment.DropAdapter dropAdapter) {
        return new FlowconFragment$DropAdapter$$Lambda$5(dropAdapter);
    }

    @Override
    public void onClick(View view) {
        // A null adapter is not checked for, so it would fail with a NullPointerException only
        // here, on a click.
        this.arg$1._lambda$null$0(view);
    }
}
