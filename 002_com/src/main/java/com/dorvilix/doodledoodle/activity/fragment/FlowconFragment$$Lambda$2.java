/*
 * Turns a click on a view into a call on one captured FlowconFragment instance, passing the view
 * along.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

final class FlowconFragment$$Lambda$2 implements View.OnClickListener {
    /**
     * It is fixed by the private constructor and holds a strong reference while the listener stays
     * registered.
     */
    private final FlowconFragment arg$1;

    private FlowconFragment$$Lambda$2(FlowconFragment flowconFragment) {
        this.arg$1 = flowconFragment;
    }

    public static View.OnClickListener lambdaFactory$(FlowconFragment $this) {
        return new FlowconFragment$$Lambda$2($this);
    }

    public void onClick(View view) {
        this.arg$1._lambda$onActivityResult$1(view);
    }
}
