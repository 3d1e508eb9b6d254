/*
 * Forwards clicks to a handler on the FlowconFragment it was built with; it holds no other state.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

final class FlowconFragment$$Lambda$103 implements View.OnClickListener {
    private final FlowconFragment arg$1;

    private FlowconFragment$$Lambda$103(FlowconFragment flowconFragment) {
        this.arg$1 = flowconFragment;
    }

    /**
     * The factory is the only way to build one, because the constructor is private; each call
     * returns a new object.
     */
    public static View.OnClickListener lambdaFactory$(FlowconFragment $this) {
        return new FlowconFragment$$Lambda$103($this);
    }

    public void onClick(View view) {
        this.arg$1._lambda$null$70(view);
    }
}
