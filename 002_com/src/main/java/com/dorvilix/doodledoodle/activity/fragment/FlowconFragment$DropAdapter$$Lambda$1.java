/*
 * Remembers a FlowconFragment.DropAdapter and an int, and on each click calls the adapter's
 * _lambda$getView$2 with that int and the clicked view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;


final class FlowconFragment$DropAdapter$$Lambda$1 implements View.OnClickListener {
    private final FlowconFragment.DropAdapter arg$1;
    /**
     * This value is fixed at creation: a listener built with 3 passes 3 on every click, however
     * often it fires.
     */
    private final int arg$2;

    private FlowconFragment$DropAdapter$$Lambda$1(FlowconFragment.DropAdapter dropAdapter, int i) {
        this.arg$1 = dropAdapter;
        this.arg$2 = i;
    }

    public static View.OnClickListener lambdaFactory$(FlowconFragment.DropAdapter dropAdapter, int i) {
        return new FlowconFragment$DropAdapter$$Lambda$1(dropAdapter, i);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$getView$2(this.arg$2, view);
    }
}
