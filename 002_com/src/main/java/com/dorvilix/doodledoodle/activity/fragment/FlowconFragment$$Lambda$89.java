/*
 * Relays clicks to _lambda$null$73 on the FlowconFragment passed to lambdaFactory$, with the
 * clicked view as the only argument.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;


final class FlowconFragment$$Lambda$89 implements View.OnClickListener {
    private final FlowconFragment arg$1;

    private FlowconFragment$$Lambda$89(FlowconFragment flowconFragment) {
        this.arg$1 = flowconFragment;
    }

    public static View.OnClickListener lambdaFactory$(FlowconFragment flowconFragment) {
        return new FlowconFragment$$Lambda$89(flowconFragment);
    }

    @Override
    public void onClick(View view) {
        // A null fragment is not rejected at creation; it would only show up as a
        // NullPointerException when a click arrives.
        this.arg$1._lambda$null$73(view);
    }
}
