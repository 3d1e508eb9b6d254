/*
 * Click listener that captures a FlowconFragment, a Context and three ints at creation. Each click
 * calls the fragment's _lambda$flowcon_apply1$94 with them and the clicked view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.content.Context;
import android.view.View;


final class FlowconFragment$$Lambda$72 implements View.OnClickListener {
    private final FlowconFragment arg$1;
    private final Context arg$2;
    /**
     * The three ints are final copies made when the listener is built. Changing the caller's
     * variables later has no effect on what a click passes.
     */
    private final int arg$3;
    private final int arg$4;
    private final int arg$5;

    private FlowconFragment$$Lambda$72(FlowconFragment flowconFragment, Context context, int i, int i2, int i3) {
        this.arg$1 = flowconFragment;
        this.arg$2 = context;
        this.arg$3 = i;
        this.arg$4 = i2;
        this.arg$5 = i3;
    }

    public static View.OnClickListener lambdaFactory$(FlowconFragment flowconFragment, Context context, int i, int i2, int i3) {
        return new FlowconFragment$$Lambda$72(flowconFragment, context, i, i2, i3);
    }

    @Override
    public void onClick(View view) {
        // The arguments go in the order they were captured (context, i, i2, i3), then the view.
        // This order must match the target method's parameters.
        this.arg$1._lambda$flowcon_apply1$94(this.arg$2, this.arg$3, this.arg$4, this.arg$5, view);
    }
}
